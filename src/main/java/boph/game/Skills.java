package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shop screen (tile flags 10, 15-17, 20-22): the catalog items of shop current to buy, then
 * the basket entries to drop and the friends to sell to, ROWS rows a page. The centre key runs the
 * focused row. It also keeps the world's target: targetMonster and the marker drawn above it.
 */
public final class Skills extends BaseScreen implements GameAction {
	static final int ROWS = 5;
	public static byte current;
	public static int page;
	public static Monster targetMonster;
	public static Image targetMarker;
	static Skills instance;
	private Vector labels = new Vector();
	private Vector buttons = new Vector();
	private int focus;

	static {
		targetMarker = ResourceLoader.readImage("/effect.av", "target");
	}

	private Skills() {
		rightButton = new MenuItem("Đóng", this);
	}

	/** Shows the shop last opened again. */
	public static void show() {
		open(current);
	}

	public static void open(byte shop) {
		current = shop;
		page = 0;
		if (instance == null) {
			instance = new Skills();
		}
		instance.build();
		instance.select(0);
		instance.onEnter();
	}

	static String label(ItemInfo info) {
		return new StringBuffer(info.name).append(' ').append(GameCanvas.formatMoney(info.prices[0])).append(" xu").toString();
	}

	/** Rebuilds the rows from the catalog, the basket and the friend list. */
	void build() {
		labels.removeAllElements();
		buttons.removeAllElements();
		for (int i = 0; i < Zones.itemInfos.size(); i++) {
			ItemInfo info = (ItemInfo) Zones.itemInfos.elementAt(i);
			if (info.type == current) {
				add(label(info), "Mua", new BuyItemAction(this, info));
			}
		}
		Vector basket = GameMidlet.player.basket;
		for (int i = 0; i < basket.size(); i++) {
			Product product = ((BasketEntry) basket.elementAt(i)).product;
			add("Giỏ: " + product.name, "Bỏ", new CartRemoveAction(this, i, product));
		}
		Vector friends = FriendListScreen.friendList;
		for (int i = 0; friends != null && i < friends.size(); i++) {
			Monster friend = (Monster) friends.elementAt(i);
			add("Bán cho " + friend.name, "Bán", new ItemSellAction(this, friend));
		}
		select(Math.max(0, Math.min(focus, buttons.size() - 1)));
	}

	private void add(String label, String verb, GameAction action) {
		labels.addElement(label);
		buttons.addElement(new MenuItem(verb, action));
	}

	private void select(int row) {
		focus = row;
		page = row / ROWS;
		centerButton = row < buttons.size() ? (MenuItem) buttons.elementAt(row) : null;
	}

	/** Up and down move a row, left and right a page. */
	public void handleKeys() {
		int step = GameCanvas.keys[2] ? -1 : GameCanvas.keys[8] ? 1 : GameCanvas.keys[4] ? -ROWS : GameCanvas.keys[6] ? ROWS : 0;
		if (step != 0 && focus + step >= 0 && focus + step < buttons.size()) {
			select(focus + step);
		} else if (focus / ROWS != page) {
			// A tile set the page after opening.
			select(page * ROWS);
		}
		super.handleKeys();
	}

	/** The right soft key closes the shop. */
	public void perform() {
		GameCanvas.mainScreen.onEnter();
	}

	public void paint(Graphics g) {
		int w = GameCanvas.width - 10;
		int h = BaseScreen.headerHeight + ROWS * 20 + 8;
		int top = (GameCanvas.height - h) / 2 - 8;
		g.setColor(DrawUtil.palette[0]);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		DrawUtil.drawFrame(g, "Cửa hàng " + current, 0, -8, w, h, 60);
		int y = top + BaseScreen.headerHeight + 4;
		for (int i = page * ROWS; i < labels.size() && i < (page + 1) * ROWS; i++, y += 20) {
			if (i == focus) {
				DrawUtil.drawHighlight(g, 8, y, w - 6, 20);
			}
			Fonts.regular.drawString(g, (String) labels.elementAt(i), 10, y + 2, 0);
		}
		super.paint(g);
	}
}
