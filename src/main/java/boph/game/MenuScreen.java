package boph.game;

import boph.game.main.GameCanvas;

import java.util.Vector;

/**
 * The main menu (tile flag 24), a popup menu over the world: the home page, and back.
 */
public final class MenuScreen {
	private static MenuScreen instance;
	public MenuItem backItem = new MenuItem("Trở về", new CloseListener(null));
	private Vector items = new Vector();

	public static MenuScreen getInstance() {
		if (instance == null) {
			instance = new MenuScreen();
		}
		return instance;
	}

	private MenuScreen() {
		items.addElement(new MenuItem("Nhà", new ResumeAction(null)));
		items.addElement(backItem);
	}

	/** A fresh session starts without the last one's home page and job. */
	public final void start() {
		HomeScreen.current = null;
	}

	public final void show() {
		GameCanvas.popupMenu.show(items, 0);
	}
}
