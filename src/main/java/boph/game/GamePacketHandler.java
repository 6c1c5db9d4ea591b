package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The project's own replies: the types the other handlers leave unnamed (80 and up, -80 and down).
 */
public final class GamePacketHandler implements PacketHandler {
	public static GamePacketHandler instance = new GamePacketHandler();

	@Override
	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				// --- login replies ---
				case 80: {
					// the player, the parts it wears, the server list, the catalog versions, the map
					DataInputStream in = packet.reader();
					Monster player = new Monster();
					player.id = in.readInt();
					player.setName(in.readUTF());
					player.money[0] = in.readInt();
					player.money[1] = in.readInt();
					player.setLevel(in.readInt());
					Vector worn = new Vector();
					for (int n = in.readByte(); n > 0; n--) {
						worn.addElement(new PartItem(in.readShort()));
					}
					GameMidlet.player = player;
					Zones.setSelectedParts(worn);
					int count = in.readByte();
					GameMidlet.serverNames = new String[count];
					GameMidlet.serverIps = new String[count];
					GameMidlet.serverPorts = new int[count];
					for (int i = 0; i < count; i++) {
						GameMidlet.serverNames[i] = in.readUTF();
						GameMidlet.serverIps[i] = in.readUTF();
						GameMidlet.serverPorts[i] = in.readInt();
					}
					Zones.saveServers();
					Vector images = new Vector();
					for (int n = in.readByte(); n > 0; n--) {
						AvatarImage image = new AvatarImage();
						image.id = in.readShort();
						image.version = in.readShort();
						images.addElement(image);
					}
					Zones.sync(images, in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
					int mapId = in.readShort();
					player.x = in.readShort();
					player.y = in.readShort();
					// loadMap puts the player on the map only when the title screen is gone
					GameCanvas.mainScreen.onEnter();
					GameCanvas.tileMap.loadMap(mapId);
					GameCanvas.hideWaiting();
					break;
				}
				// --- catalog replies ---
				case 81: {
					AvatarImage image = new AvatarImage();
					image.id = packet.reader().readShort();
					image.version = packet.reader().readShort();
					image.baseId = packet.reader().readShort();
					image.data = new byte[packet.reader().readInt()];
					packet.reader().readFully(image.data);
					Zones.saveImage(image);
					break;
				}
				case 82: {
					Vector types = new Vector();
					for (int n = packet.reader().readShort(); n > 0; n--) {
						MapType type = new MapType();
						type.id = packet.reader().readShort();
						type.imageId = packet.reader().readShort();
						type.type = packet.reader().readByte();
						type.width = packet.reader().readByte();
						type.height = packet.reader().readByte();
						types.addElement(type);
					}
					Zones.saveMapTypes(types);
					break;
				}
				// --- world replies ---
				// --- farm replies ---
				// --- friends replies ---
				// --- shops replies ---
				// --- rooms replies ---
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
