package boph.game;

/** "Tưới nước": the player walks to the plot and waters it. */
final class WaterAction implements GameAction {
   private HudController screen;

   WaterAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      HudController.setModeFor(screen, (byte)1);
   }
}
