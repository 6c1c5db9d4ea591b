package boph.game;

/**
 * What a menu item, soft key, confirm or alert runs when chosen.
 */
public interface GameAction {
	void perform();
}
