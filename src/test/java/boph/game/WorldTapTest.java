package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tile flags as the fire key reaches them on the world maps, and the travel they lead to. */
public class WorldTapTest {
    @BeforeClass
    public static void login() throws Exception {
        Harness.login("tapper");
    }

    /** Stands the player on tile (col, row) and presses key: a step into the tile there, or fire. */
    static void tap(int col, int row, int key) {
        GameCanvas.closePopup();
        while (Harness.dialogShown()) { // its last option: "Không", "Đóng", "Hủy" or "OK"
            Harness.press(2);
            Harness.press(5);
        }
        GameCanvas.mainScreen.onEnter();
        GameMidlet.player.x = col * 24 + 12;
        GameMidlet.player.y = row * 24 + 12;
        Harness.tick(1);
        Harness.press(key);
    }

    static void onMap(int mapId, int x, int y) {
        Harness.waitFor("map " + mapId, () -> TileMap.currentMapId == mapId - 1 && GameCanvas.currentScreen == GameCanvas.mainScreen
                && GameMidlet.player.x == x && GameMidlet.player.y == y);
    }

    static void served(String request) {
        Harness.waitFor(request, () -> standin.WorldService.requests.contains(request));
    }

    @Test
    public void shopsMenusAndPanelsOpen() {
        int[][] shops = { { 22, 1 }, { 23, 2 }, { 24, 3 }, { 25, 6 }, { 26, 7 }, { 27, 8 }, { 18, 8 } };
        for (int[] shop : shops) { // 131 last: Skills.show() reopens the last shop
            tap(shop[0], 1, 2);
            assertSame(Skills.instance, GameCanvas.currentScreen);
            assertEquals(shop[1], Skills.current);
        }
        GameCanvas.mainScreen.onEnter();
        Harness.press(5); // fire: the tile the last step pointed at
        assertSame(Skills.instance, GameCanvas.currentScreen);
        tap(20, 1, 2);
        assertTrue(GameCanvas.popupMenu.visible);
        for (int col : new int[] { 30, 31 }) {
            tap(col, 1, 2);
            assertTrue(Harness.dialogShown());
        }
    }

    @Test
    public void doorsAndTheActionReachTheServer() {
        for (int col : new int[] { 6, 7, 8, 9 }) {
            tap(col, 1, 2);
            Harness.waitFor("a game's rooms", () -> GameCanvas.currentScreen != GameCanvas.mainScreen);
        }
        for (int[] door : new int[][] { { 14, 7, 10 }, { 15, 8, 11 }, { 16, 11, 13 } }) {
            tap(door[0], 1, 2);
            served("83 " + door[1] + " -1");
            Harness.waitFor("map " + door[2], () -> TileMap.currentMapId == door[2] - 1);
            ShopTest.tap(0); // its door back
            Harness.waitFor("map 1", () -> TileMap.currentMapId == 0);
        }
        served("83 2 -1");
        served("83 5 -1");
        Skills.current = 3;
        tap(34, 1, 2);
        served("84 3");
        assertEquals(0, TileMap.currentMapId);
    }

    @Test
    public void aDoorToAnotherMapAndBack() {
        tap(4, 1, 2);
        onMap(2, 72, 36); // beside map 2's door 134 back
        tap(15, 1, 2); // storage: not the player's farm
        assertTrue(Harness.dialogShown());
        tap(2, 1, 2);
        onMap(1, 120, 36); // beside map 1's door 135
    }

    @Test
    public void theLobbyDoorOpensTheFarmScreenAndTheWayBack() {
        tap(12, 1, 2);
        Harness.waitFor("the farm lobby", () -> TileMap.currentMapId == 14 && GameCanvas.currentScreen == HudController.getInstance());
        assertEquals(10, GameMidlet.gameMode);
        GameMidlet.player.x = 36; // beside the lobby's door 134 at (0, 3)
        GameMidlet.player.y = 3 * 24 + 12;
        Harness.tick(1);
        Harness.press(4);
        onMap(1, 288, 36); // under the lobby door, beside the 144 marker
        assertEquals(0, GameMidlet.gameMode);
    }

    @Test
    public void navigationLeadsToMap2ThenWalksThere() {
        tap(33, 1, 2);
        served("85 " + GameMidlet.player.id);
        onMap(2, 72, 36);
        tap(5, 1, 2); // 74 on map 2: the server walks the player to (17, 5)
        Harness.waitFor("the walk", () -> GameMidlet.player.x == 17 * 24 + 12 && GameMidlet.player.y == 5 * 24 + 12);
        tap(2, 1, 2);
        onMap(1, 120, 36);
    }

    @Test
    public void exitsAskThenLeave() {
        tap(1, 3, 4);
        assertTrue(Harness.dialogShown());
        Harness.press(5); // "Có"
        onMap(10, 72, 36);
        tap(2, 1, 2);
        onMap(1, 36, 96); // beside exit 149
        tap(38, 3, 6);
        Harness.press(5);
        onMap(13, 72, 36);
        tap(2, 1, 2);
        onMap(1, 38 * 24 + 12, 96); // beside exit 167
    }

    @Test
    public void theGateMenuClosesOrTravels() {
        tap(6, 5, 2);
        assertTrue(Harness.dialogShown());
        Harness.press(8);
        Harness.press(5); // "Đóng"
        assertFalse(Harness.dialogShown());
        tap(6, 5, 2);
        Harness.press(5); // "OK"
        onMap(11, 4 * 24 + 12, 6 * 24 + 12); // on the gate's other end
        for (int page = 0; page < 4; page++) { // the four 81 tiles
            tap(5 + page, 1, 2);
            assertEquals(3, Skills.current);
            assertEquals(page, Skills.page);
        }
        tap(4, 6, 5); // fire on the gate under the player, then "OK"
        Harness.press(5);
        onMap(1, 6 * 24 + 12, 4 * 24 + 12);
    }

    @Test
    public void theWeatherSpotStartsTheBeam() {
        WeatherEffect.active = false;
        tap(2, 1, 2);
        assertTrue(WeatherEffect.active);
        Harness.tick(30);
        assertFalse(WeatherEffect.active);
    }
}
