package boph.game;

/** Buys the next plot of land for lượng. */
final class PayGoldAction implements GameAction {
   PayGoldAction(HudController screen) {
   }

   public final void perform() {
      PacketSender.getInstance().requestBuyPlot(HudController.ownerId, 1);
   }
}
