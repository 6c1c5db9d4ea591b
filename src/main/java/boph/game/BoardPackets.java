package boph.game;

import java.io.IOException;

/**
 * Packets 30 and 31 of the board the player sits at; those of another board are read and dropped.
 */
final class BoardPackets {
	/** 31: byte room, byte board, UTF text, shown as a notice. */
	static void handleBoardMessage(Packet packet) throws IOException {
		byte room = packet.reader().readByte();
		byte board = packet.reader().readByte();
		String text = packet.reader().readUTF();
		if (RoomManager.isCurrentBoard(room, board)) {
			RoomPacketHandler.room.showNotice(text);
		}
	}

	/** 30: byte room, byte board, int bet, drawn on the table. */
	static void handleBoardInfo(Packet packet) throws IOException {
		byte room = packet.reader().readByte();
		byte board = packet.reader().readByte();
		int bet = packet.reader().readInt();
		if (RoomManager.isCurrentBoard(room, board)) {
			RoomManager.bet = bet;
			RoomManager.needsRepaint = true;
		}
	}
}
