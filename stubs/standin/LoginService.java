/*
 * Part of the stand-in game server, not the real one: log-in by name (request 4) or as a guest
 * (request 5). The reply (80) carries the player, the parts it wears, the server list, the catalog
 * versions and the map to stand on.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class LoginService implements Service {
    /** The map a new player starts on, and its spot there in pixels. */
    static final int START_MAP = 1;
    static final int START_X = 84;
    static final int START_Y = 108;
    private static int guests;

    @Override
    public boolean handle(Client c, int type, DataInputStream in) throws IOException {
        if (type != 4 && type != 5) {
            return false;
        }
        Player p = Player.byName(type == 4 ? in.readUTF() : "Khách " + (++guests));
        // the farms and their lobby are entered from the world map, so a log-in there starts on it
        if (p.mapId == 0 || p.mapId == 14 || p.mapId == 15) {
            p.mapId = START_MAP;
            p.x = START_X;
            p.y = START_Y;
        }
        c.login(p);
        WorldService.enterMap(c, p.mapId);

        Frame f = new Frame(80);
        DataOutputStream out = f.out;
        out.writeInt(p.id);
        out.writeUTF(p.name);
        out.writeInt(p.money[0]);
        out.writeInt(p.money[1]);
        out.writeInt(p.level);
        int[] worn = CatalogService.defaultParts();
        out.writeByte(worn.length);
        for (int part : worn) {
            out.writeShort(part);
        }
        // two servers, both this one
        out.writeByte(2);
        for (int i = 1; i <= 2; i++) {
            out.writeUTF("Máy chủ " + i);
            out.writeUTF(c.localHost());
            out.writeInt(c.localPort());
        }
        out.writeByte(CatalogService.images.length);
        for (int[] image : CatalogService.images) {
            out.writeShort(image[0]);
            out.writeShort(image[1]);
        }
        for (int version : CatalogService.versions) {
            out.writeInt(version);
        }
        out.writeShort(p.mapId);
        out.writeShort(p.x);
        out.writeShort(p.y);
        c.send(f);
        return true;
    }
}
