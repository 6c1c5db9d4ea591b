package boph.game;

/**
 * A crop of the farm catalog. stageIcons index Catalog.iconInfos for stages 0 to 5 (5 is ripe);
 * prices[0] is xu and prices[1] lượng.
 */
public final class PlantType {
   public String name;
   public int growMinutes;
   public int lifeMinutes;
   public int icon;
   public int[] stageIcons = new int[6];
   public int[] prices = new int[2];
}
