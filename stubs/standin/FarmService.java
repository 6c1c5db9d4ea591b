/*
 * Part of the stand-in game server (not the real one): the farms, requests 90 to 103. It keeps each
 * player's farm (plots, animals) and stock (seeds, produce, items); money is on Player. Growth,
 * pests, thirst, hunger and eggs or milk follow the clock from the times it keeps. Prices and grow
 * times come from the client's own catalog, /farm.txt. Replies: the request's type, and -90 a
 * message, -91 "caught stealing", -92 a yes/no question.
 */
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FarmService implements Service {
    /** Units a ripe plot gives its owner; a visitor takes a tenth while less than 20% is gone. */
    static final int YIELD = 10;
    static final int MAX_PLOTS = 48;
    static final int SELL_ANIMAL = 1;

    public static final class Plot {
        public int plantId = -1;
        public long plantedAt;
        public long wateredAt;
        public long fertilizedAt;
        public int fertilizer;
        public boolean wormsGone;
        public boolean grassGone;
        public int harvestPercent;
    }

    public static final class Beast {
        public int id;
        public int kind;
        public long bornAt;
        public long fedAt;
        public long collectedAt;
        public int energy = 100;
        public boolean[] sick = new boolean[2];
    }

    public static final class Farm {
        public final List<Plot> plots = new ArrayList<>();
        public final List<Beast> animals = new ArrayList<>();
        public final Map<Integer, Integer> seeds = new TreeMap<>();
        public final Map<Integer, Integer> produce = new TreeMap<>();
        public final Map<Integer, Integer> items = new TreeMap<>();
    }

    /** The catalog rows of /farm.txt: plants by id, animals by kind, items by id (fields after the tag). */
    static final List<String[]> PLANTS = new ArrayList<>();
    static final Map<Integer, String[]> ANIMALS = new HashMap<>();
    static final Map<Integer, String[]> ITEMS = new HashMap<>();
    public static final Map<Integer, Farm> FARMS = new HashMap<>();
    /** The farm each player stands on. */
    public static final Map<Integer, Integer> VISITING = new HashMap<>();
    private static final Map<Integer, Integer> SELLING = new HashMap<>();
    private static int nextAnimalId = 1;

    static {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(FarmService.class.getResourceAsStream("/farm.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                String[] f = line.split(";");
                if (f[0].equals("plant")) {
                    PLANTS.add(Arrays.copyOfRange(f, 1, f.length));
                } else if (f[0].equals("animal")) {
                    ANIMALS.put(Integer.valueOf(f[1]), Arrays.copyOfRange(f, 1, f.length));
                } else if (f[0].equals("item")) {
                    ITEMS.put(Integer.valueOf(f[1]), Arrays.copyOfRange(f, 1, f.length));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static int num(String[] row, int i) {
        return Integer.parseInt(row[i].trim());
    }

    /** A player's farm; a new one has six empty plots, some seeds and items, a grown chicken, a cow with flu and a dog. */
    public static synchronized Farm farm(int playerId) {
        Farm farm = FARMS.get(playerId);
        if (farm == null) {
            farm = new Farm();
            for (int i = 0; i < 6; i++) {
                farm.plots.add(new Plot());
            }
            farm.seeds.put(0, 5);
            for (int id = 101; id <= 110; id++) {
                farm.items.put(id, 2);
            }
            for (int kind : new int[] { 50, 51, 53 }) {
                Beast b = addAnimal(farm, kind);
                b.bornAt = b.fedAt = b.collectedAt = System.currentTimeMillis() - growMs(b);
            }
            farm.animals.get(1).sick[1] = true;
            farm.animals.get(1).energy = 60;
            FARMS.put(playerId, farm);
        }
        return farm;
    }

    private static Beast addAnimal(Farm farm, int kind) {
        Beast b = new Beast();
        b.id = nextAnimalId++;
        b.kind = kind;
        b.bornAt = b.fedAt = b.collectedAt = System.currentTimeMillis();
        farm.animals.add(b);
        return b;
    }

    private static long growMs(Beast b) {
        return num(ANIMALS.get(b.kind), 2) * 60000L;
    }

    private static int animalStage(Beast b, long now) {
        return (int) Math.min(2, (now - b.bornAt) * 3 / growMs(b));
    }

    /** Eggs (chickens) or milk (cows) waiting: a grown animal makes them a third of its grow time after the last collection. */
    private static int products(Beast b, long now) {
        boolean ready = animalStage(b, now) == 2 && (now - b.collectedAt) * 3 >= growMs(b);
        return ready ? b.kind == 50 ? 3 : b.kind == 51 ? 2 : 0 : 0;
    }

    private static long stageMs(Plot p) {
        return num(PLANTS.get(p.plantId), 1) * 60000L / 5;
    }

    private static boolean ripe(Plot p, long now) {
        if (p.plantId == -1) {
            return false;
        }
        long grown = now - p.plantedAt - num(PLANTS.get(p.plantId), 1) * 60000L;
        return grown >= 0 && grown <= num(PLANTS.get(p.plantId), 2) * 60000L && p.harvestPercent < 100;
    }

    private static void add(Map<Integer, Integer> stock, int id, int count) {
        int left = stock.getOrDefault(id, 0) + count;
        if (left > 0) {
            stock.put(id, left);
        } else {
            stock.remove(id);
        }
    }

    private static void message(Client c, String text) throws IOException {
        Frame f = new Frame(-90);
        f.out.writeUTF(text);
        c.send(f);
    }

    /** Pays price in that currency; false (and a message) when the player cannot. */
    private static boolean pay(Client c, int price, int currency) throws IOException {
        if (price <= 0 || c.player.money[currency] < price) {
            message(c, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n.");
            return false;
        }
        c.player.money[currency] -= price;
        return true;
    }

    /** 95: the farm, with the visitor's own stock. */
    static void sendFarm(Client c, int farmId) throws IOException {
        Farm farm = farm(farmId);
        Farm mine = farm(c.player.id);
        long now = System.currentTimeMillis();
        Frame f = new Frame(95);
        DataOutputStream out = f.out;
        out.writeInt(farmId);
        for (Map<Integer, Integer> stock : Arrays.asList(mine.seeds, mine.produce, mine.items)) {
            out.writeShort(stock.size());
            for (Map.Entry<Integer, Integer> e : stock.entrySet()) {
                out.writeShort(e.getKey());
                out.writeInt(e.getValue());
            }
        }
        out.writeByte(farm.plots.size());
        for (Plot p : farm.plots) {
            boolean planted = p.plantId != -1;
            out.writeShort(p.plantId);
            out.writeInt(planted ? (int) ((now - p.plantedAt) / 1000) : 0);
            out.writeBoolean(planted && now - p.wateredAt >= stageMs(p));
            out.writeBoolean(planted && !p.wormsGone && now - p.plantedAt >= 2 * stageMs(p));
            out.writeBoolean(planted && !p.grassGone && now - p.plantedAt >= 3 * stageMs(p));
            out.writeByte(planted ? (int) Math.max(0, p.fertilizer - 20 * (now - p.fertilizedAt) / stageMs(p)) : 0);
            out.writeByte(p.harvestPercent);
        }
        out.writeByte(farm.animals.size());
        for (Beast b : farm.animals) {
            out.writeInt(b.id);
            out.writeByte(b.kind);
            out.writeInt((int) ((now - b.bornAt) / 1000));
            out.writeByte(b.energy);
            out.writeBoolean(b.sick[0]);
            out.writeBoolean(b.sick[1]);
            out.writeBoolean((now - b.fedAt) * 3 >= growMs(b));
            out.writeByte(products(b, now));
        }
        c.send(f);
    }

    /** The owner stands on the farm: a visitor taking from it is caught. */
    private static boolean ownerPresent(int farmId) {
        return Client.find(farmId) != null && Player.byId(farmId).mapId == 14 && Integer.valueOf(farmId).equals(VISITING.get(farmId));
    }

    @Override
    public synchronized boolean handle(Client c, int type, DataInputStream in) throws IOException {
        Player me = c.player;
        long now = System.currentTimeMillis();
        switch (type) {
            case 90:
                // 8: leave the farm for the lobby, or the lobby for the world map
                in.readByte();
                if (me.mapId == 14) {
                    VISITING.remove(me.id);
                    me.mapId = 15;
                    c.send(new Frame(90));
                } else {
                    WorldService.move(c, 1, -1);
                }
                return true;
            case 91:
            case 97: {
                int farmId = in.readInt();
                Farm farm = farm(farmId);
                int n = farm.plots.size();
                int[] price = { 100 * n, n };
                if (farmId != me.id) {
                    message(c, "Ch\u1ec9 ch\u1ee7 n\u00f4ng tr\u1ea1i \u0111\u01b0\u1ee3c mua \u0111\u1ea5t.");
                } else if (n >= MAX_PLOTS) {
                    message(c, "N\u00f4ng tr\u1ea1i \u0111\u00e3 h\u1ebft \u0111\u1ea5t.");
                } else if (type == 91) {
                    Frame f = new Frame(91);
                    f.out.writeUTF("\u00d4 \u0111\u1ea5t th\u1ee9 " + (n + 1) + " gi\u00e1 " + price[0] + " xu ho\u1eb7c " + price[1] + " l\u01b0\u1ee3ng. B\u1ea1n tr\u1ea3 b\u1eb1ng g\u00ec?");
                    c.send(f);
                } else {
                    int currency = in.readByte();
                    if (pay(c, price[currency], currency)) {
                        farm.plots.add(new Plot());
                        Frame f = new Frame(97);
                        f.out.writeInt(farmId);
                        f.out.writeInt(me.money[currency]);
                        f.out.writeByte(currency);
                        c.send(f);
                        sendFarm(c, farmId);
                    }
                }
                return true;
            }
            case 92: {
                int farmId = in.readInt();
                int index = in.readByte();
                Plot p = farm(farmId).plots.get(index);
                if (!ripe(p, now)) {
                    message(c, "C\u00e2y ch\u01b0a ch\u00edn.");
                    return true;
                }
                int amount = YIELD * (100 - p.harvestPercent) / 100;
                if (farmId != me.id) {
                    if (p.harvestPercent >= 20) {
                        message(c, "\u0110\u1eebng tham lam qu\u00e1.");
                        return true;
                    }
                    if (ownerPresent(farmId)) {
                        c.send(new Frame(-91));
                        return true;
                    }
                    amount = YIELD / 10;
                }
                p.harvestPercent = farmId == me.id ? 100 : p.harvestPercent + 10;
                add(farm(me.id).produce, p.plantId, amount);
                Frame f = new Frame(92);
                f.out.writeByte(index);
                f.out.writeInt(amount);
                c.send(f);
                return true;
            }
            case 93: {
                Farm farm = farm(in.readInt());
                int target = in.readInt();
                int item = in.readShort();
                int value = 0;
                if (item <= 103) {
                    Plot p = farm.plots.get(target);
                    p.wateredAt = item == 100 ? now : p.wateredAt;
                    p.wormsGone |= item == 102;
                    p.grassGone |= item == 103;
                    if (item == 101) {
                        p.fertilizer = value = 100;
                        p.fertilizedAt = now;
                    }
                } else {
                    Beast b = farm.animals.stream().filter(a -> a.id == target).findFirst().get();
                    if (item == 104) {
                        b.energy = value = Math.min(100, b.energy + 30);
                    } else if (item <= 106) {
                        b.sick[item - 105] = false;
                    } else {
                        b.fedAt = now;
                    }
                }
                if (item > 100) {
                    add(farm(me.id).items, item, -1);
                }
                Frame f = new Frame(93);
                f.out.writeInt(target);
                f.out.writeShort(item);
                f.out.writeByte(value);
                c.send(f);
                return true;
            }
            case 94: {
                Farm farm = farm(in.readInt());
                int index = in.readByte();
                int plantId = in.readShort();
                Plot p = farm.plots.get(index);
                if (plantId == -1) {
                    p.plantId = -1;
                    p.harvestPercent = 0;
                } else if (p.plantId != -1 && p.harvestPercent < 100 || farm(me.id).seeds.getOrDefault(plantId, 0) <= 0) {
                    message(c, "Kh\u00f4ng tr\u1ed3ng \u0111\u01b0\u1ee3c.");
                } else {
                    add(farm(me.id).seeds, plantId, -1);
                    p.plantId = plantId;
                    p.plantedAt = p.wateredAt = p.fertilizedAt = now;
                    p.fertilizer = 100;
                    p.wormsGone = p.grassGone = false;
                    p.harvestPercent = 0;
                    Frame f = new Frame(94);
                    f.out.writeByte(index);
                    f.out.writeShort(plantId);
                    c.send(f);
                }
                return true;
            }
            case 95: {
                int farmId = in.readInt();
                if (Player.byId(farmId) == null) {
                    message(c, "Kh\u00f4ng c\u00f3 n\u00f4ng tr\u1ea1i n\u00e0y.");
                    return true;
                }
                // another visitor on it makes the farm busy (its owner does not)
                for (Map.Entry<Integer, Integer> e : VISITING.entrySet()) {
                    if (e.getValue() == farmId && e.getKey() != farmId && e.getKey() != me.id && Client.find(e.getKey()) != null
                            && Player.byId(e.getKey()).mapId == 14) {
                        Frame f = new Frame(95);
                        f.out.writeInt(-1);
                        c.send(f);
                        return true;
                    }
                }
                VISITING.put(me.id, farmId);
                me.mapId = 14;
                sendFarm(c, farmId);
                return true;
            }
            case 96: {
                Farm farm = farm(in.readInt());
                int id = in.readInt();
                Beast b = farm.animals.stream().filter(a -> a.id == id).findFirst().get();
                int amount = products(b, now);
                b.collectedAt = amount > 0 ? now : b.collectedAt;
                add(farm(me.id).produce, b.kind, amount);
                Frame f = new Frame(96);
                f.out.writeInt(id);
                f.out.writeInt(amount);
                c.send(f);
                return true;
            }
            case 98: {
                int id = in.readShort();
                int quantity = in.readShort();
                int currency = in.readByte();
                String[] row = id < 50 ? PLANTS.get(id) : ITEMS.get(id);
                if (pay(c, quantity * num(row, id < 50 ? 4 + currency : 1 + currency), currency)) {
                    add(id < 50 ? farm(me.id).seeds : farm(me.id).items, id, quantity);
                    sendBought(c, id, quantity, currency);
                }
                return true;
            }
            case 99: {
                int kind = in.readShort();
                int currency = in.readByte();
                String[] row = ANIMALS.get(kind);
                if (pay(c, num(row, 4 + currency), currency)) {
                    addAnimal(farm(me.id), kind);
                    sendBought(c, kind, 1, currency);
                    message(c, "B\u1ea1n \u0111\u00e3 mua " + row[1] + ".");
                }
                return true;
            }
            case 100: {
                Farm farm = farm(me.id);
                int earned = 0;
                for (Map.Entry<Integer, Integer> e : farm.produce.entrySet()) {
                    int id = e.getKey();
                    earned += e.getValue() * (id < 50 ? 1 + num(PLANTS.get(id), 1) / 10 : id == 51 ? 3 : 1);
                }
                farm.produce.clear();
                me.money[1] += earned;
                Frame f = new Frame(100);
                f.out.writeInt(earned);
                f.out.writeInt(me.money[1]);
                c.send(f);
                return true;
            }
            case 101: {
                int id = in.readInt();
                for (Beast b : farm(me.id).animals) {
                    if (b.id == id) {
                        SELLING.put(me.id, id);
                        Frame f = new Frame(-92);
                        f.out.writeByte(SELL_ANIMAL);
                        f.out.writeUTF("B\u00e1n " + ANIMALS.get(b.kind)[1] + " \u0111\u01b0\u1ee3c " + 5 * (animalStage(b, now) + 1) + " l\u01b0\u1ee3ng?");
                        c.send(f);
                        return true;
                    }
                }
                message(c, "Kh\u00f4ng \u0111\u01b0\u1ee3c b\u00e1n v\u1eadt nu\u00f4i ng\u01b0\u1eddi kh\u00e1c.");
                return true;
            }
            case 102: {
                Integer id = in.readByte() == SELL_ANIMAL ? SELLING.remove(me.id) : null;
                Beast b = id == null ? null : farm(me.id).animals.stream().filter(a -> a.id == id).findFirst().orElse(null);
                if (b != null) {
                    farm(me.id).animals.remove(b);
                    me.money[1] += 5 * (animalStage(b, now) + 1);
                    Frame f = new Frame(101);
                    f.out.writeInt(id);
                    f.out.writeInt(me.money[1]);
                    c.send(f);
                }
                return true;
            }
            case 103: {
                Farm farm = farm(me.id);
                message(c, "T\u00ean: " + me.name + ". Xu: " + me.money[0] + ". L\u01b0\u1ee3ng: " + me.money[1] + ". \u00d4 \u0111\u1ea5t: "
                        + farm.plots.size() + ". V\u1eadt nu\u00f4i: " + farm.animals.size() + ". N\u00f4ng s\u1ea3n: "
                        + farm.produce.values().stream().mapToInt(Integer::intValue).sum() + ".");
                return true;
            }
            default:
                return false;
        }
    }

    /** 98: what was bought, how many, and the balance of the currency paid. */
    private static void sendBought(Client c, int id, int count, int currency) throws IOException {
        Frame f = new Frame(98);
        f.out.writeShort(id);
        f.out.writeInt(count);
        f.out.writeInt(c.player.money[currency]);
        f.out.writeByte(currency);
        c.send(f);
    }
}
