/*
 * The static block reads /farm.txt as UTF-8 into one string, cuts it into lines and each line into
 * fields at ';', and sorts each line by its first field into icons, plants, livestock or items.
 * Icons and plants land in arrays in file order, so their ids are positions in the file; products
 * and items stay in vectors searched by id. If the read fails, the text read so far is parsed and
 * the rest of the tables stay empty.
 */
package boph.game;

import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The farm catalog, read once from /farm.txt: icons, plants (ids count from 0), livestock
 * (Product, by kind 50 to 53) and the items 101 to 110 with their prices.
 */
public final class Catalog {
   /**
    * Indexed by the order of the plant lines in the file.
    */
   public static PlantType[] plantTypes;
   public static Vector products = new Vector();
   /**
    * Filled alongside iconInfos, so iconInfos[i].imageIndex is always i.
    */
   public static Image[] iconImages;
   public static IconInfo[] iconInfos;
   private static Vector items = new Vector();

   /**
    * An id out of range, such as -1 or plantTypes.length, gives null instead of throwing.
    */
   public static PlantType getPlant(int plantId) {
      return plantId >= 0 && plantId < plantTypes.length ? plantTypes[plantId] : null;
   }

   /**
    * A linear search on kind (50 to 53); null when the file has no such animal line.
    */
   public static Product getProduct(int kind) {
      for (int i = 0; i < products.size(); i++) {
         Product product = (Product)products.elementAt(i);
         if (product.id == kind) {
            return product;
         }
      }
      return null;
   }

   public static InventoryItem getItem(int itemId) {
      return InventoryItem.find(items, itemId);
   }

   /** The icon of that id as a one-frame sprite. */
   public static Sprite icon(int id) {
      // Each call makes a new square Sprite, info.size on each side; an unknown id throws an index
      // exception.
      IconInfo info = iconInfos[id];
      return new Sprite(iconImages[info.imageIndex], info.size, info.size);
   }

   /**
    * Empty fields are kept: "a;;b" gives "a", "" and "b", and a trailing ';' adds a final "".
    */
   private static String[] split(String line) {
      Vector fields = new Vector();
      int start = 0;
      for (int end; (end = line.indexOf(';', start)) >= 0; start = end + 1) {
         fields.addElement(line.substring(start, end));
      }
      fields.addElement(line.substring(start));
      String[] result = new String[fields.size()];
      fields.copyInto(result);
      return result;
   }

   /**
    * A field that is not a number throws NumberFormatException, and inside the static block that
    * fails the class's initialization.
    */
   private static int[] numbers(String[] f, int from) {
      int[] result = new int[f.length - from];
      for (int i = 0; i < result.length; i++) {
         result[i] = Integer.parseInt(f[from + i].trim());
      }
      return result;
   }

   static {
      StringBuffer text = new StringBuffer();
      try {
         InputStreamReader in = new InputStreamReader(Catalog.class.getResourceAsStream("/farm.txt"), "UTF-8");
         for (int c; (c = in.read()) != -1;) {
            text.append((char)c);
         }
         in.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      String all = text.toString();
      Vector images = new Vector();
      Vector icons = new Vector();
      Vector plants = new Vector();
      // The archive stays open until the loop ends, so every loadImage of an icon line runs while
      // it is open.
      ResourceLoader.open("/farm.av");
      for (int start = 0, end; start < all.length(); start = end + 1) {
         // The last line may lack a '\n'; trim also drops a '\r' before it.
         if ((end = all.indexOf('\n', start)) < 0) {
            end = all.length();
         }
         String line = all.substring(start, end).trim();
         // Blank lines and lines starting with '#' are skipped.
         if (line.length() == 0 || line.charAt(0) == '#') {
            continue;
         }
         String[] f = split(line);
         if (f[0].equals("icon")) {
            int[] n = numbers(f, 2);
            IconInfo icon = new IconInfo();
            icon.imageIndex = images.size();
            icon.size = n[0];
            icon.offsetX = n[1];
            icon.offsetY = n[2];
            images.addElement(ResourceLoader.loadImage(f[1]));
            icons.addElement(icon);
         } else if (f[0].equals("plant")) {
            int[] n = numbers(f, 2);
            PlantType plant = new PlantType();
            plant.name = f[1];
            plant.growMinutes = n[0];
            plant.lifeMinutes = n[1];
            plant.icon = n[2];
            plant.prices[0] = n[3];
            plant.prices[1] = n[4];
            // A plant line needs at least 11 numbers after its name; the last six are the stage
            // icons.
            System.arraycopy(n, 5, plant.stageIcons, 0, 6);
            plants.addElement(plant);
         } else if (f[0].equals("animal")) {
            int[] n = numbers(f, 3);
            Product product = new Product();
            product.id = Integer.parseInt(f[1]);
            product.name = f[2];
            product.growMinutes = n[0];
            product.icon = n[1];
            product.prices[0] = n[2];
            product.prices[1] = n[3];
            products.addElement(product);
         } else {
            int[] n = numbers(f, 1);
            InventoryItem item = new InventoryItem();
            item.id = (short)n[0];
            item.name = ItemNames.names[n[0] - 101];
            item.values[0] = n[1];
            item.values[1] = n[2];
            items.addElement(item);
         }
      }
      ResourceLoader.close();
      iconImages = new Image[images.size()];
      images.copyInto(iconImages);
      iconInfos = new IconInfo[icons.size()];
      icons.copyInto(iconInfos);
      plantTypes = new PlantType[plants.size()];
      plants.copyInto(plantTypes);
   }
}
