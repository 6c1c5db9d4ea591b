package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The board screen of a game: the seats with each player's money, level, ready mark and the master,
 * chat bubbles, and the soft keys chat, ready (the master's "Bắt đầu") and leave. The statics are
 * the board the player sits at; RoomPacketHandler.room is the game's screen.
 */
public class RoomManager extends BaseScreen implements GameAction, CommandListener {
	public static boolean finished;
	public static boolean inGame;
	public static int maxPlayers;
	/** Set when a seat changes: the seat layer is drawn again on the next paint. */
	public static boolean needsRepaint;
	public static byte roomId;
	public static byte boardId;
	public static int masterId;
	public static int bet;
	/** The seats in order; an empty seat is a Monster with id -1. */
	public static Vector players = new Vector();
	static String[] bubbles = new String[4];
	static int[] bubbleTicks = new int[4];
	private static Image seatLayer;
	/** 18: two seats facing, 19: four around the table. */
	private static int layout;
	static int selectedId = -1;
	protected MenuItem chatItem;
	protected MenuItem readyItem;

	public RoomManager() {
		chatItem = new MenuItem("Chat", new GameAction() {
			public void perform() {
				TextBox box = new TextBox("Chat", "", 60, TextField.ANY);
				box.addCommand(new Command("Gửi", Command.OK, 1));
				box.addCommand(new Command("Hủy", Command.BACK, 1));
				box.setCommandListener(RoomManager.this);
				Display.getDisplay(GameMidlet.instance).setCurrent(box);
			}
		});
		readyItem = new MenuItem("Sẵn sàng", this);
		rightButton = new MenuItem("Rời bàn", new GameAction() {
			public void perform() {
				// The server seats the player off the board and answers with the room's boards.
				PacketSender.getInstance().sendRoomId(roomId);
			}
		});
	}

	public static boolean isCurrentBoard(byte room, byte board) {
		return room == roomId && board == boardId;
	}

	/** The seat of a player, or -1. */
	public static int seatOf(int id) {
		for (int i = 0; i < players.size(); i++) {
			if (((Monster) players.elementAt(i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	public static Monster findPlayer(int id) {
		return Monster.find(players, id);
	}

	/** A bubble over the player's seat for a few seconds. */
	public static void showMessage(int id, String text) {
		int seat = seatOf(id);
		if (seat >= 0) {
			bubbles[seat] = text;
			bubbleTicks[seat] = 50;
		}
	}

	/** The seat is emptied; a game needs two players. */
	public static void removePlayer(int id) {
		int seat = seatOf(id);
		if (seat >= 0) {
			Monster empty = new Monster();
			empty.id = -1;
			players.setElementAt(empty, seat);
		}
		int seated = 0;
		for (int i = 0; i < players.size(); i++) {
			if (((Monster) players.elementAt(i)).id != -1) {
				seated++;
			}
		}
		if (seated < 2) {
			inGame = false;
		}
		needsRepaint = true;
	}

	public static void setMaster(int id) {
		masterId = id;
		needsRepaint = true;
	}

	public static void setReady(int id, boolean ready) {
		findPlayer(id).ready = ready;
		needsRepaint = true;
	}

	public static void showMoneyChange(int id, int amount) {
		int seat = seatOf(id);
		GameCanvas.effects.addElement(new Effect((amount > 0 ? "+" : "") + GameCanvas.formatMoney(amount), seatX(seat), seatY(seat), amount > 0 ? 0xffff00 : 0xff4040, false));
	}

	/** A hand is dealt: the ready marks are spent. */
	public static void onGameStart() {
		inGame = true;
		finished = false;
		for (int i = 0; i < players.size(); i++) {
			((Monster) players.elementAt(i)).ready = false;
		}
		needsRepaint = true;
	}

	/** On the farm: the text rises from the animal for the given frames. */
	public static void showBubble(String text, int ticks, Animal target) {
		Effect bubble = new Effect(text, target.x, target.y - 30, -1, true);
		bubble.ticks = ticks;
		GameCanvas.effects.addElement(bubble);
	}

	public void enterBoard(byte room, byte board, int master, int playGame, Vector seats) {
		roomId = room;
		boardId = board;
		masterId = master;
		players = seats;
		inGame = playGame != 0;
		selectedId = -1;
		bubbles = new String[4];
		bubbleTicks = new int[4];
		needsRepaint = true;
	}

	public void setScreen(int screen) {
		layout = screen;
	}

	public void show() {
		onEnter();
	}

	/** Packet 12 seats the player at the first empty seat, as the server does. */
	public void addPlayer(byte room, Monster player) {
		if (room == roomId) {
			players.setElementAt(player, seatOf(-1));
			needsRepaint = true;
		}
	}

	public void showNotice(String text) {
		GameCanvas.showNotice(text);
	}

	/** The player to move: a game is on. */
	public void selectPlayer(int id) {
		selectedId = id;
		inGame = true;
		needsRepaint = true;
	}

	/** Ready, or the master's start. */
	public void perform() {
		Monster me = findPlayer(GameMidlet.player.id);
		GameCanvas.showWaiting();
		PacketSender.getInstance().sendSetReady(me.id, me.id == masterId || !me.ready);
	}

	/** The chat box: "Gửi" sends its text. */
	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			PacketSender.getInstance().sendChat(((TextBox) d).getString());
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	public void update() {
		super.update();
		for (int i = 0; i < 4; i++) {
			bubbleTicks[i]--;
		}
		Monster me = findPlayer(GameMidlet.player.id);
		leftButton = chatItem;
		centerButton = null;
		if (me != null && !inGame) {
			readyItem.text = me.id == masterId ? "Bắt đầu" : me.ready ? "Bỏ sẵn sàng" : "Sẵn sàng";
			centerButton = readyItem;
		}
	}

	/** Seats turn so that the player's own is at the bottom. */
	private static int place(int seat) {
		int n = players.size();
		int place = (seat - Math.max(0, seatOf(GameMidlet.player.id)) + n) % n;
		return layout == 18 ? place * 2 : place;
	}

	static int seatX(int seat) {
		int place = place(seat);
		return place == 1 ? GameCanvas.width - 32 : place == 3 ? 32 : GameCanvas.centerX;
	}

	static int seatY(int seat) {
		int place = place(seat);
		return place == 0 ? GameCanvas.height - 92 : place == 2 ? 12 : GameCanvas.centerY - 36;
	}

	public void paint(Graphics g) {
		int line = Fonts.small.getHeight();
		if (needsRepaint) {
			if (seatLayer == null) {
				seatLayer = Image.createImage(GameCanvas.width, GameCanvas.height);
			}
			Graphics layer = seatLayer.getGraphics();
			layer.setColor(0x7cc07c);
			layer.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			Fonts.small.drawString(layer, RoomListScreen.gameName + " - Bàn " + boardId + " - " + GameCanvas.formatMoney(bet), 2, 0, 0);
			for (int i = 0; i < players.size(); i++) {
				Monster m = (Monster) players.elementAt(i);
				int x = seatX(i);
				int y = seatY(i);
				if (m.id == selectedId && m.id != -1) {
					DrawUtil.drawHighlight(layer, x - 30, y, 60, line * 3);
				}
				if (m.id == -1) {
					Fonts.small.drawString(layer, "Trống", x, y, 2);
				} else {
					Fonts.small.drawString(layer, m.name, x, y, 2);
					Fonts.small.drawString(layer, GameCanvas.formatMoney(m.getMoney()) + " Lv" + m.level, x, y + line, 2);
					Fonts.small.drawString(layer, m.id == masterId ? "Chủ bàn" : m.ready ? "Sẵn sàng" : "", x, y + line * 2, 2);
				}
			}
			needsRepaint = false;
		}
		g.drawImage(seatLayer, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < players.size(); i++) {
			if (bubbleTicks[i] > 0) {
				int w = Fonts.small.stringWidth(bubbles[i]) + 6;
				g.setColor(0xffffff);
				g.fillRoundRect(seatX(i) - w / 2, seatY(i) - line - 2, w, line + 2, 6, 6);
				Fonts.small.drawString(g, bubbles[i], seatX(i), seatY(i) - line - 1, 2);
			}
		}
		super.paint(g);
	}
}
