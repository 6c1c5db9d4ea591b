/*
 * Part of the stand-in game server, not the real one: the shops. It keeps each player's basket
 * (money and fullness are on Player), sells catalog items (-38), drops basket entries (113),
 * offers jobs (115) and pays them (116). Types 114 and 115 are its replies.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopService implements Service {
    /** Item types 1 to 5 are eaten; items of other types go into the basket. */
    static final int LAST_FOOD_TYPE = 5;
    static final int FULLNESS_PER_FOOD = 20;
    static final int FULLNESS_PER_JOB = 10;
    /** Jobs by id: name, pay, seconds. */
    static final String[] JOB_NAMES = { "Quét sân", "Tưới cây", "Rửa bát" };
    static final int[][] JOBS = { { 200, 3 }, { 300, 5 }, { 150, 2 } };

    /** A basket entry: its id and the item's name. */
    public static final class Entry {
        public final int id;
        public final String name;

        Entry(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final Map<Integer, List<Entry>> baskets = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> offers = new ConcurrentHashMap<>();
    private static int nextEntryId = 1;

    public static List<Entry> basket(Player p) {
        return baskets.computeIfAbsent(p.id, id -> new ArrayList<>());
    }

    @Override
    public boolean handle(Client c, int type, DataInputStream in) throws IOException {
        Player p = c.player;
        switch (type) {
            case -38: {
                int id = in.readShort();
                for (int i = 0; i < CatalogService.items.length; i++) {
                    int[] item = CatalogService.items[i];
                    if (item[0] != id) {
                        continue;
                    }
                    String name = CatalogService.itemTexts[i][0];
                    p.money[0] -= item[1];
                    if (item[2] <= LAST_FOOD_TYPE) {
                        p.fullness += FULLNESS_PER_FOOD;
                        sendState(c, "Bạn đã ăn " + name);
                    } else {
                        synchronized (ShopService.class) {
                            basket(p).add(new Entry(nextEntryId++, name));
                        }
                        sendState(c, "Đã cho " + name + " vào giỏ đồ");
                    }
                }
                return true;
            }
            case 113: {
                int id = in.readInt();
                basket(p).removeIf(e -> e.id == id);
                return true;
            }
            case 115: {
                int job = (offers.getOrDefault(p.id, -1) + 1) % JOBS.length;
                offers.put(p.id, job);
                Frame f = new Frame(115);
                f.out.writeShort(job);
                f.out.writeUTF(JOB_NAMES[job]);
                f.out.writeInt(JOBS[job][0]);
                f.out.writeByte(JOBS[job][1]);
                c.send(f);
                return true;
            }
            case 116: {
                int job = in.readShort();
                p.money[0] += JOBS[job][0];
                p.fullness = Math.max(0, p.fullness - FULLNESS_PER_JOB);
                sendState(c, "Bạn nhận được " + JOBS[job][0] + " xu");
                return true;
            }
            default:
                return false;
        }
    }

    /** Reply 114: money, fullness, the basket (count, then id and name each), a message. */
    private static void sendState(Client c, String message) throws IOException {
        Frame f = new Frame(114);
        f.out.writeInt(c.player.money[0]);
        f.out.writeInt(c.player.fullness);
        List<Entry> basket = basket(c.player);
        f.out.writeByte(basket.size());
        for (Entry e : basket) {
            f.out.writeInt(e.id);
            f.out.writeUTF(e.name);
        }
        f.out.writeUTF(message);
        c.send(f);
    }
}
