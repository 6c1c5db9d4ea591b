package boph.game;

/** Buys an animal for its lượng price. */
final class BuyAction implements GameAction {
   private Product product;

   BuyAction(HudController screen, Product product) {
      this.product = product;
   }

   public final void perform() {
      PacketSender.getInstance().requestBuyAnimal(product.id, 1);
   }
}
