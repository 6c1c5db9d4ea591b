package boph.game;

/** An animal of the shop: asks how to pay. */
final class ProductShopAction implements GameAction {
   private HudController screen;
   private Product product;

   ProductShopAction(HudController screen, Product product) {
      this.screen = screen;
      this.product = product;
   }

   public final void perform() {
      screen.showBuyDialog(product);
   }
}
