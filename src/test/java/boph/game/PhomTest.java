package boph.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static boph.game.RoomTest.await;
import static boph.game.RoomTest.inject;
import static boph.game.RoomTest.me;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Phỏm of issue 8: a whole hand against the stand-in's robots, then each packet through the handlers. */
public class PhomTest {
    @BeforeClass
    public static void login() throws Exception {
        Harness.login("phom");
    }

    /** At board 5 of room 3: me, An (the master), an empty seat, Bình. */
    static PhomScreen table() throws Exception {
        RoomTest.door(5);
        inject(8, (byte) 3, (byte) 5, 901, 0, me(), "tôi", 100, (byte) 0, 1, false,
                901, "An", 100, (byte) 0, 1, true, -1, 902, "Bình", 100, (byte) 0, 1, true);
        // A♠ A♣ A♦ 2♠ 3♠ 4♠ 2♥ 3♥ K♥; An plays first
        phom(20, (byte) 1, (byte) 0, (byte) 13, (byte) 26, (byte) 1, (byte) 2, (byte) 3, (byte) 40, (byte) 41, (byte) 51, 901, 902);
        return PhomScreen.getInstance();
    }

    static void phom(int type, Object... values) throws Exception {
        Object[] all = new Object[values.length + 2];
        all[0] = (byte) 3;
        all[1] = (byte) 5;
        System.arraycopy(values, 0, all, 2, values.length);
        inject(type, all);
    }

    static int value(java.util.Vector cards, int i) {
        return ((Card) cards.elementAt(i)).value;
    }

    @Test
    public void aWholeHandAgainstTheRobots() {
        RoomTest.sit(5, 1, 3); // two robots
        PhomScreen t = PhomScreen.getInstance();
        int money = GameMidlet.player.getMoney();
        Harness.press(5); // "Bắt đầu"
        await("the deal", () -> t.hand.size() >= 9);
        await("the result", () -> {
            if (t.myTurn()) {
                Harness.press(5); // "Bốc", then "Đánh" the focused card
            }
            return RoomManager.finished;
        });
        int mine = RoomManager.seatOf(me());
        await("the money", () -> GameMidlet.player.getMoney() == money + t.winnings[mine]);
        assertEquals(0, Arrays.stream(t.winnings).sum());
        assertTrue(Arrays.asList(t.marks).contains("Nhất"));
        // every card is on the table, in a hand or in the deck
        int cards = t.deck;
        for (int i = 0; i < 4; i++) {
            cards += t.discards[i].size() + t.lays[i].size() + t.results[i].size();
        }
        assertEquals(52, cards);
    }

    @Test
    public void dealTurnDiscardAndTake() throws Exception {
        PhomScreen t = table();
        assertTrue(RoomManager.inGame);
        assertEquals(9, t.hand.size());
        assertEquals(10, t.counts[1]);
        assertEquals(0, t.counts[2]);
        phom(63, (byte) 1);
        phom(68, (byte) 4);
        assertEquals(9, t.counts[1]);
        inject(68, (byte) 3, (byte) 6, (byte) 5); // another board's
        assertEquals(1, t.discards[1].size());
        phom(63, (byte) 0);
        assertTrue(t.myTurn());
        phom(64, me(), true, (byte) 4, (byte) 20);
        assertEquals(0, t.discards[1].size());
        assertEquals(4, value(t.taken[0], 0));
        assertEquals(10, t.hand.size());
        assertEquals(20, t.deck);
        phom(68, (byte) 51);
        assertEquals(-1, Card.indexOf(t.hand, 51));
        assertEquals(51, value(t.discards[0], 0));
    }

    @Test
    public void drawsLaysAndTheOptionalBytesOf21_64_67() throws Exception {
        PhomScreen t = table();
        phom(64, 902, false, (byte) 19); // Bình draws: no card
        assertEquals(10, t.counts[3]);
        assertEquals(19, t.deck);
        phom(63, (byte) 0);
        phom(67, false); // no card: the deck is out
        assertTrue(GameCanvas.notices.contains("Hết bài") && !t.drawn);
        phom(67, true, (byte) 12);
        assertEquals(12, value(t.hand, 9));
        phom(49, me(), 1);
        assertEquals("Hạ 1", t.marks[0]);
        phom(21, me(), me(), (byte) 0, (byte) 0);
        phom(21, me(), me(), (byte) 26, (byte) 0);
        phom(21, me(), me(), (byte) 13, (byte) 0);
        phom(21, 901, me(), (byte) 39, (byte) 26); // An sends A♥ after A♦
        assertEquals("[0, 13, 26, 39] 7 9", Arrays.asList(value(t.lays[0], 0), value(t.lays[0], 1), value(t.lays[0], 2), value(t.lays[0], 3)) + " " + t.hand.size() + " " + t.counts[1]);
        phom(21, me(), me(), (byte) -1); // done: no hit card
        assertTrue(GameCanvas.notices.contains("tôi hạ xong"));
        phom(49, 902, 0);
        assertEquals("Móm", t.marks[3]);
    }

    @Test
    public void specialWinShownHandsResultSeparatorsAndReset() throws Exception {
        PhomScreen t = table();
        phom(69, 901, 1, 2, 3, 4);
        assertEquals("Ù", t.marks[1]);
        phom(65, 901, true, false, 0, 0, 0, 0, (byte) 7, (byte) 8);
        assertEquals(2, t.shown[1].size());
        assertEquals("Nhất", t.marks[1]);
        phom(65, 902, false, true, 0, 0, 0, 0);
        assertEquals("Móm", t.marks[3]);
        // twelve cards for the first row (the last overwrites the eleventh), an empty row, and a
        // surplus separator that stays on the last row
        phom(51, 1, 2, 3, 4, -300, 900, 0, -600, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7,
                (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) -1, (byte) -1, (byte) 20, (byte) -1, (byte) 30, (byte) -1, (byte) 31);
        assertEquals(900, t.winnings[1]);
        assertEquals(11, t.results[0].size());
        assertEquals(11, value(t.results[0], 10));
        assertEquals(0, t.results[1].size());
        assertEquals(20, value(t.results[2], 0));
        assertEquals(1, t.results[3].size());
        assertEquals(31, value(t.results[3], 0));
        assertTrue(RoomManager.finished && !RoomManager.inGame);
        phom(70, 0);
        assertFalse(RoomManager.finished);
        assertEquals(0, t.hand.size());
        assertNull(t.marks[1]);
    }

    @Test
    public void restoreStateTerminatorsAndCapsOf62() throws Exception {
        PhomScreen t = table();
        phom(62, (byte) 3, 901, 902, 17, (byte) 1, (byte) 2, (byte) 3, (byte) -1, (byte) 5, (byte) -2, (byte) -1,
                (byte) 10, (byte) 11, (byte) 12, (byte) 14, (byte) 15, (byte) -1, (byte) 20, (byte) -1, (byte) -1, (byte) 30);
        assertEquals(3, t.turn);
        assertEquals(1, t.first);
        assertEquals(17, t.deck);
        assertEquals(3, t.taken[0].size()); // three cards carry no terminator
        assertEquals(0, t.taken[1].size());
        assertEquals(5, value(t.taken[2], 0));
        assertEquals(0, t.taken[3].size());
        assertEquals(4, t.discards[0].size()); // the fifth overwrites the fourth
        assertEquals(15, value(t.discards[0], 3));
        assertEquals(20, value(t.discards[1], 0));
        assertEquals(0, t.discards[2].size());
        assertEquals(30, value(t.discards[3], 0));
    }
}
