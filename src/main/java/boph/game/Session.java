package boph.game;

import boph.game.main.GameCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server. Each packet goes out as its type byte, an int payload length
 * and the payload; a reader thread queues each incoming packet and the game loop hands it to its
 * handler.
 */
public final class Session implements Runnable {
	private static Session instance;
	public boolean connected;
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;
	private Vector received = new Vector();

	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	public void connect(String host, int port) {
		try {
			connection = (StreamConnection) Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
			in = connection.openDataInputStream();
			out = connection.openDataOutputStream();
			connected = true;
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
			GameCanvas.showInfo("Không kết nối được máy chủ");
		}
	}

	public synchronized void sendPacket(Packet packet) {
		if (!connected) {
			return;
		}
		try {
			byte[] payload = packet.payload();
			out.writeByte(packet.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (Exception e) {
			close();
		}
	}

	public void run() {
		try {
			while (connected) {
				byte type = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				received.addElement(new Packet(type, payload));
			}
		} catch (Exception e) {
			if (connected) {
				close();
			}
		}
	}

	/** Handles the packets received since the last frame, in order. */
	public void dispatchPending() {
		while (received.size() > 0) {
			Packet packet = (Packet) received.elementAt(0);
			received.removeElementAt(0);
			dispatch(packet);
		}
	}

	/**
	 * List and map data go to ListPacketHandler, the replies of types 80 and up and -80 and
	 * down to GamePacketHandler, everything else to the rooms.
	 */
	static void dispatch(Packet packet) {
		switch (packet.type) {
			case -41:
			case -40:
			case -37:
			case -24:
			case -16:
			case -15:
			case -14:
			case -11:
				ListPacketHandler.instance.handlePacket(packet);
				break;
			default:
				if (packet.type >= 80 || packet.type <= -80) {
					GamePacketHandler.instance.handlePacket(packet);
				} else {
					RoomPacketHandler.instance.handlePacket(packet);
				}
		}
	}

	private void close() {
		connected = false;
		try {
			connection.close();
		} catch (Exception e) {
		}
		GameCanvas.showInfo("Mất kết nối với máy chủ");
	}
}
