package boph.game;

/** "Tưới nước" with the watering frame of the action art. */
final class WaterMenuItem extends FarmMenuItem {
   WaterMenuItem(HudController screen, String label, WaterAction action) {
      super(label, action, HudController.cutSprite, 2);
   }
}
