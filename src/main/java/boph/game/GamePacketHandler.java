package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The replies of types 80 and up and -80 and down.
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
				case -85: {
					// The map being entered and its gates: id, title, object image, points (x, y,
					// map). The spawners of the -41 sent just before are that map's.
					DataInputStream in = packet.reader();
					int mapId = in.readByte();
					for (int i = 0; i < Zones.spawners.size(); i++) {
						((Spawner) Zones.spawners.elementAt(i)).mapId = mapId;
					}
					Vector gates = new Vector();
					for (int n = in.readByte(); n > 0; n--) {
						Gate gate = new Gate();
						gate.id = in.readShort();
						gate.title = in.readUTF();
						gate.spriteType = in.readByte();
						for (int k = in.readByte(); k > 0; k--) {
							gate.points.addElement(new Point(in.readShort(), in.readShort(), in.readByte()));
						}
						gates.addElement(gate);
					}
					Zones.gates = gates;
					break;
				}
				// --- farm replies ---
				case 90:
					// out of the farm, back in the lobby
					GameCanvas.hideWaiting();
					HudController.returnToMenu();
					break;
				case 91:
					HudController.getInstance().showBuyPlotMenu(packet.reader().readUTF());
					break;
				case 92: {
					DataInputStream in = packet.reader();
					HudController.harvestPlot(in.readByte(), in.readInt());
					break;
				}
				case 93: {
					// plot index or animal id, the item used and the value it left; items to 103 go on plots
					DataInputStream in = packet.reader();
					int target = in.readInt();
					short itemId = in.readShort();
					if (itemId <= 103) {
						HudController.updatePlantGrowth(target, itemId, in.readByte());
					} else {
						HudController.updateAnimal(target, itemId, in.readByte());
					}
					break;
				}
				case 94: {
					DataInputStream in = packet.reader();
					HudController.getInstance().plantSeedAt(in.readByte(), in.readShort());
					break;
				}
				case 95: {
					// the farm id (-1: someone is there), then the player's seeds, produce and items (id,
					// count), the farm's plots and its animals
					DataInputStream in = packet.reader();
					int farmId = in.readInt();
					Vector plots = new Vector();
					Vector animals = new Vector();
					if (farmId != -1) {
						Vector[] stock = new Vector[3];
						for (int k = 0; k < 3; k++) {
							stock[k] = new Vector();
							for (int n = in.readShort(); n > 0; n--) {
								InventoryItem item = new InventoryItem();
								item.id = in.readShort();
								item.count = in.readInt();
								stock[k].addElement(item);
							}
						}
						HudController.loadData(stock[0], stock[1], stock[2]);
						for (int n = in.readByte(); n > 0; n--) {
							PlotObject plot = new PlotObject();
							plot.plantId = in.readShort();
							plot.growTime = in.readInt();
							plot.dry = in.readBoolean();
							plot.hasWorms = in.readBoolean();
							plot.hasGrass = in.readBoolean();
							plot.fertilizer = in.readByte();
							plot.harvestPercent = in.readByte();
							plots.addElement(plot);
						}
						if (TileMap.currentMapId != 13) {
							// entering a farm: its animals and their stations replace the last farm's
							HudController.animals.removeAllElements();
							Chicken.count = PowerUps.primaryCount = PowerUps.secondaryCount = Dog.count = 0;
							Chicken.eggReady = PowerUps.milkReady = 0;
							Animal.feedOut = new boolean[4];
						}
						for (int n = in.readByte(); n > 0; n--) {
							int id = in.readInt();
							byte kind = in.readByte();
							Animal animal = kind == 50 ? new Chicken(id) : kind == 53 ? new Dog(id) : new PowerUps(id, kind);
							animal.age = in.readInt();
							animal.energy = in.readByte();
							animal.diseases[0] = in.readBoolean();
							animal.diseases[1] = in.readBoolean();
							animal.hungry = in.readBoolean();
							animal.products = in.readByte();
							animals.addElement(animal);
						}
					}
					HudController.getInstance().enterFarm(farmId, plots, animals);
					break;
				}
				case 96: {
					DataInputStream in = packet.reader();
					HudController.harvestAnimal(in.readInt(), in.readInt());
					break;
				}
				case 97: {
					DataInputStream in = packet.reader();
					HudController.buyPlot(in.readInt(), in.readInt(), in.readByte());
					break;
				}
				case 98: {
					// a seed, item or animal bought: id, count, the balance and its currency
					DataInputStream in = packet.reader();
					InventoryItem item = new InventoryItem();
					item.id = in.readShort();
					item.count = in.readInt();
					HudController.addItem(item, in.readInt(), in.readByte());
					break;
				}
				case 100: {
					DataInputStream in = packet.reader();
					HudController.sellAllProduce(in.readInt(), in.readInt());
					break;
				}
				case 101: {
					DataInputStream in = packet.reader();
					HudController.sellAnimal(in.readInt(), in.readInt());
					break;
				}
				case -90:
					// a refusal or notice of the farm server, the profile too
					GameCanvas.showInfo(packet.reader().readUTF());
					break;
				case -91:
					HudController.getInstance().onCaughtStealing();
					break;
				case -92: {
					DataInputStream in = packet.reader();
					HudController.getInstance().askConfirm(in.readByte(), in.readUTF());
					break;
				}
				// --- friends replies ---
				case 105:
				case 106:
				case 107:
				case 110: {
					// The friend list, a top or rank page (after the page number), or new friends; rows of
					// id, name, level, level percent, power, status (-2 offline), title and worn parts.
					DataInputStream in = packet.reader();
					FriendListScreen screen = FriendListScreen.getInstance();
					if (packet.type == 106) {
						screen.topPages[screen.tab / 2] = in.readShort();
					} else if (packet.type == 107) {
						screen.rankPages[screen.tab / 4] = in.readShort();
					}
					Vector list = new Vector();
					while (in.available() > 0) {
						Monster row = new Monster();
						row.id = in.readInt();
						row.name = in.readUTF();
						row.level = in.readShort();
						row.levelPercent = in.readByte();
						row.power = in.readByte();
						row.status = in.readByte();
						row.title = in.readUTF();
						Vector worn = new Vector();
						for (int n = in.readByte(); n > 0; n--) {
							worn.addElement(new PartItem(in.readShort()));
						}
						row.sprite = Images.getInstance().avatar(worn);
						list.addElement(row);
					}
					if (packet.type == 110) {
						// A list not asked for yet brings the new friends when it comes.
						for (int i = 0; i < list.size() && FriendListScreen.friendList != null; i++) {
							screen.addFriend((Monster) list.elementAt(i));
						}
						break;
					}
					GameCanvas.hideWaiting();
					screen.setData(packet.type == 107 ? 1 : 0, list, GameCanvas.currentScreen);
					// setData opens the friend tab itself; a ranking page opens its tab here.
					if (packet.type != 105 && GameCanvas.currentScreen != screen) {
						screen.onEnter();
					}
					break;
				}
				case 109: {
					// A private message: sender id, sender name, text.
					DataInputStream in = packet.reader();
					ChatScreen.getInstance().addMessage(in.readInt(), in.readUTF(), in.readUTF());
					break;
				}
				// --- shops replies ---
				case 114: {
					// Money, fullness and the whole basket after a purchase or a job, then a message.
					DataInputStream in = packet.reader();
					GameMidlet.player.setMoney(in.readInt());
					GameMidlet.stats.fullness = in.readInt();
					GameMidlet.player.basket.removeAllElements();
					for (int n = in.readByte(); n > 0; n--) {
						BasketEntry entry = new BasketEntry();
						entry.id = in.readInt();
						entry.product.name = in.readUTF();
						GameMidlet.player.basket.addElement(entry);
					}
					BasketPanel.getInstance().refresh();
					GameCanvas.hideWaiting();
					GameCanvas.showInfo(in.readUTF());
					break;
				}
				case 115: {
					// The job offered on the home page.
					DataInputStream in = packet.reader();
					HomeScreen.current.jobId = in.readShort();
					HomeScreen.current.jobName = in.readUTF();
					HomeScreen.current.pay = in.readInt();
					HomeScreen.current.seconds = in.readByte();
					GameCanvas.hideWaiting();
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
