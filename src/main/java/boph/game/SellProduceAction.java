package boph.game;

/** "Bán hết" in the shop's store tab. */
final class SellProduceAction implements GameAction {
   private HudController screen;

   SellProduceAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      HudController.confirmSellAll(screen);
   }
}
