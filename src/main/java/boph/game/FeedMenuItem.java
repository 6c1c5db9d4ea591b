package boph.game;

/** "Cho ăn" with the chicken feed's icon. */
final class FeedMenuItem extends FarmMenuItem {
   FeedMenuItem(HudController screen, String label, FeedAction action) {
      super(label, action, HudController.itemSprite, 6);
   }
}
