package boph.game;

/** Buys an animal for its xu price. */
final class CoinBuyAction implements GameAction {
   private Product product;

   CoinBuyAction(HudController screen, Product product) {
      this.product = product;
   }

   public final void perform() {
      PacketSender.getInstance().requestBuyAnimal(product.id, 0);
   }
}
