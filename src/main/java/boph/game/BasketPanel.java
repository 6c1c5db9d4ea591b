package boph.game;

/**
 * The basket rows of the shop screen.
 */
public final class BasketPanel {
	private static BasketPanel instance;

	public static BasketPanel getInstance() {
		if (instance == null) {
			instance = new BasketPanel();
		}
		return instance;
	}

	/** Rebuilds the open shop's rows after the basket changed. */
	public void refresh() {
		if (Skills.instance != null) {
			Skills.instance.build();
		}
	}
}
