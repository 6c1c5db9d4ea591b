package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A person: the player, a friend or ranking row, a player seated at a board. money[0] is xu and
 * money[1] is lượng.
 */
public class Monster extends Character {
	public String name = "";
	public String title = "";
	public int level;
	public int levelPercent;
	public int power;
	public int status;
	public boolean ready;
	public Sprite sprite;
	public Vector items = new Vector();
	public int[] money = new int[2];
	public Vector basket = new Vector();

	public static Monster find(Vector list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (((Monster) list.elementAt(i)).id == id) {
				return (Monster) list.elementAt(i);
			}
		}
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMoney(int money) {
		this.money[0] = money;
	}

	public int getMoney() {
		return money[0];
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void addItem(Item item) {
		items.addElement(item);
	}

	/** Draws the avatar standing on (x, y); a plain figure until the avatar sprite is built. */
	public void drawAvatar(Graphics g, int x, int y) {
		if (sprite != null) {
			sprite.draw(frame / 4, x, y, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
		} else {
			g.setColor(0x2060c0);
			g.fillRect(x - 6, y - 28, 12, 28);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		drawAvatar(g, x, y);
		Fonts.small.drawString(g, name, x, y - 44, 2);
	}
}
