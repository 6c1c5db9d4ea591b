package boph.game;

import static boph.game.RoomTest.await;
import static boph.game.RoomTest.b;
import static boph.game.RoomTest.inject;
import static boph.game.RoomTest.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Phỏm: a whole hand against the stand-in's robots, then each packet through the handlers. */
public class PhomTest {
    @BeforeClass
    public static void login() throws Exception {
        Harness.login("phom");
    }

    /** At board 5 of room 3: me, An (the master), an empty seat, Bình; An plays first. */
    static PhomScreen table() throws Exception {
        RoomTest.door(5);
        inject(8, b(3, 5), 901, 0, me(), "tôi", 100, b(0), 1, false, 901, "An", 100, b(0), 1, true, -1, 902, "Bình", 100, b(0), 1, true);
        phom(20, b(1, 0, 13, 26, 1, 2, 3, 40, 41, 51), 901, 902); // A♠ A♣ A♦ 2♠ 3♠ 4♠ 2♥ 3♥ K♥
        return PhomScreen.getInstance();
    }

    static void phom(int type, Object... values) throws Exception {
        Object[] all = new Object[values.length + 1];
        all[0] = b(3, 5);
        System.arraycopy(values, 0, all, 1, values.length);
        inject(type, all);
    }

    static String cards(Vector row) {
        List<Byte> values = new ArrayList<>();
        for (Object card : row) {
            values.add(((Card) card).value);
        }
        return values.toString();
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
        int cards = t.deck; // every card is on the table, in a hand or in the deck
        for (int i = 0; i < 4; i++) {
            cards += t.discards[i].size() + t.lays[i].size() + t.results[i].size();
        }
        assertEquals(52, cards);
    }

    @Test
    public void dealTurnDiscardAndTake() throws Exception {
        PhomScreen t = table();
        assertTrue(RoomManager.inGame);
        assertEquals("9 10 0 9", t.hand.size() + " " + t.counts[1] + " " + t.counts[2] + " " + t.counts[3]);
        phom(63, b(1));
        phom(68, b(4));
        inject(68, b(3, 6, 5)); // another board's
        assertEquals("[4] 9", cards(t.discards[1]) + " " + t.counts[1]);
        phom(63, b(0));
        assertTrue(t.myTurn());
        phom(64, me(), true, b(4, 20));
        assertEquals("[] [4] 10 20", cards(t.discards[1]) + " " + cards(t.taken[0]) + " " + t.hand.size() + " " + t.deck);
        phom(68, b(51));
        assertEquals("-1 [51]", Card.indexOf(t.hand, 51) + " " + cards(t.discards[0]));
        table(); // a new board and deal: no deck count until the first 64
        assertEquals(0, t.deck);
    }

    @Test
    public void drawsLaysAndTheOptionalBytesOf21_64_67() throws Exception {
        PhomScreen t = table();
        phom(64, 902, false, b(19)); // Bình draws: no card
        assertEquals("10 19", t.counts[3] + " " + t.deck);
        phom(63, b(0));
        phom(67, false); // no card: the deck is out
        assertTrue(GameCanvas.notices.contains("Hết bài") && !t.drawn);
        phom(67, true, b(12));
        assertEquals(12, ((Card) t.hand.lastElement()).value);
        phom(49, me(), 1);
        assertEquals("Hạ 1", t.marks[0]);
        phom(21, me(), me(), b(0, 0));
        phom(21, me(), me(), b(26, 0));
        phom(21, me(), me(), b(13, 0));
        phom(21, 901, me(), b(39, 26)); // An sends A♥ after A♦
        assertEquals("[0, 13, 26, 39] 7 9", cards(t.lays[0]) + " " + t.hand.size() + " " + t.counts[1]);
        phom(21, me(), me(), b(-1)); // done: no hit card
        assertTrue(GameCanvas.notices.contains("tôi hạ xong"));
        phom(49, 902, 0);
        assertEquals("Móm", t.marks[3]);
    }

    @Test
    public void specialWinShownHandsResultSeparatorsAndReset() throws Exception {
        PhomScreen t = table();
        phom(69, 901, 1, 2, 3, 4);
        assertEquals("Ù", t.marks[1]);
        phom(65, 901, true, false, 0, 0, 0, 0, b(7, 8));
        phom(65, 902, false, true, 0, 0, 0, 0);
        assertEquals("[7, 8] Nhất Móm", cards(t.shown[1]) + " " + t.marks[1] + " " + t.marks[3]);
        // twelve cards in the first row (the last overwrites the eleventh), an empty row, and a
        // surplus separator that stays on the last row
        phom(51, 1, 2, 3, 4, -300, 900, 0, -600, b(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1, -1, 20, -1, 30, -1, 31));
        assertEquals(900, t.winnings[1]);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11] [] [20] [31]", cards(t.results[0]) + " " + cards(t.results[1]) + " " + cards(t.results[2]) + " " + cards(t.results[3]));
        assertTrue(RoomManager.finished && !RoomManager.inGame);
        phom(70, 0);
        assertFalse(RoomManager.finished);
        assertEquals(0, t.hand.size());
        assertNull(t.marks[1]);
    }

    @Test
    public void restoreStateTerminatorsAndCapsOf62() throws Exception {
        PhomScreen t = table();
        // taken: three without a terminator, none, one ended by -2, none; discards: the fifth of a
        // row overwrites the fourth
        phom(62, b(3), 901, 902, 17, b(1, 2, 3, -1, 5, -2, -1, 10, 11, 12, 14, 15, -1, 20, -1, -1, 30));
        assertEquals("3 1 17", t.turn + " " + t.first + " " + t.deck);
        assertEquals("[1, 2, 3] [] [5] []", cards(t.taken[0]) + " " + cards(t.taken[1]) + " " + cards(t.taken[2]) + " " + cards(t.taken[3]));
        assertEquals("[10, 11, 12, 15] [20] [] [30]", cards(t.discards[0]) + " " + cards(t.discards[1]) + " " + cards(t.discards[2]) + " " + cards(t.discards[3]));
    }
}
