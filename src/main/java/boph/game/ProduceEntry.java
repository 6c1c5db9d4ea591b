/*
 * A store row for a produce item, with a caption that shows the item's name and count.
 */
package boph.game;

/** A produce in store: its icon, name and count. */
final class ProduceEntry extends FarmMenuItem {
   private InventoryItem stock;

   /**
    * Looks up the stock entry at index in the produce list; its first value picks the icon.
    */
   ProduceEntry(HudController screen, String label, SellProduceAction action, int index) {
      this(label, action, (InventoryItem)HudController.getProduce().elementAt(index));
   }

   private ProduceEntry(String label, SellProduceAction action, InventoryItem stock) {
      super(label, action, Catalog.icon(stock.values[0]), 0);
      this.stock = stock;
   }

   String caption() {
      return stock.name + ": " + stock.count;
   }
}
