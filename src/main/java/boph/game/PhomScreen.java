package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The Phỏm table: the player's hand along the bottom, each seat's discards, laid and taken cards,
 * the cards left in the deck, the turn and the result. On the player's turn fire draws ("Bốc") and
 * then discards the focused card ("Đánh"), 4 and 6 move the focus, and the left soft key takes the
 * last discard ("Ăn"). Each move is one sendByte: the card to discard, -1 to draw, -2 to take.
 */
public final class PhomScreen extends RoomManager {
	private static PhomScreen instance;
	Vector hand;
	Vector[] discards = new Vector[4];
	Vector[] taken = new Vector[4];
	Vector[] lays = new Vector[4];
	/** The hands shown at the end (65) and in the result (51). */
	Vector[] shown = new Vector[4];
	Vector[] results = new Vector[4];
	int[] winnings = new int[4];
	/** Cards in the other players' hands. */
	int[] counts = new int[4];
	String[] marks = new String[4];
	/** Seats: the one to move, the first player's, the last discard's. */
	int turn;
	int first;
	int lastSeat;
	/** Cards left in the deck. */
	int deck;
	/** The focused card of the hand; drawn: the player has drawn or taken this turn. */
	int focus;
	boolean drawn;
	private MenuItem moveItem;
	private MenuItem takeItem;

	public static PhomScreen getInstance() {
		if (instance == null) {
			instance = new PhomScreen();
		}
		return instance;
	}

	private PhomScreen() {
		moveItem = new MenuItem("Bốc", this);
		takeItem = new MenuItem("Ăn", new GameAction() {
			public void perform() {
				GameCanvas.showWaiting();
				PacketSender.getInstance().sendByte((byte) -2);
			}
		});
		clearTable();
	}

	private void clearTable() {
		for (int i = 0; i < 4; i++) {
			discards[i] = new Vector();
			taken[i] = new Vector();
			lays[i] = new Vector();
			shown[i] = null;
			counts[i] = 0;
			marks[i] = null;
		}
		hand = new Vector();
		turn = -1;
		first = -1;
		lastSeat = -1;
		focus = 0;
		drawn = false;
		deck = 0;
	}

	boolean myTurn() {
		return inGame && turn == seatOf(GameMidlet.player.id);
	}

	public void enterBoard(byte room, byte board, int master, int playGame, Vector seats) {
		super.enterBoard(room, board, master, playGame, seats);
		clearTable();
	}

	/** 20: nine cards each, the first player (at seat dealer) has ten. */
	public void dealCards(byte dealer, Vector cards, int firstId, int secondId) {
		clearTable();
		hand = cards;
		first = dealer;
		for (int i = 0; i < players.size(); i++) {
			counts[i] = ((Monster) players.elementAt(i)).id == -1 ? 0 : 9;
		}
		counts[seatOf(firstId)]++;
	}

	public void setTurn(byte seat) {
		turn = seat;
		drawn = false;
	}

	/** 67: the card drawn, or none when the deck is out. */
	public void onDrawResult(boolean drawn, byte card) {
		if (drawn) {
			hand.addElement(new Card(card));
			this.drawn = true;
		} else {
			showNotice("Hết bài");
		}
	}

	/** 64: the player took the last discard, or drew (the card is not shown); deckLeft is the deck. */
	public void onTake(boolean taken, byte card, int playerId, byte deckLeft) {
		int seat = seatOf(playerId);
		deck = deckLeft;
		if (taken) {
			discards[lastSeat].removeElementAt(discards[lastSeat].size() - 1);
			this.taken[seat].addElement(new Card(card));
		}
		if (playerId != GameMidlet.player.id) {
			counts[seat]++;
		} else if (taken) {
			hand.addElement(new Card(card));
			drawn = true;
		}
	}

	/** 68: the player to move discards. */
	public void onDiscard(byte card) {
		discards[turn].addElement(new Card(card));
		lastSeat = turn;
		if (turn == seatOf(GameMidlet.player.id)) {
			hand.removeElementAt(Card.indexOf(hand, card));
			focus = Math.min(focus, hand.size() - 1);
		} else {
			counts[turn]--;
		}
	}

	/** 49: the player lays down amount sets; none is "móm". */
	public void onLay(int playerId, int amount) {
		marks[seatOf(playerId)] = amount == 0 ? "Móm" : "Hạ " + amount;
	}

	/**
	 * 21: the card goes from fromId's hand onto toId's laid cards, after hitCard (a set of the
	 * player's own, or sent to another's). A card of -1: fromId is done laying.
	 */
	public void onTurn(int fromId, int toId, byte card, byte hitCard) {
		if (card == -1) {
			showNotice(findPlayer(fromId).name + " hạ xong");
			return;
		}
		if (fromId == GameMidlet.player.id) {
			hand.removeElementAt(Card.indexOf(hand, card));
			focus = Math.min(focus, hand.size() - 1);
		} else {
			counts[seatOf(fromId)]--;
		}
		Vector row = lays[seatOf(toId)];
		int at = Card.indexOf(row, hitCard);
		row.insertElementAt(new Card(card), at < 0 ? row.size() : at + 1);
	}

