package boph.game;

/**
 * Opens the shop screen at a tab (tile flags 30-33 open tab 3, then pick its page in Skills.page).
 */
public final class TabScreen {
	private static TabScreen instance;

	public static TabScreen getInstance() {
		if (instance == null) {
			instance = new TabScreen();
		}
		return instance;
	}

	public final void openTab(int tab) {
		Skills.open((byte) tab);
	}
}
