/*
 * Decodes server list packets by their type code and hands the decoded data to Zones or Navigator:
 * spawners, map item types, item info, a move target, avatar parts, image data, a cell path and
 * zone cells. Each case reads its fields in a fixed wire order and builds plain data objects,
 * usually collected in a Vector. Parts and image data are also indexed into arrays by id before
 * storage. Unknown types fall through to a no-op, and any read exception is caught and printed, so
 * a short packet drops only that update.
 */
package boph.game;

import java.util.Vector;

public final class ListPacketHandler implements PacketHandler {
	/**
	 * Shared instance; the class keeps no state of its own.
	 */
	public static ListPacketHandler instance = new ListPacketHandler();

	@Override
	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case -41: {
					Vector vector = new Vector();
					// The count is a signed short, so a negative value makes the loop run zero
					// times and an empty list is stored.
					short numNPC = packet.reader().readShort();
					for (int b = 0; b < numNPC;) {
						Spawner auto_move;
						(auto_move = new Spawner()).x = packet.reader().readShort();
						auto_move.y = packet.reader().readShort();
						auto_move.type = packet.reader().readByte();
						auto_move.direction = packet.reader().readByte();
						auto_move.speed = packet.reader().readByte();
						vector.addElement(auto_move);
						b++;
					}
					// Zones is only called after every entry has been read; an exception partway
					// skips this call, so no partial list is stored.
					Zones.setSpawners(vector);

					break;
				}
				case -40: {
					short i_nNPC = packet.reader().readShort();
					Vector vector2 = new Vector();
					for (int b = 0; b < i_nNPC; ++b) {
						MapItemType template = new MapItemType();
						template.id = packet.reader().readShort();
						template.name = packet.reader().readUTF();
						template.description = packet.reader().readUTF();
						template.imageId = packet.reader().readShort();
						template.iconId = packet.reader().readShort();
						template.width = packet.reader().readByte();
						template.height = packet.reader().readByte();
						template.price = packet.reader().readInt();
						template.currency = packet.reader().readByte();
						template.slots = new Vector();

						// The cell count is a signed byte, so at most 127 cells, each an x,y pair
						// of bytes.
						byte i_nblock = packet.reader().readByte();
						for (byte cellIndex = 0; cellIndex < i_nblock; ++cellIndex) {
							Point point = new Point();
							point.x = packet.reader().readByte();
							point.y = packet.reader().readByte();
							template.slots.addElement(point);
						}

						vector2.addElement(template);
					}
					Zones.saveMapItemTypes(vector2);

				}
					break;
				case -37: {
					short i_nNpc = packet.reader().readShort();
					Vector vector = new Vector();
					for (int i = 0; i < i_nNpc;) {
						ItemInfo item;
						(item = new ItemInfo()).id = packet.reader().readShort();
						item.name = packet.reader().readUTF();
						item.description = packet.reader().readUTF();
						// Only the first price slot is filled from this packet.
						item.prices[0] = packet.reader().readInt();
						item.type = packet.reader().readByte();
						item.typeNameIndex = packet.reader().readShort();
						vector.addElement(item);
						i++;
					}
					Zones.saveItemInfo(vector);

					break;
				}
				case -24: {
					short targetId = packet.reader().readShort();
					// When targetId is -1 nothing more follows, so position and zone stay 0 when
					// passed to moveTo.
					int mapPosition = 0;
					byte b_toZoneID = 0;
					if (targetId != -1) {
						mapPosition = packet.reader().readInt();
						b_toZoneID = packet.reader().readByte();
					}
					Navigator.getInstance().moveTo(targetId, mapPosition, b_toZoneID);

					break;
				}
				case -16: {
					short i_nTileMap = packet.reader().readShort();
					Vector vector2 = new Vector();
					// Tracks the largest id to size the lookup array, e.g. ids 3, 7, 5 give a
					// length-8 array indexed by id, with the gaps left null.
					short highestTileHeight = 0;
					for (int i_tmp = 0; i_tmp < i_nTileMap;) {
						AvatarPart tile = new AvatarPart();
						tile.id = packet.reader().readShort();
						if (tile.id > highestTileHeight) {
							highestTileHeight = tile.id;
						}
						tile.prices[0] = packet.reader().readInt();
						tile.prices[1] = packet.reader().readShort();
						tile.baseIndex = packet.reader().readShort();
						// -1 stays only for full definitions; referencing entries overwrite it
						// with the order read from the packet.
						tile.order = -1;
						// -1 means a full definition follows, otherwise a reference
						if (tile.baseIndex == -1) {
							tile.name = packet.reader().readUTF();
							tile.category = packet.reader().readByte();
							tile.type = packet.reader().readByte();
							tile.layer = packet.reader().readByte();
							tile.level = packet.reader().readByte();
							tile.typeNameIndex = packet.reader().readShort();

							// Fixed at 15 frames, each an image id plus x and y byte offsets.
							tile.frameImages = new short[15];
							tile.frameDx = new byte[15];
							tile.frameDy = new byte[15];
							for (int i = 0; i < 15; ++i) {
								tile.frameImages[i] = packet.reader().readShort();
								tile.frameDx[i] = packet.reader().readByte();
								tile.frameDy[i] = packet.reader().readByte();
							}
						} else {
							tile.order = packet.reader().readShort();
						}
						vector2.addElement(tile);
						++i_tmp;
					}

					AvatarPart[] tileArray = new AvatarPart[highestTileHeight + 1];
					for (int i_tmp = 0; i_tmp < vector2.size(); ++i_tmp) {
						AvatarPart tile = (AvatarPart) vector2.elementAt(i_tmp);
						// Negative ids are read but left out of the array, since they cannot index
						// it; because the maximum starts at 0, a list of only negative ids yields
						// a length-1 array of nulls.
						if (tile.id >= 0) {
							tileArray[tile.id] = tile;
						}
					}
					Zones.saveParts(tileArray);

					break;
				}
				case -15: {
					short i_nTileType = packet.reader().readShort();
					Vector vector2 = new Vector();
					short highestTileTypeID = 0;
					for (int i_tmp = 0; i_tmp < i_nTileType;) {
						ImageData tileType = new ImageData();
						tileType.id = packet.reader().readShort();
						if (tileType.id > highestTileTypeID) {
							highestTileTypeID = tileType.id;
						}
						tileType.bigImageId = packet.reader().readShort();
						// These are read unsigned, so x and y run 0 to 255.
						tileType.x = packet.reader().readUnsignedByte();
						tileType.y = packet.reader().readUnsignedByte();
						tileType.width = packet.reader().readByte();
						tileType.height = packet.reader().readByte();

						vector2.addElement(tileType);

						++i_tmp;
					}
					// Same id-indexed layout as the parts array above: length is the largest id
					// plus one, and missing ids are null.
					ImageData[] tileTypeArray = new ImageData[highestTileTypeID + 1];
					for (int i_tmp = 0; i_tmp < vector2.size(); ++i_tmp) {
						ImageData tileType = (ImageData) vector2.elementAt(i_tmp);
						if (tileType.id >= 0) {
							tileTypeArray[tileType.id] = tileType;
						}
					}
					Zones.saveImgData(tileTypeArray);

					break;
				}
				case -14: {
					MapCell move = new MapCell();
					move.x = packet.reader().readShort();
					move.y = packet.reader().readShort();
					short nSelected = packet.reader().readShort();
					// A negative count is clamped to a zero-length array so allocation does not
					// throw, and the loop below then reads nothing.
					move.path = new byte[nSelected < 0 ? 0 : nSelected];
					for (int i_tmp = 0; i_tmp < nSelected; ++i_tmp) {
						move.path[i_tmp] = packet.reader().readByte();
					}
					move.target = -1;
					// The target short is optional; it is read only when at least two bytes
					// remain, otherwise target stays -1.
					if (packet.reader().available() >= 2) {
						move.target = packet.reader().readShort();
					}
					Zones.moveCell(move);

					break;
				}
				case -11: {
					Vector vector = new Vector();
					// Both groups of cells, this one and the extra group after the grid fields, go
					// into the same Vector, so loadCells receives them concatenated with no count
					// marking the split.
					byte b_tileType = packet.reader().readByte();
					for (int i_tmp = 0; i_tmp < b_tileType; ++i_tmp) {
						MapCell selectable = new MapCell();
						selectable.x = packet.reader().readShort();
						selectable.y = packet.reader().readShort();
						vector.addElement(selectable);
					}
					short zoneId = packet.reader().readShort();
					short columns = packet.reader().readShort();
					short rows = packet.reader().readShort();
					short startX = packet.reader().readShort();
					short startY = packet.reader().readShort();
					byte extraCount = packet.reader().readByte();
					for (int i_tmp = 0; i_tmp < extraCount; ++i_tmp) {
						MapCell mapObject = new MapCell();

						mapObject.x = packet.reader().readShort();
						mapObject.y = packet.reader().readShort();
						vector.addElement(mapObject);
					}
					Zones.loadCells(vector, zoneId, columns, rows, startX, startY);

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
