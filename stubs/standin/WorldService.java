/*
 * Part of the stand-in game server (not the real one): the world. It keeps each player's map,
 * answers doors (83), the action (84), navigation (85) and gates (86), and sends the spawners
 * (-41) and gates (-85) of a map the player enters. A move is -24: player id, position
 * (x << 16 | y in pixels, -1 = beside the way back to the map left) and map.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WorldService implements Service {
    /** The world maps the client ships; the farm helper's 14 and 15 count too. */
    static final int[] MAPS = { 1, 2, 10, 11, 13, 14, 15 };
    /** Doors that open a game's rooms (packet 61): door flag, game id. */
    static final int[][] GAME_DOORS = { { 2, 1 }, { 3, 3 }, { 4, 5 }, { 5, 7 } };
    /** Door flag, map: the farm lobby and the doors whose map f + 1 does not ship; any other door flag f leads to map f + 1. */
    static final int[][] MAP_DOORS = { { 6, 15 }, { 7, 10 }, { 8, 11 }, { 11, 13 } };
    /** Spawners: map, tile x, tile y, map item type, direction, speed. */
    static final int[][] SPAWNERS = { { 2, 8, 3, 2, 0, 0 }, { 11, 12, 5, 1, 0, 0 } };
    /** Gates: id, object image, then points of tile x, y and map; with their titles. */
    static final int[][] GATES = { { 1, 2, 6, 4, 1, 4, 6, 11 } };
    static final String[] GATE_TITLES = { "C\u1ed5ng th\u00e0nh" };
    /** Navigation (85): map, then the map it leads to, or -1 and the tile it walks the player to (-14). */
    static final int[][] NAVIGATION = { { 1, 2, 0, 0 }, { 2, -1, 17, 5 } };
    /** Zones sent after arriving (-11): map, columns, rows, start x, start y, then open cells x, y. */
    static final int[][] ZONES = { { 2, 4, 3, 12, 3, 13, 3, 14, 5 } };
    /** The requests handled, as "type values...", for the tests. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    @Override
    public boolean handle(Client c, int type, DataInputStream in) throws IOException {
        switch (type) {
            case 83: {
                int flag = in.readByte();
                int param = in.readShort();
                requests.add("83 " + flag + " " + param);
                for (int[] door : GAME_DOORS) {
                    if (door[0] == flag) {
                        RoomService.enterGame(c, door[1]);
                        return true;
                    }
                }
                int mapId = flag + 1;
                for (int[] door : MAP_DOORS) {
                    mapId = door[0] == flag ? door[1] : mapId;
                }
                move(c, mapId, -1);
                return true;
            }
            case 84:
                requests.add("84 " + in.readByte());
                return true;
            case 85: {
                requests.add("85 " + in.readInt());
                int x = in.readShort() / 24;
                int y = in.readShort() / 24;
                for (int[] nav : NAVIGATION) {
                    if (nav[0] == c.player.mapId && nav[1] != -1) {
                        move(c, nav[1], -1);
                        return true;
                    }
                    if (nav[0] == c.player.mapId) {
                        // the steps, phone digits, from the player's tile to the spot
                        Frame f = new Frame(-14);
                        f.out.writeShort(x);
                        f.out.writeShort(y);
                        f.out.writeShort(Math.abs(nav[2] - x) + Math.abs(nav[3] - y));
                        for (; x != nav[2]; x += Integer.signum(nav[2] - x)) {
                            f.out.writeByte(nav[2] > x ? 6 : 4);
                        }
                        for (; y != nav[3]; y += Integer.signum(nav[3] - y)) {
                            f.out.writeByte(nav[3] > y ? 8 : 2);
                        }
                        c.send(f);
                        return true;
                    }
                }
                move(c, 0, -1);
                return true;
            }
            case 86: {
                int id = in.readShort();
                requests.add("86 " + id);
                for (int[] gate : GATES) {
                    for (int p = 2; gate[0] == id && p < gate.length; p += 3) {
                        if (gate[p + 2] != c.player.mapId) {
                            move(c, gate[p + 2], (gate[p] * 24 + 12) << 16 | gate[p + 1] * 24 + 12);
                            return true;
                        }
                    }
                }
                move(c, 0, -1);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Moves the player to a map (-24) after its spawners and gates, then sends the map's zones; a
     * map the client does not ship answers "nothing there" (target -1).
     */
    public static void move(Client c, int mapId, int position) throws IOException {
        boolean known = false;
        for (int m : MAPS) {
            known |= m == mapId;
        }
        Frame f = new Frame(-24);
        if (!known) {
            f.out.writeShort(-1);
            c.send(f);
            return;
        }
        enterMap(c, mapId);
        f.out.writeShort(c.player.id);
        f.out.writeInt(position);
        f.out.writeByte(mapId);
        c.send(f);
        for (int[] zone : ZONES) {
            if (zone[0] == mapId) {
                Frame z = new Frame(-11);
                DataOutputStream out = z.out;
                out.writeByte(0);
                for (int i = 0; i < 5; i++) {
                    out.writeShort(zone[i]);
                }
                out.writeByte((zone.length - 5) / 2);
                for (int i = 5; i < zone.length; i++) {
                    out.writeShort(zone[i]);
                }
                c.send(z);
            }
        }
    }

    /** The player is now on mapId: its spawners (-41), then the map and its gates (-85). */
    public static void enterMap(Client c, int mapId) throws IOException {
        c.player.mapId = mapId;
        Frame spawners = new Frame(-41);
        int count = 0;
        for (int[] s : SPAWNERS) {
            count += s[0] == mapId ? 1 : 0;
        }
        spawners.out.writeShort(count);
        for (int[] s : SPAWNERS) {
            if (s[0] == mapId) {
                spawners.out.writeShort(s[1]);
                spawners.out.writeShort(s[2]);
                spawners.out.writeByte(s[3]);
                spawners.out.writeByte(s[4]);
                spawners.out.writeByte(s[5]);
            }
        }
        c.send(spawners);
        Frame gates = new Frame(-85);
        DataOutputStream out = gates.out;
        out.writeByte(mapId);
        int n = 0;
        for (int[] g : GATES) {
            n += on(g, mapId) ? 1 : 0;
        }
        out.writeByte(n);
        for (int i = 0; i < GATES.length; i++) {
            int[] g = GATES[i];
            if (on(g, mapId)) {
                out.writeShort(g[0]);
                out.writeUTF(GATE_TITLES[i]);
                out.writeByte(g[1]);
                out.writeByte((g.length - 2) / 3);
                for (int p = 2; p < g.length; p++) {
                    if ((p - 2) % 3 == 2) {
                        out.writeByte(g[p]);
                    } else {
                        out.writeShort(g[p]);
                    }
                }
            }
        }
        c.send(gates);
    }

    private static boolean on(int[] gate, int mapId) {
        for (int p = 4; p < gate.length; p += 3) {
            if (gate[p] == mapId) {
                return true;
            }
        }
        return false;
    }
}
