package boph.game;

/** The player walks to the plot and plows it. */
final class PlowConfirmAction implements GameAction {
   private HudController screen;

   PlowConfirmAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      HudController.setModeFor(screen, (byte)0);
   }
}
