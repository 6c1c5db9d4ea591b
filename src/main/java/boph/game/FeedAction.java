package boph.game;

/** "Cho ăn" on a chicken: throws grain. */
final class FeedAction implements GameAction {
   private HudController screen;

   FeedAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.showFeedMenu(0);
   }
}
