package boph.game;

/** A row of the store: closes it, back to the farm. */
final class SeedStockAction implements GameAction {
   private HudController screen;

   SeedStockAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.onEnter();
   }
}
