package boph.game;

/**
 * A livestock or produce entry of the farm catalog, also what a basket entry names.
 * prices[0] is xu and prices[1] is lượng.
 */
public class Product {
	public int id;
	public String name;
	public int icon;
	public int[] prices = new int[2];
	public int growMinutes;
}
