package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.IOException;

/**
 * Each call builds and sends one packet through the shared field, so calls must not overlap across
 * threads.
 */
public final class PacketSender {
	private Connection connection = Connection.getInstance();
	private Packet packet;
	private static PacketSender instance;

	public static PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	private void send() {
		// The packet is released right after sending. The field is stale until the next call
		// replaces it.
		connection.sendPacket(packet);
		packet.release();
	}

	public final void sendJoinBoard(int roomID, int boardID) {
		GameCanvas.showWaiting();
		packet = new Packet((byte) 50);
		try {
			// The ids are cast to a byte, so 200 goes out as -56.
			packet.writer().writeByte((byte) roomID);
			packet.writer().writeByte((byte) boardID);
			packet.writer().writeShort(GameMidlet.player.x);
			packet.writer().writeShort(GameMidlet.player.y);
		} catch (IOException e) {
		}
		send();
	}

	public final void sendMoveItem(int item, int quantity, int subtype) {
		packet = new Packet((byte) 54);
		try {
			packet.writer().writeShort(item);
			packet.writer().writeShort(quantity);
			// writeByte keeps only the low 8 bits and writeShort the low 16. For example, quantity
			// 70000 goes out as 4464.
			packet.writer().writeByte(subtype);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendChat(String msg) {
		packet = new Packet((byte) 55);
		try {
			packet.writer().writeUTF(msg);
		} catch (IOException e) {
		}
		send();
	}

	public final void sendRequestId(int one) {
		packet = new Packet((byte) -21);
		try {
			packet.writer().writeInt(one);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendSetReady(int one, boolean two) {
		packet = new Packet((byte) -19);
		try {
			packet.writer().writeInt(one);
			packet.writer().writeBoolean(two);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendBet(int one, int two, int three) {
		packet = new Packet((byte) 58);
		try {
			packet.writer().writeInt(one);
			packet.writer().writeShort(two);
			packet.writer().writeByte(three);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendPlace(int one, int two) {
		packet = new Packet((byte) 59);
		try {
			packet.writer().writeInt(one);
			packet.writer().writeShort(two);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendRoomId(int one) {
		packet = new Packet((byte) -22);
		try {
			packet.writer().writeInt(one);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendByte(byte one) {
		packet = new Packet((byte) 60);
		try {
			packet.writer().writeByte(one);
		} catch (Exception ex) {
		}
		send();
	}

	public final void sendShort(short one) {
		packet = new Packet((byte) -38);
		try {
			packet.writer().writeShort(one);
		} catch (Exception ex) {
		}
		send();
	}

}
