package boph.game;

/** An item of the shop (id 101 + itemIndex): asks how to pay for the chosen quantity. */
final class ToolShopAction implements GameAction {
   private HudController screen;
   private int itemIndex;

   ToolShopAction(HudController screen, int itemIndex) {
      this.screen = screen;
      this.itemIndex = itemIndex;
   }

   public final void perform() {
      HudController.showPurchaseMenu(screen, itemIndex + 101, 2);
   }
}
