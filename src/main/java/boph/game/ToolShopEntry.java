package boph.game;

/** An item for sale (id 101 + i): its icon, name and prices. */
final class ToolShopEntry extends FarmMenuItem {
   private InventoryItem item;

   ToolShopEntry(HudController screen, String label, ToolShopAction action, int i, InventoryItem catalogItem) {
      super(label, action, HudController.itemSprite, i);
      item = catalogItem;
   }

   String caption() {
      return price(item.name, item.values);
   }
}
