package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import org.junit.Test;

/** Check for an update; it ends the MIDlet, so it has a JVM of its own. */
public class UpdateTest {
    @Test
    public void checkForAnUpdateOpensThePageAndEnds() throws Exception {
        Harness.boot();
        final String[] asked = new String[1];
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> asked[0] = text);
        new UpdateCommand(GameCanvas.instance).perform();
        Harness.waitFor("the page request", () -> asked[0] != null);
        assertTrue(asked[0].contains("info=checkupdate&game=3&version=1.3.8"));
        assertNotSame(GameMidlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
