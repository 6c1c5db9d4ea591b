package boph.game;

/** A seed of the seed menu, with the crop's icon. */
final class SeedMenuItem extends FarmMenuItem {
   SeedMenuItem(HudController screen, String label, PlantSeedAction action, InventoryItem seed) {
      super(label, action, Catalog.icon(Catalog.getPlant(seed.id).icon), 0);
   }
}
