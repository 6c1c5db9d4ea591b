package boph.game;

import java.util.Vector;

/**
 * A stock entry: seeds (ids below 50), produce (below 100) or items (101 up). In stock values[0]
 * is the icon id; in the catalog values[0] is the xu and values[1] the lượng price.
 */
public final class InventoryItem {
   public short id;
   public int count;
   public String name;
   public int[] values = new int[2];

   public static InventoryItem find(Vector list, int id) {
      for (int i = 0; i < list.size(); i++) {
         InventoryItem item = (InventoryItem)list.elementAt(i);
         if (item.id == id) {
            return item;
         }
      }
      return null;
   }
}
