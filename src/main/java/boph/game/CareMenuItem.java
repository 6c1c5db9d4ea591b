package boph.game;

/** A care item (101 + careIndex) with its icon. */
final class CareMenuItem extends FarmMenuItem {
   CareMenuItem(HudController screen, String label, UseCareItemAction action, int careIndex) {
      super(label, action, HudController.itemSprite, careIndex);
   }
}
