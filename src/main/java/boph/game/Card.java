package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A playing card: value = suit * 13 + rank, rank 0 the ace to 12 the king, suits ♠ ♣ ♦ ♥.
 */
public final class Card {
	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static final String SUITS = "\u2660\u2663\u2666\u2665";
	public byte value;

	public Card(byte value) {
		this.value = value;
	}

	/** The cards of a packet's array, where -1 is an empty slot. */
	static Vector list(int[] values) {
		Vector cards = new Vector();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != -1) {
				cards.addElement(new Card((byte) values[i]));
			}
		}
		return cards;
	}

	static int indexOf(Vector cards, int value) {
		for (int i = 0; i < cards.size(); i++) {
			if (((Card) cards.elementAt(i)).value == value) {
				return i;
			}
		}
		return -1;
	}

	/** Draws the cards side by side, centred on x. */
	static void paintRow(Graphics g, Vector cards, int x, int y) {
		x -= cards.size() * 7;
		for (int i = 0; i < cards.size(); i++) {
			paint(g, ((Card) cards.elementAt(i)).value, x + i * 14, y);
		}
	}

	/** A card 16 by 15 at (x, y); -1 draws its back. */
	static void paint(Graphics g, int value, int x, int y) {
		g.setColor(value < 0 ? 0x3050a0 : 0xffffff);
		g.fillRect(x, y, 16, 15);
		g.setColor(0x000000);
		g.drawRect(x, y, 16, 15);
		if (value >= 0) {
			g.setColor(value / 13 >= 2 ? 0xd00000 : 0x000000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString(RANKS[value % 13] + SUITS.charAt(value / 13), x + 8, y + 1, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
