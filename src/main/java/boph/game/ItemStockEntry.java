/*
 * A store row showing an item's icon and its count, with the item looked up by index in the HUD's
 * item list.
 */
package boph.game;

/** An item in store: its icon, name and count. */
final class ItemStockEntry extends FarmMenuItem {
   private InventoryItem item;

   ItemStockEntry(HudController screen, String label, ItemStockAction action, int index) {
      this(label, action, (InventoryItem)HudController.getItems().elementAt(index));
   }

   private ItemStockEntry(String label, ItemStockAction action, InventoryItem item) {
      // Item ids start at 101, so item 101 uses frame 0 of the item sprite.
      super(label, action, HudController.itemSprite, item.id - 101);
      this.item = item;
   }

   /**
    * FarmMenuItem.paint calls this each time it draws, so a changed count on the same item shows
    * without rebuilding the row.
    */
   String caption() {
      return item.name + ": " + item.count;
   }
}
