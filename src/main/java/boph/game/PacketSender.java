/*
 * Builds and sends client requests: each public method creates a new Packet with its command code,
 * writes its arguments in a fixed order and width, then calls the private send, which passes the
 * packet to the shared Session and releases it. A single lazily created instance holds the packet
 * being built in a field, so each request is built and sent before the next begins. Write failures
 * are swallowed and the packet is still sent with whatever was written before the failure. Numeric
 * arguments are narrowed to their wire width: a short keeps the low 16 bits, a byte the low 8.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.IOException;

public final class PacketSender {
	/**
	 * The Session is looked up once, when the sender is first constructed.
	 */
	private Session connection = Session.getInstance();
	private Packet packet;
	private static PacketSender instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	/**
	 * release runs right after sendPacket, which is why every method builds a fresh Packet instead
	 * of reusing the field.
	 */
	private void send() {
		connection.sendPacket(packet);
		packet.release();
	}

	public final void sendJoinBoard(int roomID, int boardID) {
		// The waiting indicator is shown before sending; the board-entry handler in
		// RoomPacketHandler hides it when the reply arrives.
		GameCanvas.showWaiting();
		packet = new Packet((byte) 50);
		try {
			// Room and board ids are cut to one byte, e.g. 300 goes out as 44, followed by the
			// player's position as two shorts.
			packet.writer().writeByte((byte) roomID);
			packet.writer().writeByte((byte) boardID);
			packet.writer().writeShort(GameMidlet.player.x);
			packet.writer().writeShort(GameMidlet.player.y);
		} catch (IOException e) {
		}
		send();
	}

	/**
	 * Item and quantity go out as shorts and the subtype as a single byte.
	 */
	public final void sendMoveItem(int item, int quantity, int subtype) {
		packet = new Packet((byte) 54);
		try {
			packet.writer().writeShort(item);
			packet.writer().writeShort(quantity);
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

	public final void sendSetReady(int playerId, boolean ready) {
		packet = new Packet((byte) -19);
		try {
			packet.writer().writeInt(playerId);
			packet.writer().writeBoolean(ready);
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

	public final void sendRoomId(int roomId) {
		packet = new Packet((byte) -22);
		try {
			packet.writer().writeInt(roomId);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * Only this one byte forms the body.
	 */
	public final void sendByte(byte one) {
		packet = new Packet((byte) 60);
		try {
			packet.writer().writeByte(one);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * BuyItemAction sends the item id through this method.
	 */
	public final void sendShort(short one) {
		packet = new Packet((byte) -38);
		try {
			packet.writer().writeShort(one);
		} catch (Exception ex) {
		}
		send();
	}

	// --- login requests ---
	public final void request(byte kind, String name) {
		packet = new Packet(kind);
		try {
			if (name != null) {
				packet.writer().writeUTF(name);
			}
		} catch (Exception ex) {
		}
		send();
	}

	// --- catalog requests ---
	public final void requestImage(int id) {
		packet = new Packet((byte) 81);
		try {
			packet.writer().writeShort(id);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * These catalog requests carry no body, and their codes match the ListPacketHandler cases that
	 * decode the replies (-15, -16, -37, -40).
	 */
	public final void requestImageData() {
		packet = new Packet((byte) -15);
		send();
	}

	public final void requestParts() {
		packet = new Packet((byte) -16);
		send();
	}

	public final void requestItemInfo() {
		packet = new Packet((byte) -37);
		send();
	}

	public final void requestMapItemTypes() {
		packet = new Packet((byte) -40);
		send();
	}

	public final void requestMapTypes() {
		packet = new Packet((byte) 82);
		send();
	}

	// --- world requests ---
	public final void handle(int flag, int param) {
		packet = new Packet((byte) 83);
		try {
			packet.writer().writeByte(flag);
			packet.writer().writeShort(param);
		} catch (Exception ex) {
		}
		send();
	}

	public final void handleAction(byte action) {
		packet = new Packet((byte) 84);
		try {
			packet.writer().writeByte(action);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * The id is a full int while the coordinates are shorts.
	 */
	public final void navigate(int id, int x, int y) {
		packet = new Packet((byte) 85);
		try {
			packet.writer().writeInt(id);
			packet.writer().writeShort(x);
			packet.writer().writeShort(y);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestGate(int gateId) {
		packet = new Packet((byte) 86);
		try {
			packet.writer().writeShort(gateId);
		} catch (Exception ex) {
		}
		send();
	}

	// --- farm requests ---
	public final void send(int command) {
		packet = new Packet((byte) 90);
		try {
			packet.writer().writeByte(command);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestLandPrice(int farmId) {
		packet = new Packet((byte) 91);
		try {
			packet.writer().writeInt(farmId);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestHarvest(int farmId, int plot) {
		packet = new Packet((byte) 92);
		try {
			packet.writer().writeInt(farmId);
			packet.writer().writeByte(plot);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestUseItem(int farmId, int target, int itemId) {
		packet = new Packet((byte) 93);
		try {
			packet.writer().writeInt(farmId);
			packet.writer().writeInt(target);
			packet.writer().writeShort(itemId);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestPlant(int farmId, int plot, int plantId) {
		packet = new Packet((byte) 94);
		try {
			packet.writer().writeInt(farmId);
			packet.writer().writeByte(plot);
			packet.writer().writeShort(plantId);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestVisit(int farmId) {
		packet = new Packet((byte) 95);
		try {
			packet.writer().writeInt(farmId);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestCollect(int farmId, int animalId) {
		packet = new Packet((byte) 96);
		try {
			packet.writer().writeInt(farmId);
			packet.writer().writeInt(animalId);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestBuyPlot(int farmId, int currency) {
		packet = new Packet((byte) 97);
		try {
			packet.writer().writeInt(farmId);
			packet.writer().writeByte(currency);
		} catch (Exception ex) {
		}
		send();
	}

	/** A seed (id below 50) or an item (101 up); currency 0 is xu, 1 lượng. */
	public final void requestBuyItem(int id, int quantity, int currency) {
		packet = new Packet((byte) 98);
		try {
			// Id and quantity are shorts, so e.g. a quantity of 70000 goes out as 4464.
			packet.writer().writeShort(id);
			packet.writer().writeShort(quantity);
			packet.writer().writeByte(currency);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * The animal kind is a short and the currency a byte.
	 */
	public final void requestBuyAnimal(int kind, int currency) {
		packet = new Packet((byte) 99);
		try {
			packet.writer().writeShort(kind);
			packet.writer().writeByte(currency);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestSellProduce() {
		packet = new Packet((byte) 100);
		send();
	}

	public final void requestSellAnimal(int animalId) {
		packet = new Packet((byte) 101);
		try {
			packet.writer().writeInt(animalId);
		} catch (Exception ex) {
		}
		send();
	}

	/** Yes to the server's farm question of that choice. */
	public final void sendAnswer(byte choice) {
		packet = new Packet((byte) 102);
		try {
			packet.writer().writeByte(choice);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestProfile() {
		packet = new Packet((byte) 103);
		send();
	}

	// --- friends requests ---
	public final void requestFriendList() {
		packet = new Packet((byte) 105);
		send();
	}

	/**
	 * The page number is sent as a short.
	 */
	public final void requestTopList(int page) {
		packet = new Packet((byte) 106);
		try {
			packet.writer().writeShort(page);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestRankList(int page) {
		packet = new Packet((byte) 107);
		try {
			packet.writer().writeShort(page);
		} catch (Exception ex) {
		}
		send();
	}

	public final void removeFriend(int id) {
		packet = new Packet((byte) 108);
		try {
			packet.writer().writeInt(id);
		} catch (Exception ex) {
		}
		send();
	}

	/**
	 * Recipient id comes first, then the text as UTF; if writing the text fails, the packet still
	 * goes out with only the id.
	 */
	public final void sendMessage(int id, String text) {
		packet = new Packet((byte) 109);
		try {
			packet.writer().writeInt(id);
			packet.writer().writeUTF(text);
		} catch (Exception ex) {
		}
		send();
	}

	// --- shops requests ---
	public final void removeBasketItem(int id) {
		packet = new Packet((byte) 113);
		try {
			packet.writer().writeInt(id);
		} catch (Exception ex) {
		}
		send();
	}

	public final void requestJob() {
		packet = new Packet((byte) 115);
		send();
	}

	public final void finishJob(short id) {
		packet = new Packet((byte) 116);
		try {
			packet.writer().writeShort(id);
		} catch (Exception ex) {
		}
		send();
	}

	// --- rooms requests ---
	public final void requestRooms() {
		packet = new Packet((byte) 121);
		send();
	}

}
