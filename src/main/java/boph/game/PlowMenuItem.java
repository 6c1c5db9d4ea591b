package boph.game;

/** "Làm đất" with the plowing frame of the action art. */
final class PlowMenuItem extends FarmMenuItem {
   PlowMenuItem(HudController screen, String label, PlowAction action) {
      super(label, action, HudController.cutSprite, 0);
   }
}
