package boph.game;

/** Buys the next plot of land for xu. */
final class PayCoinsAction implements GameAction {
   PayCoinsAction(HudController screen) {
   }

   public final void perform() {
      PacketSender.getInstance().requestBuyPlot(HudController.ownerId, 0);
   }
}
