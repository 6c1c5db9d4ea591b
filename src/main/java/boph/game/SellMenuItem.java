/*
 * Uses the whole coin image as a one-frame sprite, drawn at frame 0.
 */
package boph.game;

/** "Bán" with the coin. */
final class SellMenuItem extends FarmMenuItem {
   SellMenuItem(HudController screen, String label, SellAnimalAction action) {
      super(label, action, new Sprite(HudController.coinImage, HudController.coinImage.getWidth(), HudController.coinImage.getHeight()), 0);
   }
}
