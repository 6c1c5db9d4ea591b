/*
 * Part of the stand-in game server (not the real one): friend lists, rankings and private chat.
 * A friend is added the plainest way: a private message to a player who is not a friend yet makes
 * each of the two a friend of the other. Removing a friend drops it from the remover's list only.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SocialService implements Service {
    static final int PAGE_SIZE = 8;
    /** Who befriended whom: player id to friend ids, in the order they were added. */
    static final Map<Integer, Set<Integer>> FRIENDS = new HashMap<>();

    public static synchronized Set<Integer> friendsOf(int id) {
        return FRIENDS.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    @Override
    public synchronized boolean handle(Client client, int type, DataInputStream in) throws IOException {
        Player me = client.player;
        switch (type) {
            case 105: {
                Frame list = new Frame(105);
                for (int id : friendsOf(me.id)) {
                    writeRow(list, Player.byId(id), "");
                }
                client.send(list);
                return true;
            }
            case 106:
            case 107: {
                // 106: "Top đại gia" / "Phú nông" by xu; 107: "Top cao thủ" / "Thần nông" by level.
                int page = in.readShort();
                List<Player> players = Player.all();
                Comparator<Player> order = type == 106 ? Comparator.comparingInt((Player p) -> p.money[0])
                        : Comparator.comparingInt((Player p) -> p.level);
                players.sort(order.reversed().thenComparingInt(p -> p.id));
                Frame list = new Frame(type);
                list.out.writeShort(page);
                for (int i = page * PAGE_SIZE; i < Math.min(players.size(), (page + 1) * PAGE_SIZE); i++) {
                    Player p = players.get(i);
                    writeRow(list, p, (i + 1) + ". " + (type == 106 ? p.money[0] + " xu" : "cấp " + p.level));
                }
                client.send(list);
                return true;
            }
            case 108:
                friendsOf(me.id).remove(in.readInt());
                return true;
            case 109: {
                Player to = Player.byId(in.readInt());
                String text = in.readUTF();
                Client other = Client.find(to.id);
                if (friendsOf(me.id).add(to.id)) {
                    sendFriend(client, to);
                }
                if (friendsOf(to.id).add(me.id) && other != null) {
                    sendFriend(other, me);
                }
                if (other != null) {
                    Frame message = new Frame(109);
                    message.out.writeInt(me.id);
                    message.out.writeUTF(me.name);
                    message.out.writeUTF(text);
                    other.send(message);
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static void sendFriend(Client client, Player friend) throws IOException {
        Frame added = new Frame(110);
        writeRow(added, friend, "");
        client.send(added);
    }

    /**
     * One row: id, name, level, level percent (not kept: 0), power (fullness), status (-2 offline,
     * 0 online), title, and the parts worn (every player here wears the default ones).
     */
    private static void writeRow(Frame f, Player p, String title) throws IOException {
        f.out.writeInt(p.id);
        f.out.writeUTF(p.name);
        f.out.writeShort(p.level);
        f.out.writeByte(0);
        f.out.writeByte(p.fullness);
        f.out.writeByte(Client.find(p.id) == null ? -2 : 0);
        f.out.writeUTF(title);
        int[] worn = CatalogService.defaultParts();
        f.out.writeByte(worn.length);
        for (int part : worn) {
            f.out.writeShort(part);
        }
    }
}
