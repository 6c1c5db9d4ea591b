package boph.game;

/** A seed for sale: its crop's icon, name and prices. */
final class SeedShopEntry extends FarmMenuItem {
   private PlantType plant;

   SeedShopEntry(HudController screen, String label, SeedShopAction action, int plantIndex) {
      super(label, action, Catalog.icon(Catalog.plantTypes[plantIndex].icon), 0);
      plant = Catalog.plantTypes[plantIndex];
   }

   String caption() {
      return price(plant.name, plant.prices);
   }
}
