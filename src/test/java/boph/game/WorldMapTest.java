package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The world map: walking, the target, the map-data packets, the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest {
    @BeforeClass
    public static void login() throws Exception {
        // One login for the whole class; every test after it works on that player.
        Harness.login("walker");
    }

    /**
     * The player must be online, because Client.find returns null for a player with no connection.
     */
    static void send(int type, int... shorts) throws Exception {
        standin.Frame f = new standin.Frame(type);
        for (int s : shorts) {
            // Each value is sent as two bytes, so -1 goes out as 0xFFFF.
            f.out.writeShort(s);
        }
        standin.Client.find(GameMidlet.player.id).send(f);
    }

    @Test
    public void arrivesBesideTheWayInThenWalksOnTheFloor() {
        Monster p = GameMidlet.player;
        // arrival: beside marker 143 at (2, 0), where the beam starts
        assertEquals(0, TileMap.currentMapId);
        assertEquals(72, p.x);
        assertEquals(36, p.y);
        // The beam starts at the centre of column 2 (60 px) and at the bottom of the 8 rows (192
        // px).
        assertEquals(2 * 24 + 12, WeatherEffect.origin.x);
        assertEquals(8 * 24, WeatherEffect.origin.y);
        for (int i = 0; i < 6; i++) {
            Harness.press(6);
            // Eight ticks after each press let the 24-px step finish before the next press.
            Harness.tick(8);
        }
        assertEquals(72 + 6 * 24, p.x);
        // While the camera is not at a map edge, it keeps the player at centerX.
        assertEquals(p.x - GameCanvas.centerX, Camera.x);
        for (int i = 0; i < 6; i++) { // row 7 is wall
            Harness.press(8);
            Harness.tick(8);
        }
        assertEquals(6 * 24 + 12, p.y);
        // At the bottom edge the camera is clamped to the map height minus the screen height.
        assertEquals(TileMap.mapHeight * 24 - GameCanvas.height, Camera.y);
    }

    @Test
    public void nightLightsGlideToTheHazardSpots() {
        GameCanvas.tileMap.loadMap(2); // hazard tiles 118 at columns 9 and 12 of the top row
        // Even after a second load there must be exactly two starts, one for each hazard tile, so
        // reloading must not add to the list.
        GameCanvas.tileMap.loadMap(2);
        assertEquals(2, TileMap.hazardStarts.size());
        Effects.getInstance();
        Effects.start();
        Harness.tick(100);
        // After 100 ticks every queued light has moved from the queue into the active list.
        assertEquals(0, Effects.queue.size());
        for (int i = 0; i < 2; i++) {
            // Lights and hazard points are paired by index.
            Point light = (Point) Effects.active.elementAt(i), spot = (Point) TileMap.hazardPoints.elementAt(i);
            assertEquals(spot.x, light.x);
            assertEquals(spot.y, light.y);
        }
        // Loads map 1 again so the tests that follow see the usual map.
        GameCanvas.tileMap.loadMap(1);
    }

    @Test
    public void rules() {
        assertEquals(40, TileMap.mapWidth); // 320 bytes, 8 rows
        // (30, 50) is column 1, row 2 with 24-px tiles, giving index 2 * 40 + 1 = 81; (30, 10)
        // lies in row 0, which is not walkable.
        assertTrue(TileMap.isWalkable(30, 50));
        assertFalse(TileMap.isWalkable(30, 10));
        assertEquals(2 * 40 + 1, TileMap.getTileIndex(30, 50));
        assertEquals(-1, TileMap.getTileIndex(-1, 50));
        // Off the map, the index is -1 and the tile is -2.
        assertEquals(-2, TileMap.getTileAt(-1, 50));
        Vector v = new Vector();
        Actor a = new Actor(0, 5), b = new Actor(0, 9), c = new Actor(0, 1);
        v.addElement(a);
        v.addElement(b);
        v.addElement(c);
        // The sort works in place and returns the same Vector, ordered c, a, b by the second
        // constructor argument (1, 5, 9).
        assertSame(v, TileMap.sortByY(v));
        assertSame(c, v.elementAt(0));
        assertSame(b, v.elementAt(2));
    }

    @Test
    public void aUnitInRangeIsTheTargetAndTiepCycles() {
        Monster p = GameMidlet.player, m1 = new Monster(), m2 = new Monster();
        m1.id = 501;
        // Both units are one tile from the player, so both are in range.
        m1.x = p.x + 24;
        m1.y = p.y;
        m2.id = 502;
        m2.x = p.x;
        m2.y = p.y + 24;
        TileMap.units.addElement(m1);
        TileMap.units.addElement(m2);
        Harness.tick(1);
        // m1, added first, is the one picked and is shared with Skills.
        assertSame(m1, TileMap.selectedTarget);
        assertSame(m1, Skills.targetMonster);
        Harness.tick(1);
        assertSame(TileMap.nextTargetButton, GameCanvas.mainScreen.rightButton);
        // Key 13 steps to the next unit in range and wraps from the last back to the first.
        Harness.press(13);
        assertSame(m2, TileMap.selectedTarget);
        Harness.press(13);
        assertSame(m1, TileMap.selectedTarget);
        m1.x += 100;
        m2.x += 100;
        // Once both units are 100 px further away, two ticks clear the target and its button.
        Harness.tick(2);
        assertNull(TileMap.selectedTarget);
        assertNull(GameCanvas.mainScreen.rightButton);
        // Removed so arrivesBeside… and later tests see only the map's own units.
        TileMap.units.removeElement(m1);
        TileMap.units.removeElement(m2);
    }

    @Test
    public void mapDataPackets() throws Exception {
        // The tree's size comes from map item type 1, so the types must be loaded before the
        // packet.
        Harness.waitFor("the map item types", () -> Zones.findMapItemType(1) != null);
        // -41 a tree (type 1, 1x2 tiles) at (20, 4); -85 says it is map 1's
        standin.Frame f = new standin.Frame(-41);
        f.out.writeShort(1);
        f.out.writeShort(20);
        f.out.writeShort(4);
        f.out.write(new byte[] { 1, 0, 0 });
        standin.Client.find(GameMidlet.player.id).send(f);
        f = new standin.Frame(-85);
        f.out.write(new byte[] { 1, 0 });
        standin.Client.find(GameMidlet.player.id).send(f);
        // The spawner's map comes from the later -85 packet, not from -41.
        Harness.waitFor("the spawner's map", () -> Zones.spawners.size() == 1 && ((Spawner) Zones.spawners.elementAt(0)).mapId == 1);
        GameCanvas.tileMap.loadMap(1);
        assertEquals(48, TileMap.getTileAt(20 * 24, 4 * 24));
        // The tree is 1x2 tiles, so both (20, 4) and (20, 5) read 48.
        assertEquals(48, TileMap.getTileAt(20 * 24, 5 * 24));
        boolean placed = false;
        for (int i = 0; i < TileMap.mapObjects.size(); i++) {
            Object o = TileMap.mapObjects.elementAt(i);
            // (480, 96) is tile (20, 4) times 24.
            placed |= o instanceof Spawner && ((Spawner) o).x == 480 && ((Spawner) o).y == 96;
        }
        assertTrue(placed);

        // -14: the player walks from (5, 2) right then down
        f = new standin.Frame(-14);
        f.out.writeShort(5);
        f.out.writeShort(2);
        f.out.writeShort(2);
        // The two steps use the same direction keys as walking: 6 is right and 8 is down, ending
        // at (6, 3), the centre at (156, 84).
        f.out.write(new byte[] { 6, 8 });
        standin.Client.find(GameMidlet.player.id).send(f);
        Harness.waitFor("the walk", () -> GameMidlet.player.x == 6 * 24 + 12 && GameMidlet.player.y == 3 * 24 + 12);

        // -11: a 2x2 zone from (25, 2) fenced, (26, 3) left open
        f = new standin.Frame(-11);
        f.out.writeByte(0);
        for (int s : new int[] { 1, 2, 2, 25, 2 }) {
            f.out.writeShort(s);
        }
        f.out.writeByte(1);
        f.out.writeShort(26);
        f.out.writeShort(3);
        standin.Client.find(GameMidlet.player.id).send(f);
        // Only (26, 3), the tile left open, reads 39; the other zone tiles read 48.
        Harness.waitFor("the zone", () -> TileMap.getTileAt(26 * 24, 3 * 24) == 39 && TileMap.getTileAt(25 * 24, 3 * 24) == 48);
        assertEquals(48, TileMap.getTileAt(26 * 24, 2 * 24));

        // -24 for nobody: nothing moves, the waiting ends
        GameCanvas.showWaiting();
        // -1 matches no unit, so only the waiting dialog is affected.
        send(-24, -1);
        Harness.waitFor("the waiting to end", () -> !Harness.dialogShown());
        assertEquals(0, TileMap.currentMapId);

        // -41 with more spawners than a byte counts, tree i at (i, 0)
        f = new standin.Frame(-41);
        // 130 is more than a signed byte's 127, so the count has to travel as a short.
        f.out.writeShort(130);
        for (int i = 0; i < 130; i++) {
            // i << 16 writes two shorts, i then 0, for the position; i = 3 gives 0x00030000, which
            // is (3, 0).
            f.out.writeInt(i << 16);
            f.out.write(new byte[] { 1, 0, 0 });
        }
        standin.Client.find(GameMidlet.player.id).send(f);
        Harness.waitFor("130 spawners", () -> Zones.spawners.size() == 130);
    }
}
