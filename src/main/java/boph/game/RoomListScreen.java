package boph.game;

import boph.game.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The rooms of the game chosen at a door (packet 6). Fire asks for the focused room's boards, the
 * right soft key goes back. BoardListScreen lists a room's boards the same way.
 */
public class RoomListScreen extends BaseScreen implements GameAction {
	public static String gameName;
	private static RoomListScreen instance;
	private static final String[] STATES = { "Vắng", "Đông", "Đầy" };
	protected Vector rows = new Vector();
	protected int focus;

	public static RoomListScreen getInstance() {
		if (instance == null) {
			instance = new RoomListScreen();
		}
		return instance;
	}

	protected RoomListScreen() {
		centerButton = new MenuItem("Chọn", this);
		rightButton = new MenuItem("Trở về", new GameAction() {
			public void perform() {
				back();
			}
		});
	}

	/** The rooms of the game just chosen are on their way: the old list goes. */
	public void reload() {
		setRooms(new Vector());
	}

	public void setRooms(Vector rooms) {
		rows = rooms;
		focus = 0;
	}

	public void show() {
		onEnter();
	}

	public void perform() {
		if (focus >= 0 && focus < rows.size()) {
			GameCanvas.showWaiting();
			PacketSender.getInstance().sendRoomId(((RoomInfo) rows.elementAt(focus)).id);
		}
	}

	/** Back to the world. */
	protected void back() {
		GameCanvas.mainScreen.onEnter();
	}

	protected String title() {
		return gameName;
	}

	protected String rowText(int i) {
		RoomInfo room = (RoomInfo) rows.elementAt(i);
		return "Phòng " + room.id + "   " + room.count + " người   " + STATES[room.status];
	}

	public void handleKeys() {
		super.handleKeys();
		// Down wraps to the first row and up to the last, as in the friend list.
		if (GameCanvas.keys[8]) {
			focus++;
			if (focus >= rows.size()) {
				focus = 0;
			}
		} else if (GameCanvas.keys[2]) {
			focus--;
			if (focus < 0) {
				focus = rows.size() - 1;
			}
		}
	}

	public void paint(Graphics g) {
		int rowHeight = Fonts.small.getHeight() + 4;
		g.setColor(DrawUtil.palette[0]);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		DrawUtil.drawFrame(g, title(), 0, -8, GameCanvas.width - 8, GameCanvas.height - 40, 60);
		int y = 20 + BaseScreen.headerHeight;
		// The list scrolls so that the focused row stays on screen.
		for (int i = Math.max(0, focus - (GameCanvas.height - 70 - BaseScreen.headerHeight) / rowHeight); i < rows.size() && y < GameCanvas.height - 30 - rowHeight; i++) {
			if (i == focus) {
				DrawUtil.drawHighlight(g, 8, y, GameCanvas.width - 16, rowHeight);
			}
			Fonts.small.drawString(g, rowText(i), 10, y + 2, 0);
			y += rowHeight;
		}
		super.paint(g);
	}
}
