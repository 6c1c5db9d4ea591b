package boph.game;

/** An item of the shop (id 101 + i): asks how to pay for the chosen quantity. */
final class ToolShopAction implements GameAction {
   private HudController screen;
   private int i;

   ToolShopAction(HudController screen, int i) {
      this.screen = screen;
      this.i = i;
   }

   public final void perform() {
      HudController.showPurchaseMenu(screen, i + 101, 2);
   }
}
