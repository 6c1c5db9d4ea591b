package boph.game;

/** Yes to feeding: the feed goes out, and the hungry animals of that kind walk to it. */
final class FeedConfirmAction implements GameAction {
   private int feedIndex;

   FeedConfirmAction(HudController screen, int feedIndex) {
      this.feedIndex = feedIndex;
   }

   public final void perform() {
      Animal.feedOut[feedIndex] = true;
   }
}