	/** 65: a hand shown at the end; won is the winner, laidNothing a player who laid nothing. */
	public void onShowHand(boolean won, int[] cards, boolean laidNothing, int playerId) {
		int seat = seatOf(playerId);
		shown[seat] = Card.list(cards);
		if (won) {
			marks[seat] = "Nhất";
		} else if (laidNothing) {
			marks[seat] = "Móm";
		}
	}

	public void showResult(int[] winnings, int[][] hands) {
		this.winnings = winnings;
		for (int i = 0; i < 4; i++) {
			results[i] = Card.list(hands[i]);
		}
		finished = true;
		inGame = false;
		turn = -1;
	}

	/** 69: all the player's cards make sets (ù). */
	public void onSpecialWin(int playerId) {
		marks[seatOf(playerId)] = "Ù";
		showNotice(findPlayer(playerId).name + " ù!");
	}

	/** 70: the last hand's table is cleared for the next. */
	public void onReset() {
		clearTable();
		finished = false;
	}

	/** 62: back at a board in play: the turn, the first player, the deck, discards and taken cards. */
	public void restoreState(byte turn, int firstId, int secondId, int[][] discarded, int[][] takenCards, int deckLeft) {
		clearTable();
		this.turn = turn;
		first = seatOf(firstId);
		deck = deckLeft;
		for (int i = 0; i < 4; i++) {
			discards[i] = Card.list(discarded[i]);
			taken[i] = Card.list(takenCards[i]);
		}
		inGame = true;
	}

	public void perform() {
		if (!myTurn()) {
			super.perform();
		} else if (!drawn) {
			GameCanvas.showWaiting();
			PacketSender.getInstance().sendByte((byte) -1);
		} else if (focus >= 0) {
			GameCanvas.showWaiting();
			PacketSender.getInstance().sendByte(((Card) hand.elementAt(focus)).value);
		}
	}

	public void update() {
		super.update();
		if (myTurn()) {
			moveItem.text = drawn ? "Đánh" : "Bốc";
			centerButton = moveItem;
			if (!drawn && lastSeat >= 0) {
				leftButton = takeItem;
			}
		}
	}

	public void handleKeys() {
		super.handleKeys();
		if (GameCanvas.keys[4] && focus > 0) {
			focus--;
		} else if (GameCanvas.keys[6] && focus < hand.size() - 1) {
			focus++;
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		int own = seatOf(GameMidlet.player.id);
		int line = Fonts.small.getHeight();
		for (int i = 0; i < players.size(); i++) {
			int x = seatX(i);
			int y = seatY(i);
			// discards and laid cards between the seat and the middle, taken cards under the seat
			int tx = (x + GameCanvas.centerX) / 2;
			int ty = (y + line + GameCanvas.centerY) / 2;
			Card.paintRow(g, discards[i], tx, ty);
			Card.paintRow(g, lays[i], tx, ty + 17);
			if (i != own) {
				Card.paintRow(g, shown[i] != null ? shown[i] : taken[i], x, y + line * 3);
				if (counts[i] > 0) {
					Card.paint(g, -1, x + 28, y);
					Fonts.small.drawString(g, String.valueOf(counts[i]), x + 36, y + 16, 2);
				}
			}
			if (marks[i] != null) {
				Fonts.small.drawString(g, marks[i], x - 30, y + line * 2, 0);
			}
			if (i == turn || i == first) {
				g.setColor(i == turn ? 0xff0000 : 0xffffff);
				g.drawRect(x - 31, y - 1, 62, line * 3 + 1);
			}
		}
		if (deck > 0) {
			Fonts.small.drawString(g, "Nọc " + deck, GameCanvas.centerX, GameCanvas.centerY, 2);
		}
		for (int i = 0; i < hand.size(); i++) {
			Card.paint(g, ((Card) hand.elementAt(i)).value, 4 + i * 15, GameCanvas.height - line - 22 - (i == focus ? 4 : 0));
		}
		if (finished) {
			int h = players.size() * (line + 17) + BaseScreen.headerHeight + 6;
			DrawUtil.drawFrame(g, "Kết quả", 0, -10, GameCanvas.width - 10, h, 60);
			int y = (GameCanvas.height - h) / 2 - 10 + BaseScreen.headerHeight + 2;
			for (int i = 0; i < players.size(); i++) {
				Monster m = (Monster) players.elementAt(i);
				if (m.id != -1) {
					Fonts.small.drawString(g, m.name + "  " + (winnings[i] > 0 ? "+" : "") + GameCanvas.formatMoney(winnings[i]), 10, y, 0);
					Card.paintRow(g, results[i], GameCanvas.centerX, y + line);
				}
				y += line + 17;
			}
		}
	}
}
