/*
 * Part of the stand-in game server (not the real one): the rooms, boards and seats of the four games
 * behind the world's doors (Caro 1, Tiến lên 3, Cờ tướng 5, Phỏm 7), robots sitting at some boards,
 * and a Phỏm table that deals a real deck and plays the robots' seats by a simple rule.
 * Requests: 121 rooms (-> 6); -22 int room: leave the board, the room's boards (-> 14, 7);
 * 50 join (-> 8, 12, 30, 62 or 7 when full or locked); 55 chat (-> 9); -19 ready (-> 70, 16, then
 * the start: 19, or the Phỏm deal); -21 the master kicks (-> 11); 58 int bet, short room, byte board
 * (-> 30); 59 int x, short y a Caro move and 54 short from, short to, byte piece a Cờ tướng move
 * (-> 31, 19 the next player); 60 a Phỏm move: a card to discard, -1 draw, -2 take (-> 68, 67, 64,
 * and as the hand goes 63, 49, 21, 69, 65, 51, 52).
 * Cards are suit * 13 + rank, rank 0 the ace; points are rank + 1.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RoomService implements Service {
    static final int ROOMS = 3;
    static final int BOARDS = 6;
    private static final Map<Integer, Board[][]> GAMES = new HashMap<>();
    private static final Map<Client, Integer> GAME = new HashMap<>();
    private static final Map<Client, Board> AT = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextRobot = 100000;

    static final class Seat {
        final int id;
        final String name;
        final Client client;
        final int[] money;
        final int level;
        boolean ready;

        Seat(int id, String name, Client client, int[] money, int level) {
            this.id = id;
            this.name = name;
            this.client = client;
            this.money = money;
            this.level = level;
        }
    }

    static final class Board {
        final int game, room, id;
        final Seat[] seats;
        int bet, master = -1, winner = -1;
        boolean locked, playing, done;
        // the Phỏm hand, by seat
        final List<Integer> deck = new ArrayList<>();
        final List<Integer>[] hand = lists(), discards = lists(), taken = lists();
        final List<List<Integer>>[] sets = lists();
        final int[] turns = new int[4];
        final boolean[] inHand = new boolean[4], laid = new boolean[4];
        int turn, firstId, secondId, last = -1;
        boolean discarding;

        Board(int game, int room, int id, int max) {
            this.game = game;
            this.room = room;
            this.id = id;
            seats = new Seat[max];
            bet = room * 1000;
            locked = id == BOARDS;
            // board 1 is empty, the next ones have one, two, three robots
            for (int i = 0; i < (id - 1) % max; i++) {
                seats[i] = new Seat(nextRobot++, "Máy " + (i + 1), null, new int[] { 20000 + 1000 * id, 0 }, id);
                seats[i].ready = true;
            }
        }

        @SuppressWarnings("unchecked")
        static <T> List<T>[] lists() {
            List<T>[] lists = new List[4];
            for (int i = 0; i < 4; i++) {
                lists[i] = new ArrayList<>();
            }
            return lists;
        }
    }

    /** WorldService at a game's door: the client's game, then packet 61 with its id. */
    public static synchronized void enterGame(Client c, int game) throws IOException {
        GAME.put(c, game);
        Frame f = new Frame(61);
        f.out.writeByte(game);
        c.send(f);
    }

    private static Board[][] rooms(Client c) {
        int game = GAME.get(c);
        return GAMES.computeIfAbsent(game, g -> {
            Board[][] rooms = new Board[ROOMS][BOARDS];
            for (int r = 0; r < ROOMS; r++) {
                for (int b = 0; b < BOARDS; b++) {
                    rooms[r][b] = new Board(g, r + 1, b + 1, g == 3 || g == 7 ? 4 : 2);
                }
            }
            return rooms;
        });
    }

    @Override
    public boolean handle(Client c, int type, DataInputStream in) throws IOException {
        synchronized (RoomService.class) {
            Board b = AT.get(c);
            Seat me = b == null ? null : seat(b, c.player.id);
            switch (type) {
                case 121:
                    sendRooms(c);
                    return true;
                case -22: {
                    int room = in.readInt();
                    leave(b, me, false);
                    sendBoards(c, room);
                    return true;
                }
                case 50:
                    join(c, in.readByte(), in.readByte(), in.readShort(), in.readShort());
                    return true;
                default:
                    if (b == null) {
                        return false;
                    }
            }
            switch (type) {
                case 55: {
                    Frame f = frame(9, b);
                    f.out.writeInt(me.id);
                    f.out.writeUTF(in.readUTF());
                    toBoard(b, f);
                    return true;
                }
                case -19: {
                    int id = in.readInt();
                    boolean ready = in.readBoolean();
                    if (b.done && ready) {
                        // the last hand's table is cleared before the next
                        b.done = false;
                        Frame f = frame(70, b);
                        f.out.writeInt(id);
                        toBoard(b, f);
                    }
                    seat(b, id).ready = ready;
                    Frame f = new Frame(16);
                    f.out.writeInt(id);
                    f.out.writeBoolean(ready);
                    toBoard(b, f);
                    start(b);
                    return true;
                }
                case -21: {
                    Seat kicked = seat(b, in.readInt());
                    if (b.master == me.id && kicked != null) {
                        leave(b, kicked, true);
                    }
                    return true;
                }
                case 58: {
                    int bet = in.readInt();
                    Board to = rooms(c)[in.readShort() - 1][in.readByte() - 1];
                    to.bet = bet;
                    Frame f = frame(30, to);
                    f.out.writeInt(bet);
                    toBoard(to, f);
                    return true;
                }
                case 59:
                    move(b, me, me.name + ": " + in.readInt() + "," + in.readShort());
                    return true;
                case 54:
                    move(b, me, me.name + ": " + in.readShort() + "-" + in.readShort() + " (" + in.readByte() + ")");
                    return true;
                case 60: {
                    int card = in.readByte();
                    int s = index(b, me);
                    if (b.game == 7 && b.playing && b.turn == s) {
                        if (!b.discarding && card == -1) {
                            draw(b, s);
                        } else if (!b.discarding && card == -2 && b.last >= 0) {
                            take(b, s);
                        } else if (b.discarding && b.hand[s].contains(card)) {
                            discard(b, s, card);
                        }
                        play(b);
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    private static Frame frame(int type, Board b) throws IOException {
        Frame f = new Frame(type);
        f.out.writeByte(b.room);
        f.out.writeByte(b.id);
        return f;
    }

    /** Sends to every player at the board; a closed connection is skipped. */
    private static void toBoard(Board b, Frame f) {
        for (Seat s : b.seats) {
            if (s != null && s.client != null) {
                try {
                    s.client.send(f);
                } catch (IOException e) {
                    // the player's connection is gone
                }
            }
        }
    }

    private static Seat seat(Board b, int id) {
        for (Seat s : b.seats) {
            if (s != null && s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static int index(Board b, Seat s) {
        for (int i = 0; i < b.seats.length; i++) {
            if (b.seats[i] == s) {
                return i;
            }
        }
        return -1;
    }

    private static int seated(Board b) {
        int n = 0;
        for (Seat s : b.seats) {
            n += s == null ? 0 : 1;
        }
        return n;
    }

    private static void sendRooms(Client c) throws IOException {
        Frame f = new Frame(6);
        for (Board[] room : rooms(c)) {
            int count = 0;
            int capacity = 0;
            for (Board b : room) {
                count += seated(b);
                capacity += b.seats.length;
            }
            f.out.writeByte(room[0].room);
            f.out.writeByte(count);
            f.out.writeByte(room.length);
            f.out.writeByte(count == capacity ? 2 : count * 2 >= capacity ? 1 : 0);
        }
        c.send(f);
    }

    private static void sendBoards(Client c, int room) throws IOException {
        Frame f = new Frame(7);
        f.out.writeByte(room);
        for (Board b : rooms(c)[room - 1]) {
            f.out.writeByte(b.id);
            f.out.writeByte(b.seats.length << 4 | seated(b));
            f.out.writeByte((b.locked ? 1 : 0) | (b.playing ? 2 : 0));
            f.out.writeInt(b.bet);
        }
        c.send(f);
    }

    private static void join(Client c, int room, int board, int x, int y) throws IOException {
        Player p = c.player;
        p.x = x;
        p.y = y;
        Board old = AT.get(c);
        leave(old, old == null ? null : seat(old, p.id), false);
        Board b = rooms(c)[room - 1][board - 1];
        int free = index(b, null);
        if (b.locked || free < 0) {
            sendBoards(c, room);
            return;
        }
        Seat me = new Seat(p.id, p.name, c, p.money, p.level);
        b.seats[free] = me;
        AT.put(c, b);
        if (b.master == -1) {
            b.master = p.id;
        }
        Frame f = new Frame(8);
        f.out.writeByte(room);
        f.out.writeByte(board);
        f.out.writeInt(b.master);
        f.out.writeInt(b.playing ? 1 : 0);
        for (Seat s : b.seats) {
            f.out.writeInt(s == null ? -1 : s.id);
            if (s != null) {
                f.out.writeUTF(s.name);
                f.out.writeInt(s.money[0]);
                f.out.writeByte(0);
                f.out.writeInt(s.level);
                f.out.writeBoolean(s.ready);
            }
        }
        c.send(f);
        Frame joined = new Frame(12);
        joined.out.writeByte(room);
        joined.out.writeInt(p.id);
        joined.out.writeUTF(p.name);
        joined.out.writeInt(p.money[0]);
        joined.out.writeByte(0);
        joined.out.writeInt(p.level);
        for (Seat s : b.seats) {
            if (s != null && s != me && s.client != null) {
                s.client.send(joined);
            }
        }
        Frame info = frame(30, b);
        info.out.writeInt(b.bet);
        c.send(info);
        if (b.playing && b.game == 7) {
            c.send(state(b));
        }
    }

    /** Packet 62: the turn, the first and second players, the deck, taken cards, discards. */
    private static Frame state(Board b) throws IOException {
        Frame f = frame(62, b);
        f.out.writeByte(b.turn);
        f.out.writeInt(b.firstId);
        f.out.writeInt(b.secondId);
        f.out.writeInt(b.deck.size());
        for (int i = 0; i < 4; i++) {
            for (int card : b.taken[i]) {
                f.out.writeByte(card);
            }
            if (b.taken[i].size() < 3) {
                f.out.writeByte(-1);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                f.out.writeByte(-1);
            }
            for (int card : b.discards[i]) {
                f.out.writeByte(card);
            }
        }
        return f;
    }

    /** Off the board: 11 for a kick (before), 14 with the new master for a leave. */
    private static void leave(Board b, Seat s, boolean kicked) throws IOException {
        if (s == null) {
            return;
        }
        if (kicked) {
            Frame f = frame(11, b);
            f.out.writeInt(s.id);
            toBoard(b, f);
        }
        int i = index(b, s);
        b.seats[i] = null;
        AT.remove(s.client);
        if (b.master == s.id) {
            b.master = -1;
            for (Seat other : b.seats) {
                if (other != null && other.client != null && b.master == -1) {
                    b.master = other.id;
                }
            }
        }
        if (!kicked) {
            Frame f = new Frame(14);
            f.out.writeInt(s.id);
            f.out.writeInt(b.master);
            toBoard(b, f);
        }
        if (b.game != 7) {
            // the one who leaves a game forfeits it
            b.playing = false;
        } else if (b.playing && b.inHand[i]) {
            b.inHand[i] = false;
            int left = 0;
            for (boolean in : b.inHand) {
                left += in ? 1 : 0;
            }
            if (left < 2) {
                endHand(b, -1);
            } else if (b.turn == i) {
                nextTurn(b);
                play(b);
            }
        }
    }

    /** When everyone is ready (the master always is) and two are seated, the game starts. */
    private static void start(Board b) throws IOException {
        if (b.playing || seated(b) < 2) {
            return;
        }
        for (Seat s : b.seats) {
            if (s != null && !s.ready && s.id != b.master) {
                return;
            }
        }
        b.playing = true;
        if (b.game == 7) {
            deal(b);
            return;
        }
        Frame f = frame(19, b);
        f.out.writeInt(b.master);
        toBoard(b, f);
    }

    /** A Caro or Cờ tướng move: told to the board, and the next player is to move. */
    private static void move(Board b, Seat me, String text) throws IOException {
        Frame f = frame(31, b);
        f.out.writeUTF(text);
        toBoard(b, f);
        int i = index(b, me);
        do {
            i = (i + 1) % b.seats.length;
        } while (b.seats[i] == null);
        Frame next = frame(19, b);
        next.out.writeInt(b.seats[i].id);
        toBoard(b, next);
    }

    // --- Phỏm ---

    private static void deal(Board b) throws IOException {
        b.deck.clear();
        for (int i = 0; i < 52; i++) {
            b.deck.add(i);
        }
        Collections.shuffle(b.deck, RANDOM);
        int first = -1;
        for (int s = 0; s < b.seats.length; s++) {
            b.inHand[s] = b.seats[s] != null;
            b.hand[s].clear();
            b.discards[s].clear();
            b.taken[s].clear();
            b.sets[s].clear();
            b.turns[s] = 0;
            b.laid[s] = false;
            if (b.inHand[s]) {
                for (int k = 0; k < 9; k++) {
                    b.hand[s].add(b.deck.remove(0));
                }
                b.hand[s].sort(Comparator.comparingInt(card -> card % 13 * 4 + card / 13));
                // the last winner plays first, or the first seat
                if (first == -1 || b.seats[s].id == b.winner) {
                    first = s;
                }
            }
        }
        b.turn = first;
        b.last = -1;
        b.firstId = b.seats[first].id;
        b.secondId = b.seats[next(b, first)].id;
        for (int s = 0; s < b.seats.length; s++) {
            if (b.inHand[s] && b.seats[s].client != null) {
                Frame f = frame(20, b);
                f.out.writeByte(first);
                for (int card : b.hand[s]) {
                    f.out.writeByte(card);
                }
                f.out.writeInt(b.firstId);
                f.out.writeInt(b.secondId);
                b.seats[s].client.send(f);
            }
        }
        sendTurn(b);
        // the first player's tenth card
        int card = b.deck.remove(0);
        b.hand[first].add(card);
        if (b.seats[first].client != null) {
            Frame f = frame(67, b);
            f.out.writeBoolean(true);
            f.out.writeByte(card);
            b.seats[first].client.send(f);
        }
        b.discarding = true;
        play(b);
    }

    private static int next(Board b, int s) {
        do {
            s = (s + 1) % b.seats.length;
        } while (!b.inHand[s]);
        return s;
    }

    private static void sendTurn(Board b) throws IOException {
        Frame f = frame(63, b);
        f.out.writeByte(b.turn);
        toBoard(b, f);
    }

    private static void nextTurn(Board b) throws IOException {
        b.turn = next(b, b.turn);
        b.discarding = false;
        sendTurn(b);
    }

    /** The robots' turns: take the last discard when it makes a set, else draw; discard the worst. */
    private static void play(Board b) throws IOException {
        while (b.playing && b.seats[b.turn].client == null) {
            int s = b.turn;
            if (!b.discarding) {
                List<Integer> pile = b.last >= 0 ? b.discards[b.last] : null;
                if (pile != null && !pile.isEmpty() && b.taken[s].size() < 3 && makesSet(b.hand[s], pile.get(pile.size() - 1))) {
                    take(b, s);
                } else {
                    draw(b, s);
                }
                if (!b.playing) {
                    return;
                }
            }
            discard(b, s, worst(b.hand[s]));
        }
    }

    private static void draw(Board b, int s) throws IOException {
        Client c = b.seats[s].client;
        if (b.deck.isEmpty()) {
            if (c != null) {
                Frame f = frame(67, b);
                f.out.writeBoolean(false);
                c.send(f);
            }
            return;
        }
        int card = b.deck.remove(0);
        b.hand[s].add(card);
        if (c != null) {
            Frame f = frame(67, b);
            f.out.writeBoolean(true);
            f.out.writeByte(card);
            c.send(f);
        }
        Frame f = frame(64, b);
        f.out.writeInt(b.seats[s].id);
        f.out.writeBoolean(false);
        f.out.writeByte(b.deck.size());
        toBoard(b, f);
        picked(b, s);
    }

    private static void take(Board b, int s) throws IOException {
        List<Integer> pile = b.discards[b.last];
        int card = pile.remove(pile.size() - 1);
        b.hand[s].add(card);
        b.taken[s].add(card);
        Frame f = frame(64, b);
        f.out.writeInt(b.seats[s].id);
        f.out.writeBoolean(true);
        f.out.writeByte(card);
        f.out.writeByte(b.deck.size());
        toBoard(b, f);
        picked(b, s);
    }

    /** After a draw or a take: all cards in sets wins at once (ù). */
    private static void picked(Board b, int s) throws IOException {
        b.discarding = true;
        int inSets = 0;
        for (List<Integer> set : sets(b.hand[s])) {
            inSets += set.size();
        }
        if (inSets == b.hand[s].size()) {
            endHand(b, s);
        }
    }

    /**
     * With the last discard the sets go down (all but the discarded card): 49 with the number of
     * sets, 21 for each card laid or sent to another's set, 21 with -1 at the end.
     */
    private static void lay(Board b, int s, int discard) throws IOException {
        List<Integer> rest = new ArrayList<>(b.hand[s]);
        rest.remove((Integer) discard);
        List<List<Integer>> sets = sets(rest);
        b.laid[s] = true;
        Frame f = frame(49, b);
        f.out.writeInt(b.seats[s].id);
        f.out.writeInt(sets.size());
        toBoard(b, f);
        for (List<Integer> set : sets) {
            List<Integer> down = new ArrayList<>();
            b.sets[s].add(down);
            for (int card : set) {
                putDown(b, s, s, down, card);
            }
        }
        for (int card : new ArrayList<>(b.hand[s])) {
            for (int t = 0; t < 4 && card != discard && b.hand[s].contains(card); t++) {
                for (List<Integer> set : b.sets[t]) {
                    if (t != s && b.hand[s].contains(card) && fits(set, card)) {
                        putDown(b, s, t, set, card);
                    }
                }
            }
        }
        Frame end = frame(21, b);
        end.out.writeInt(b.seats[s].id);
        end.out.writeInt(b.seats[s].id);
        end.out.writeByte(-1);
        toBoard(b, end);
    }

    /** The card goes from seat s's hand to the end of a set of seat t; hit is the card it follows. */
    private static void putDown(Board b, int s, int t, List<Integer> set, int card) throws IOException {
        int hit = set.isEmpty() ? card : set.get(set.size() - 1);
        set.add(card);
        b.hand[s].remove((Integer) card);
        Frame f = frame(21, b);
        f.out.writeInt(b.seats[s].id);
        f.out.writeInt(b.seats[t].id);
        f.out.writeByte(card);
        f.out.writeByte(hit);
        toBoard(b, f);
    }

    private static void discard(Board b, int s, int card) throws IOException {
        if (b.turns[s] == 3) {
            lay(b, s, card);
        }
        b.hand[s].remove((Integer) card);
        b.discards[s].add(card);
        b.last = s;
        b.turns[s]++;
        Frame f = frame(68, b);
        f.out.writeByte(card);
        toBoard(b, f);
        for (int i = 0; i < 4; i++) {
            if (b.inHand[i] && b.turns[i] < 4) {
                nextTurn(b);
                return;
            }
        }
        endHand(b, -1);
    }

    /**
     * The hand ends: the ù winner (seat u), or the fewest points among those who laid a set wins.
     * Each loser pays the bet times his place (móm 4, after an ù 5). 69 for an ù, 65 for each
     * hand, 51 the result, 52 each money change.
     */
    private static void endHand(Board b, int u) throws IOException {
        List<Integer> order = new ArrayList<>();
        int[] points = new int[4];
        for (int s = 0; s < 4; s++) {
            if (b.inHand[s]) {
                order.add(s);
                for (int card : b.hand[s]) {
                    points[s] += card % 13 + 1;
                }
            }
        }
        order.sort(Comparator.comparingInt(s -> (s == u ? -1000 : 0) + (mom(b, s) ? 1000 : 0) + points[s]));
        int[] won = new int[4];
        for (int k = 1; k < order.size(); k++) {
            int s = order.get(k);
            int pay = b.bet * (u >= 0 ? 5 : mom(b, s) ? 4 : k);
            won[s] = -pay;
            won[order.get(0)] += pay;
        }
        if (u >= 0) {
            Frame f = frame(69, b);
            f.out.writeInt(b.seats[u].id);
            for (int w : won) {
                f.out.writeInt(w);
            }
            toBoard(b, f);
        }
        for (int s : order) {
            Frame f = frame(65, b);
            f.out.writeInt(b.seats[s].id);
            f.out.writeBoolean(s == order.get(0));
            f.out.writeBoolean(mom(b, s));
            for (int w : won) {
                f.out.writeInt(w);
            }
            for (int card : b.hand[s]) {
                f.out.writeByte(card);
            }
            toBoard(b, f);
        }
        Frame result = frame(51, b);
        for (int p : points) {
            result.out.writeInt(p);
        }
        for (int w : won) {
            result.out.writeInt(w);
        }
        for (int s = 0; s < 4; s++) {
            if (s > 0) {
                result.out.writeByte(-1);
            }
            if (b.inHand[s]) {
                for (int card : b.hand[s]) {
                    result.out.writeByte(card);
                }
            }
        }
        toBoard(b, result);
        b.playing = false;
        b.done = true;
        b.winner = b.seats[order.get(0)].id;
        for (int s : order) {
            Seat seat = b.seats[s];
            seat.money[0] += won[s];
            seat.ready = seat.client == null;
            Frame f = new Frame(52);
            f.out.writeByte(0);
            f.out.writeByte(0);
            f.out.writeInt(seat.id);
            f.out.writeInt(won[s]);
            f.out.writeUTF(s == order.get(0) ? "Thắng" : "Thua");
            toBoard(b, f);
        }
    }

    /** Laid down, but no set: móm. */
    private static boolean mom(Board b, int s) {
        return b.laid[s] && b.sets[s].isEmpty();
    }

    /** Sets of a hand, greedily: three or more of a rank, then runs of three or more in a suit. */
    static List<List<Integer>> sets(List<Integer> hand) {
        List<List<Integer>> sets = new ArrayList<>();
        List<Integer> rest = new ArrayList<>(hand);
        for (int rank = 0; rank < 13; rank++) {
            List<Integer> same = new ArrayList<>();
            for (int card : rest) {
                if (card % 13 == rank) {
                    same.add(card);
                }
            }
            if (same.size() >= 3) {
                sets.add(same);
                rest.removeAll(same);
            }
        }
        Collections.sort(rest);
        List<Integer> run = new ArrayList<>();
        for (int card : rest) {
            if (!run.isEmpty() && (card != run.get(run.size() - 1) + 1 || card / 13 != run.get(0) / 13)) {
                if (run.size() >= 3) {
                    sets.add(run);
                }
                run = new ArrayList<>();
            }
            run.add(card);
        }
        if (run.size() >= 3) {
            sets.add(run);
        }
        return sets;
    }

    private static boolean makesSet(List<Integer> hand, int card) {
        List<Integer> with = new ArrayList<>(hand);
        with.add(card);
        for (List<Integer> set : sets(with)) {
            if (set.contains(card)) {
                return true;
            }
        }
        return false;
    }

    /** A card joins a laid set: the same rank, or the next card at either end of a run. */
    private static boolean fits(List<Integer> set, int card) {
        if (set.get(0) % 13 == set.get(1) % 13) {
            return card % 13 == set.get(0) % 13;
        }
        return card / 13 == set.get(0) / 13 && (card == Collections.min(set) - 1 || card == Collections.max(set) + 1);
    }

    /** The highest card outside the sets (or the highest card). */
    private static int worst(List<Integer> hand) {
        List<Integer> loose = new ArrayList<>(hand);
        for (List<Integer> set : sets(hand)) {
            loose.removeAll(set);
        }
        if (loose.isEmpty()) {
            loose = hand;
        }
        return Collections.max(loose, Comparator.comparingInt(card -> card % 13));
    }
}
