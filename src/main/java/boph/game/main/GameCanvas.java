package boph.game.main;

import boph.game.BaseScreen;
import boph.game.Camera;
import boph.game.CloseListener;
import boph.game.Effect;
import boph.game.Fonts;
import boph.game.GameAction;
import boph.game.ItemPanel;
import boph.game.MainScreen;
import boph.game.MenuItem;
import boph.game.MenuScreen;
import boph.game.Point;
import boph.game.Scroller;
import boph.game.Session;
import boph.game.Sprite;
import boph.game.TileMap;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas of the game. Each frame it handles the packets that arrived, hands the keys to the open dialog, the popup menu or
 * the current screen, updates the screen and the floating effects, then repaints. keys[] holds the
 * keys pressed since the last frame, indexed by phone digit (2 up, 4 left, 6 right, 8 down, 5
 * fire), 12 for the left and 13 for the right soft key.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static GameCanvas instance;
	public static int width;
	public static int height;
	public static int centerX;
	public static int centerY;
	public static boolean[] keys = new boolean[14];
	public static BaseScreen currentScreen;
	public static MainScreen mainScreen;
	public static TileMap tileMap;
	public static ItemPanel itemPanel;
	public static MenuScreen gameMenu;
	public static PopupMenu popupMenu = new PopupMenu();
	public static Scroller scroller = new Scroller();
	public static Vector effects = new Vector();
	public static Vector notices = new Vector();
	public static MenuItem cancelItem;
	public static int menuX = 2;
	public int serverIndex;
	private static MenuItem okItem;
	/** The text of the open dialog, null when none is open. */
	public static String dialogText;
	private static Vector dialogOptions;
	private static int dialogFocus;
	private static int frame;
	private static int noticeX;
	private boolean running;

	public GameCanvas() {
		setFullScreenMode(true);
		instance = this;
		sizeChanged(getWidth(), getHeight());
		okItem = new MenuItem("OK", new CloseListener(null));
		cancelItem = new MenuItem("H\u1ee7y", new CloseListener(null));
		tileMap = new TileMap();
		mainScreen = new MainScreen();
		itemPanel = new ItemPanel();
		gameMenu = MenuScreen.getInstance();
	}

	protected void sizeChanged(int w, int h) {
		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			tick();
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}
	}

	public void tick() {
		Session.getInstance().dispatchPending();
		if (dialogText != null) {
			handleDialogKeys();
		} else if (popupMenu.visible) {
			popupMenu.handleKeys();
		} else if (currentScreen != null) {
			currentScreen.handleKeys();
		}
		for (int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}
		if (currentScreen != null) {
			currentScreen.update();
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			Effect effect = (Effect) effects.elementAt(i);
			effect.update();
			if (effect.finished()) {
				effects.removeElementAt(i);
			}
		}
		if (notices.size() > 0 && (noticeX -= 3) < -Fonts.small.stringWidth((String) notices.elementAt(0))) {
			notices.removeElementAt(0);
			noticeX = width;
		}
		frame++;
		repaint();
	}

	public void keyPressed(int keyCode) {
		int key = -1;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			key = keyCode - KEY_NUM0;
		} else if (keyCode == -6 || keyCode == -7) {
			key = keyCode == -6 ? 12 : 13;
		} else {
			switch (getGameAction(keyCode)) {
				case UP: key = 2; break;
				case DOWN: key = 8; break;
				case LEFT: key = 4; break;
				case RIGHT: key = 6; break;
				case FIRE: key = 5; break;
			}
		}
		if (key >= 0) {
			keys[key] = true;
		}
	}

	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		if (currentScreen != null) {
			currentScreen.paint(g);
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, width, height);
		for (int i = 0; i < effects.size(); i++) {
			Effect effect = (Effect) effects.elementAt(i);
			int dx = effect.world ? Camera.x : 0;
			int dy = effect.world ? Camera.y : 0;
			g.translate(-dx, -dy);
			effect.paint(g);
			g.translate(dx, dy);
		}
		if (notices.size() > 0) {
			g.setColor(0x000000);
			g.fillRect(0, 0, width, Fonts.small.getHeight());
			g.setColor(0xffffff);
			g.drawString((String) notices.elementAt(0), noticeX, 0, Graphics.TOP | Graphics.LEFT);
		}
		popupMenu.paint(g);
		if (dialogText != null) {
			paintDialog(g);
		}
	}

	private void paintDialog(Graphics g) {
		Vector lines = wrap(dialogText, width - 30);
		int lineHeight = Fonts.regular.getHeight();
		int h = (lines.size() + dialogOptions.size()) * lineHeight + (dialogOptions.size() == 0 && dialogText.length() == 0 ? 30 : 12);
		int top = centerY - h / 2;
		g.setColor(0xfff4d6);
		g.fillRect(10, top, width - 20, h);
		g.setColor(0x8b5a2b);
		g.drawRect(10, top, width - 21, h - 1);
		int y = top + 6;
		for (int i = 0; i < lines.size(); i++, y += lineHeight) {
			Fonts.regular.drawString(g, (String) lines.elementAt(i), centerX, y, 2);
		}
		for (int i = 0; i < dialogOptions.size(); i++, y += lineHeight) {
			if (i == dialogFocus) {
				g.setColor(0xffd27f);
				g.fillRect(20, y, width - 40, lineHeight);
			}
			((MenuItem) dialogOptions.elementAt(i)).paint(g, centerX, y);
		}
		if (dialogOptions.size() == 0) {
			// Progress and waiting dialogs turn a wheel until they are hidden.
			g.setColor(0x8b5a2b);
			g.fillArc(centerX - 8, y, 16, 16, frame * 45 % 360, 90);
		}
	}

	/** Breaks text into lines no wider than maxWidth. */
	private static Vector wrap(String text, int maxWidth) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && Fonts.regular.stringWidth(line.toString() + " " + word) > maxWidth) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(line.length() > 0 ? " " : "").append(word);
			start = end + 1;
		}
		lines.addElement(line.toString());
		return lines;
	}

	private static void handleDialogKeys() {
		int n = dialogOptions.size();
		if (n == 0) {
			return;
		}
		if (keys[2]) {
			dialogFocus = (dialogFocus + n - 1) % n;
		} else if (keys[8]) {
			dialogFocus = (dialogFocus + 1) % n;
		} else if (keys[5] || keys[12]) {
			MenuItem chosen = (MenuItem) dialogOptions.elementAt(dialogFocus);
			dialogText = null;
			chosen.action.perform();
		}
	}

	private static void showDialog(String text, Vector options) {
		dialogText = text;
		dialogOptions = options;
		dialogFocus = 0;
	}

	private static Vector options(MenuItem first, MenuItem second) {
		Vector options = new Vector();
		options.addElement(first);
		if (second != null) {
			options.addElement(second);
		}
		return options;
	}

	public static void showInfo(String text) {
		showDialog(text, options(okItem, null));
	}

	public static void showAlert(String text, GameAction onOk) {
		showDialog(text, options(new MenuItem("OK", onOk), null));
	}

	public static void showConfirm(String question, GameAction onYes) {
		showDialog(question, options(new MenuItem("C\u00f3", onYes), new MenuItem("Kh\u00f4ng", okItem.action)));
	}

	public static void showMenu(String title, Vector items) {
		showDialog(title, items);
	}

	public static void showProgress(String text) {
		showDialog(text, new Vector());
	}

	public static void showWaiting() {
		showProgress("");
	}

	/** Closes a progress or waiting dialog; a message or question stays. */
	public static void hideWaiting() {
		if (dialogText != null && dialogOptions.size() == 0) {
			dialogText = null;
		}
	}

	/**
	 * Closes the popup menu and a progress or waiting dialog. A dialog closes itself before the
	 * option chosen in it runs, so a message that option shows stays.
	 */
	public static void closePopup() {
		popupMenu.visible = false;
		hideWaiting();
	}

	/** A map is being loaded: its loading wheel replaces the waiting dialog and any menu. */
	public static void startLoading() {
		closePopup();
	}

	public static void showNotice(String text) {
		if (notices.size() == 0) {
			noticeX = width;
		}
		notices.addElement(text);
	}

	/** Groups thousands with dots: 1234567 gives "1.234.567". */
	public static String formatMoney(int money) {
		StringBuffer text = new StringBuffer(String.valueOf(money < 0 ? -money : money));
		for (int i = text.length() - 3; i > 0; i -= 3) {
			text.insert(i, '.');
		}
		return money < 0 ? "-" + text : text.toString();
	}

	/**
	 * The rows of a list scrolled to scrollY that show in viewHeight: x is the first row and y one
	 * past the last, with extra rows added below.
	 */
	public static Point visibleRange(int scrollY, int rowHeight, int count, int extra, int viewHeight) {
		int first = Math.max(0, scrollY / rowHeight);
		return new Point(first, Math.min(count, (scrollY + viewHeight) / rowHeight + extra));
	}

	public static void showFloatingNumber(int value, int x, int y, int color) {
		effects.addElement(new Effect(value > 0 ? "+" + value : String.valueOf(value), x, y, color, true));
	}

	public static void showFloatingIcon(int amount, int x, int y, int color, Sprite icon, Point iconOffset) {
		Effect effect = new Effect("+" + amount, x, y, color, true);
		effect.icon = icon;
		effect.iconOffset = iconOffset;
		effects.addElement(effect);
	}

	public static void showMoneyChange(int delta, int x, int y, int color) {
		effects.addElement(new Effect((delta > 0 ? "+" : "") + formatMoney(delta), x, y, color, true));
	}
}
