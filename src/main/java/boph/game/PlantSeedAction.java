package boph.game;

/** A seed of the seed menu: plants it on the plot under the cursor. */
final class PlantSeedAction implements GameAction {
   private HudController screen;
   private int seedIndex;

   PlantSeedAction(HudController screen, int seedIndex) {
      this.screen = screen;
      this.seedIndex = seedIndex;
   }

   public final void perform() {
      HudController.plantSelectedSeed(screen, seedIndex);
   }
}
