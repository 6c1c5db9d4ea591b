/*
 * Stand-in game server, not the real one: the players it knows, by id and by name.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Player {
    private static final Map<String, Player> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<Integer, Player> BY_ID = new ConcurrentHashMap<>();
    private static int nextId = 1000;

    public final int id;
    public final String name;
    public final int[] money = { 5000, 100 };
    public int level = 1;
    public int mapId;
    public int x;
    public int y;
    public int fullness;

    private Player(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The player of that name, made on first use. */
    public static synchronized Player byName(String name) {
        Player p = BY_NAME.get(name);
        if (p == null) {
            p = new Player(nextId++, name);
            BY_NAME.put(name, p);
            BY_ID.put(p.id, p);
        }
        return p;
    }

    public static Player byId(int id) {
        return BY_ID.get(id);
    }

    public static List<Player> all() {
        return new ArrayList<>(BY_ID.values());
    }
}
