/*
 * Part of the stand-in game server, not the real one: a small avatar and map catalog of its own
 * (big images drawn here as PNG, regions, parts, item infos, map item types, map types), each with
 * a version number, and the catalog requests answered from it.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class CatalogService implements Service {
    /** Versions of the regions, parts, item infos, map item types and map types. */
    public static final int[] versions = { 1, 1, 1, 1, 1 };
    /** Big images: id, version, width, height, colour. */
    public static final int[][] images = { { 0, 1, 48, 48, 0xd08040 }, { 1, 1, 64, 32, 0x4060c0 } };
    /** Regions: id, big image, x, y, width, height. */
    static final int[][] regions = { { 0, 0, 0, 0, 24, 48 }, { 1, 0, 24, 0, 24, 48 }, { 2, 1, 0, 0, 32, 16 },
            { 3, 1, 32, 0, 32, 16 } };
    /** Parts by id: base (-1 = own data), xu, lượng, type, first region; a part with a base copies it. */
    static final int[][] parts = { { -1, 0, 0, 50, 0 }, { 0, 500, 0, 50, 0 }, { -1, 1000, 5, 10, 2 }, { 2, 2000, 10, 10, 2 } };
    static final String[] partNames = { "Thân", "", "Tóc", "" };
    /** Item infos: id, price, type; with names and descriptions. */
    public static final int[][] items = { { 1, 200, 1 }, { 2, 100, 1 }, { 3, 150, 4 }, { 4, 500, 6 } };
    public static final String[][] itemTexts = { { "Bánh mì", "Ăn cho đỡ đói" }, { "Nước", "Uống cho đỡ khát" },
            { "Bánh mỳ", "Bánh mỳ nóng" }, { "Mũ", "Mũ rơm" } };
    /** Map item types: id, image, icon, width, height, price, currency; their tiles are width x height. */
    public static final int[][] mapItemTypes = { { 1, 0, 0, 1, 2, 0, 0 }, { 2, 1, 1, 2, 1, 300, 0 } };
    static final String[][] mapItemTexts = { { "Cây", "Cây xanh" }, { "Ghế đá", "Chỗ ngồi nghỉ" } };
    /** Map types: id, image, type, width, height. */
    static final int[][] mapTypes = { { 1, 0, 0, 20, 8 }, { 2, 1, 1, 16, 11 } };
    /** The catalog requests answered, in order. */
    public static final List<Integer> requests = new CopyOnWriteArrayList<>();

    /** The parts a new player wears: the first base part of each type. */
    static int[] defaultParts() {
        return new int[] { 0, 2 };
    }

    @Override
    public boolean handle(Client c, int type, DataInputStream in) throws IOException {
        Frame f = new Frame(type);
        DataOutputStream out = f.out;
        switch (type) {
            case 81: {
                int[] image = images[in.readShort()];
                byte[] png = png(image);
                out.writeShort(image[0]);
                out.writeShort(image[1]);
                out.writeShort(-1);
                out.writeInt(png.length);
                out.write(png);
                break;
            }
            case -15:
                out.writeShort(regions.length);
                for (int[] r : regions) {
                    out.writeShort(r[0]);
                    out.writeShort(r[1]);
                    out.writeByte(r[2]);
                    out.writeByte(r[3]);
                    out.writeByte(r[4]);
                    out.writeByte(r[5]);
                }
                break;
            case -16:
                out.writeShort(parts.length);
                for (int id = 0; id < parts.length; id++) {
                    int[] p = parts[id];
                    out.writeShort(id);
                    out.writeInt(p[1]);
                    out.writeShort(p[2]);
                    out.writeShort(p[0]);
                    if (p[0] != -1) {
                        out.writeShort(id);
                        continue;
                    }
                    out.writeUTF(partNames[id]);
                    out.writeByte(0);
                    out.writeByte(p[3]);
                    out.writeByte(0);
                    out.writeByte(1);
                    out.writeShort(p[3] / 10);
                    // the frames alternate between the part's two regions, 2 px apart
                    for (int i = 0; i < 15; i++) {
                        out.writeShort(p[4] + i % 2);
                        out.writeByte(0);
                        out.writeByte(-2 * (i % 2));
                    }
                }
                break;
            case -37:
                out.writeShort(items.length);
                for (int i = 0; i < items.length; i++) {
                    out.writeShort(items[i][0]);
                    out.writeUTF(itemTexts[i][0]);
                    out.writeUTF(itemTexts[i][1]);
                    out.writeInt(items[i][1]);
                    out.writeByte(items[i][2]);
                    out.writeShort(i);
                }
                break;
            case -40:
                out.writeShort(mapItemTypes.length);
                for (int i = 0; i < mapItemTypes.length; i++) {
                    int[] t = mapItemTypes[i];
                    out.writeShort(t[0]);
                    out.writeUTF(mapItemTexts[i][0]);
                    out.writeUTF(mapItemTexts[i][1]);
                    out.writeShort(t[1]);
                    out.writeShort(t[2]);
                    out.writeByte(t[3]);
                    out.writeByte(t[4]);
                    out.writeInt(t[5]);
                    out.writeByte(t[6]);
                    out.writeByte(t[3] * t[4]);
                    for (int y = 0; y < t[4]; y++) {
                        for (int x = 0; x < t[3]; x++) {
                            out.writeByte(x);
                            out.writeByte(y);
                        }
                    }
                }
                break;
            case 82:
                out.writeShort(mapTypes.length);
                for (int[] m : mapTypes) {
                    out.writeShort(m[0]);
                    out.writeShort(m[1]);
                    out.writeByte(m[2]);
                    out.writeByte(m[3]);
                    out.writeByte(m[4]);
                }
                break;
            default:
                return false;
        }
        requests.add(type);
        c.send(f);
        return true;
    }

    /** Draws the big image: its colour with a darker frame line around each half. */
    static byte[] png(int[] image) throws IOException {
        BufferedImage img = new BufferedImage(image[2], image[3], BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(image[4]));
        g.fillRect(0, 0, image[2], image[3]);
        g.setColor(new Color(image[4]).darker());
        g.drawRect(0, 0, image[2] / 2 - 1, image[3] - 1);
        g.drawRect(image[2] / 2, 0, image[2] / 2 - 1, image[3] - 1);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
