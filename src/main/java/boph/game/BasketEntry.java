package boph.game;

/**
 * An entry of the player's basket: the server's id for it and the item it holds.
 */
public final class BasketEntry {
	public int id;
	public Product product = new Product();
}
