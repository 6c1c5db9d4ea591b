package boph.game;

/** "Làm đất": plows the plot, asking first when a crop grows there. */
final class PlowAction implements GameAction {
   private HudController screen;

   PlowAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      HudController.confirmPlow(screen);
   }
}
