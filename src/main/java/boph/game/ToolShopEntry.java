package boph.game;

/** An item for sale (id 101 + itemIndex): its icon, name and prices. */
final class ToolShopEntry extends FarmMenuItem {
   private InventoryItem item;

   ToolShopEntry(HudController screen, String label, ToolShopAction action, int itemIndex, InventoryItem catalogItem) {
      super(label, action, HudController.itemSprite, itemIndex);
      item = catalogItem;
   }

   String caption() {
      return price(item.name, item.values);
   }
}
