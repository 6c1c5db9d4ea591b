package boph.game;

/** A row of the store: closes it, back to the farm. */
final class ItemStockAction implements GameAction {
   private HudController screen;

   ItemStockAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.onEnter();
   }
}
