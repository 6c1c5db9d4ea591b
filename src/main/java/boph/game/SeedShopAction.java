package boph.game;

/** A seed of the shop: asks how to pay for the chosen quantity. */
final class SeedShopAction implements GameAction {
   private HudController screen;
   private int plantIndex;

   SeedShopAction(HudController screen, int plantIndex) {
      this.screen = screen;
      this.plantIndex = plantIndex;
   }

   public final void perform() {
      HudController.showPurchaseMenu(screen, plantIndex, 0);
   }
}
