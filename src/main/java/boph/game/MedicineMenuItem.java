package boph.game;

/** A medicine (104 + medIndex) with its icon. */
final class MedicineMenuItem extends FarmMenuItem {
   MedicineMenuItem(HudController screen, String label, UseMedicineAction action, int medIndex) {
      super(label, action, HudController.itemSprite, medIndex + 3);
   }
}
