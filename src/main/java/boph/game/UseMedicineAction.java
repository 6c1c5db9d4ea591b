package boph.game;

/** A medicine (104 to 106) given to the selected animal. */
final class UseMedicineAction implements GameAction {
   private HudController screen;
   private InventoryItem medicine;

   UseMedicineAction(HudController screen, InventoryItem medicine) {
      this.screen = screen;
      this.medicine = medicine;
   }

   public final void perform() {
      screen.useItem(medicine);
   }
}
