package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import org.junit.Test;

public class FarmSmokeTest {
    @Test
    public void smoke() throws Exception {
        Harness.login("smoker");
        GameMidlet.player.x = 12 * 24 + 12;
        GameMidlet.player.y = 1 * 24 + 12;
        Harness.tick(1);
        Harness.press(2);
        Harness.waitFor("lobby", () -> TileMap.currentMapId == 14 && GameCanvas.currentScreen == HudController.getInstance());
        System.out.println("lobby player " + GameMidlet.player.x + "," + GameMidlet.player.y);
        GameMidlet.player.x = 3 * 24 + 12;
        GameMidlet.player.y = 2 * 24 + 12;
        Harness.tick(1);
        Harness.press(4);
        Harness.waitFor("farm", () -> TileMap.currentMapId == 13);
        System.out.println("farm player " + GameMidlet.player.x + "," + GameMidlet.player.y + " units " + TileMap.units.size() + " objects " + TileMap.mapObjects.size());
        Harness.tick(100);
        System.out.println("dialog " + GameCanvas.dialogText + " center " + (HudController.getInstance().centerButton));
        for (int i = 0; i < TileMap.units.size(); i++) { Character c = (Character) TileMap.units.elementAt(i); System.out.println(c + " " + c.x + "," + c.y); }
    }
}
