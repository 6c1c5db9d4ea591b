package boph.game;

/** Yes to selling all produce: the sale is asked for and the shop closes, its store list now stale. */
final class SellAllConfirmAction implements GameAction {
   private HudController screen;

   SellAllConfirmAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      PacketSender.getInstance().requestSellProduce();
      screen.onEnter();
   }
}
