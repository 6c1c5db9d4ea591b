/*
 * A store row that holds a seed item and shows its crop icon and count.
 */
package boph.game;

/** Seeds in store: the crop's icon, name and count. */
final class SeedStockEntry extends FarmMenuItem {
   private InventoryItem seed;

   SeedStockEntry(HudController screen, String label, SeedStockAction action, int index) {
      // The seed is taken from HudController.getSeeds() at index; caption reads its count whenever
      // it is called.
      this(label, action, (InventoryItem)HudController.getSeeds().elementAt(index));
   }

   private SeedStockEntry(String label, SeedStockAction action, InventoryItem seed) {
      super(label, action, Catalog.icon(Catalog.getPlant(seed.id).icon), 0);
      this.seed = seed;
   }

   String caption() {
      return seed.name + ": " + seed.count;
   }
}
