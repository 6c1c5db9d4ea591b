package boph.game;

import java.util.Vector;

/**
 * The boards of a room (packet 7): players of max, locked, playing and the bet. Fire sits down at
 * the focused board, the right soft key goes back to the rooms.
 */
public final class BoardListScreen extends RoomListScreen {
	/** 0 for the two-player games (board screen 18), 1 for the four-player ones (19). */
	public static int gameKind;
	private static BoardListScreen instance;
	public byte roomId;

	public static BoardListScreen getInstance() {
		if (instance == null) {
			instance = new BoardListScreen();
		}
		return instance;
	}

	public void setBoards(Vector boards) {
		setRooms(boards);
	}

	public void perform() {
		if (focus >= 0 && focus < rows.size()) {
			PacketSender.getInstance().sendJoinBoard(roomId, ((BoardInfo) rows.elementAt(focus)).id);
		}
	}

	protected void back() {
		RoomListScreen.getInstance().show();
	}

	protected String title() {
		return gameName + " - Phòng " + roomId;
	}

	protected String rowText(int i) {
		BoardInfo board = (BoardInfo) rows.elementAt(i);
		return "Bàn " + board.id + "  " + board.playerCount + "/" + board.maxPlayers + "  " + board.betText
				+ (board.locked ? "  Khóa" : "") + (board.playing ? "  Đang chơi" : "");
	}
}
