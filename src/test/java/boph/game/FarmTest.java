/*
 * Plays the farm end to end as "Farmer", moving the player tile by tile and pressing keys, while a
 * second player, Hang, talks to the server over a raw socket. Per the waits, the lobby is map 14,
 * and both the own farm and a friend's farm are map 13, told apart by HudController.ownerId. Tests
 * edit the server's farm state through FarmService.farm and make the client fetch it again by
 * zeroing hud.lastRefresh. They run in name order and share everything: plots bought, money,
 * seeds, animals and Hang's session carry over from one test to the next.
 */
package boph.game;

import static boph.game.Harness.*;
import static boph.game.InventoryItem.find;
import static org.junit.Assert.*;
import static standin.FarmService.farm;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;
import standin.FarmService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The farm from the lobby (map 15) and the farm (map 14), then its rules. Run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmTest {
    /**
     * The farm HUD screen, taken once the lobby is reached.
     */
    static HudController hud;
    /**
     * The player's id, which also keys the player's farm in FarmService.
     */
    static int me;
    /**
     * Kept open for the whole class so Hang stays logged in.
     */
    static Socket hang;

    @BeforeClass
    public static void toTheLobby() throws Exception {
        login("Farmer");
        me = GameMidlet.player.id;
        step(12, 1, 2); // map 1: up into the lobby's door
        // Both conditions are needed: the map id alone can change before the HUD screen is
        // current.
        waitFor("the lobby", () -> TileMap.currentMapId == 14 && GameCanvas.currentScreen instanceof HudController);
        hud = HudController.getInstance();
        hang = new Socket("localhost", Harness.port);
        hangSends(4, "Hang");
    }

    /** Hang, a second player on a plain socket: log-in (4), a private message (109), a visit (95), leaving (90). */
    static void hangSends(int type, Object... fields) throws Exception {
        // Each packet is a type byte, an int length and the payload.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof String) {
                p.writeUTF((String) f);
            } else if (type == 90) {
                p.writeByte((Integer) f);
            } else {
                p.writeInt((Integer) f);
            }
        }
        DataOutputStream out = new DataOutputStream(hang.getOutputStream());
        out.writeByte(type);
        out.writeInt(bytes.size());
        out.write(bytes.toByteArray());
    }

    /** Stands the player on tile (col, row) facing right, runs a frame, then presses the key. */
    static void step(int col, int row, int key) {
        // Cleared so says() waits for a fresh message rather than matching one already shown.
        GameCanvas.dialogText = null;
        // Tiles are 24 pixels, so the centre of column 3 is x = 3 * 24 + 12 = 84.
        GameMidlet.player.x = col * 24 + 12;
        GameMidlet.player.y = row * 24 + 12;
        GameMidlet.player.direction = 0;
        // One frame lets the new position take effect before the key is handled.
        tick(1);
        press(key);
    }

    static void says(String text) {
        waitFor("\"" + text + "\"", () -> GameCanvas.dialogText != null && GameCanvas.dialogText.startsWith(text));
    }

    static void own() {
        // Both farms are map 13, so the wait also checks that the owner is the player.
        if (TileMap.currentMapId != 13) {
            step(3, 2, 4); // into the own farm's door, tile 13
            waitFor("the own farm", () -> TileMap.currentMapId == 13 && HudController.ownerId == me);
        }
    }

    static void keys(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** Plot i: field i / 12, slot i % 12, six a row. */
    static PlotObject plot(int i) {
        Point o = hud.fieldOrigins[i / 12];
        // For i = 7: field 0, tile (o.x + 1, o.y + 1); for i = 25: field 2, tile (o.x + 1, o.y).
        return (PlotObject) plots().filter(p -> ((PlotObject) p).tileX == o.x + i % 6 && ((PlotObject) p).tileY == o.y + i % 12 / 6).findFirst().get();
    }

    static Stream<Object> plots() {
        return TileMap.mapObjects.stream().filter(o -> o instanceof PlotObject);
    }

    static Animal animal(Class<?> c) {
        return (Animal) HudController.animals.stream().filter(c::isInstance).findFirst().orElse(null);
    }

    /** Selects the animal beside the player on tile (22, 3), then presses the keys. */
    static void select(Animal a, int... keys) {
        step(22, 3, 0);
        // The animal is put 20 pixels to the player's right and made the target directly, skipping
        // any search.
        a.x = GameMidlet.player.x + 20;
        a.y = GameMidlet.player.y;
        TileMap.selectedTarget = a;
        tick(1);
        keys(keys);
    }

    /** Takes from plot 0, left of the player. */
    static void steal() {
        step(2, 1, 0);
        // Set after step() so plot 0, on the left, is the tile in front.
        GameMidlet.player.direction = Character.LEFT;
        tick(1);
        press(5);
    }

    static void reload(String what, Condition c) {
        hud.lastRefresh = 0; // five minutes ago
        waitFor(what, c);
    }

    @Test
    public void a_entersTheOwnFarmWithStagesAndLeavesByTheMenu() {
        for (int i = 0; i < 2; i++) { // 1300 s old: the chicken (30 minutes to grow) at stage 2, the cow (60) at 1
            // Ages are set on the server before entering, so the stages below come from the first
            // load.
            farm(me).animals.get(i).bornAt = System.currentTimeMillis() - 1300000;
        }
        own();
        // Six plots on a new farm.
        assertEquals(6, plots().count());
        // Plot 0 sits on tile (1, 1) of the map.
        assertEquals(43, TileMap.tileIds[TileMap.mapWidth + 1]); // plot 0: empty, not plowed
        assertEquals(2, animal(Chicken.class).stage);
        assertEquals(1, animal(PowerUps.class).stage);
        assertEquals(0, animal(Dog.class).stage);
        int[] flags = { 44, 39, 45, 46, 47 }; // cow trough, no pigs, bowl, bucket, nest
        for (int i = 0; i < 5; i++) {
            // The flags run along row 7, every second column from 24 to 32.
            assertEquals(flags[i], TileMap.tileFlags[7 * TileMap.mapWidth + 24 + 2 * i]);
        }
        step(20, 3, 12); // "Menu": back, "Thoát"
        keys(8, 5);
        waitFor("the lobby beside the farm's door", () -> TileMap.currentMapId == 14 && GameMidlet.player.x == 72);
    }

    @Test
    public void b_aBusyFarmThenTheFiveMinuteReload() throws Exception {
        // While Hang is on the farm, the door refuses the owner.
        hangSends(95, me); // Hang visits my farm
        waitFor("Hang on the farm", () -> FarmService.VISITING.containsValue(me));
        step(3, 2, 4);
        says("Nông trại đang có người.");
        // Hang leaves, which frees the farm.
        hangSends(90, 8);
        waitFor("Hang gone", () -> !FarmService.VISITING.containsValue(me));
        own();
        // A server-side change shows on the client only after the reload.
        farm(me).plots.get(0).plantId = 1;
        reload("the reloaded plot", () -> plot(0).plantId == 1);
    }

    @Test
    public void c_plowsAndPlantsAPlot() {
        own();
        step(1, 1, 5); // cursor on plot 1: the care menu, "Làm đất": the player walks there and cuts
        press(5);
        // Plowing is done once the tile kind is 42 and actionMode is back at -1.
        waitFor("a plowed plot", () -> plot(1).tileKind == 42 && HudController.actionMode == -1);
        keys(5, 5); // the seed menu, a carrot
        waitFor("a carrot on plot 1", () -> plot(1).plantId == 0 && farm(me).plots.get(1).plantId == 0);
        // Planting one carrot leaves 4 seeds.
        assertEquals(4, ((InventoryItem) HudController.getSeeds().elementAt(0)).count);
        // Reset so the wait below proves this WaterAction reached the server.
        farm(me).plots.get(1).wateredAt = 0;
        new WaterAction(hud).perform();
        waitFor("watered", () -> farm(me).plots.get(1).wateredAt > 0);
    }

    @Test
    public void d_harvestsARipePlot() {
        own();
        farm(me).plots.get(1).plantId = 0;
        // Planted 11 minutes ago, past the 10 minutes a carrot needs to ripen.
        farm(me).plots.get(1).plantedAt = System.currentTimeMillis() - 11 * 60000;
        reload("a ripe plot", () -> plot(1).stage == 5);
        step(1, 1, 5);
        // The harvest moves the plot to stage 6 and gives 10 carrots.
        waitFor("the harvest", () -> plot(1).stage == 6);
        assertEquals(10, find(HudController.getProduce(), 0).count);
        assertFalse(GameCanvas.effects.isEmpty());
    }

    @Test
    public void e_buysTheNextPlotForXu() {
        own();
        int xu = GameMidlet.player.money[0];
        step(0, 2, 5); // the tile after the last plot: field 0, slot 6
        says("Ô đất thứ 7 giá 600 xu");
        press(5);
        says("Bạn đã mở thêm ô đất mới với giá: 600");
        // The server charges the 600 xu the prompt named.
        assertEquals(xu - 600, GameMidlet.player.money[0]);
        waitFor("seven plots", () -> plots().count() == 7);
    }

    @Test
    public void f_animalsTakeMedicineEatGiveEggsAndAreSold() {
        own();
        Animal cow = animal(PowerUps.class);
        select(cow, 5, 8, 8, 5); // its menu: the medicines 104-106, "Bán"; "Thuốc cúm"
        waitFor("a cured cow", () -> !farm(me).animals.get(1).sick[1] && !cow.diseases[1] && HudController.actionMode == -1);
        step(24, 6, 8); // the cow's trough
        press(5);
        // The cow goes to its feeding spot with idleTicks zeroed, and the wait holds until it is
        // fed and the server has 1 of item 108 left.
        cow.x = PowerUps.primarySpot.x;
        cow.y = PowerUps.primarySpot.y;
        cow.idleTicks = 0;
        waitFor("the cow fed", () -> !cow.hungry && farm(me).items.get(108) == 1);
        Animal hen = animal(Chicken.class);
        // Client and server both hold one feed, so exactly one grain is thrown, and eating it
        // clears item 107 on the server.
        find(HudController.getItems(), 107).count = 1;
        farm(me).items.put(107, 1);
        select(hen, 5, 5); // "Cho ăn": one grain thrown for the one feed left
        assertEquals(1, HudController.feedParticles.size());
        Item grain = (Item) HudController.feedParticles.elementAt(0);
        waitFor("the grain down", () -> grain.y >= grain.groundY);
        // The hen goes to the player's spot, where the grain lies.
        hen.x = GameMidlet.player.x;
        hen.y = GameMidlet.player.y;
        hen.idleTicks = 0;
        waitFor("the grain eaten", () -> HudController.feedParticles.isEmpty() && !farm(me).items.containsKey(107));
        step(32, 6, 8); // the nest
        waitFor("three eggs", () -> find(HudController.getProduce(), 50) != null);
        assertEquals(3, find(HudController.getProduce(), 50).count);
        int luong = GameMidlet.player.money[1];
        TileMap.selectedTarget = hen;
        new SellAnimalAction(hud).perform();
        says("Bán Gà được 15 lượng?");
        press(5);
        // The hen is gone from the map and 15 lượng are added to money[1].
        waitFor("the hen sold", () -> !TileMap.units.contains(hen) && GameMidlet.player.money[1] == luong + 15);
        select(cow, 5, 2); // its menu, on "Bán"
        // 96 pixels is four tiles; the target is dropped once the cow is that far away.
        cow.x += 96; // the cow walks off while the menu is open
        waitFor("the target dropped", () -> TileMap.selectedTarget == null);
        press(5);
        // With no target, fire opens no dialog.
        assertFalse(dialogShown());
    }

    @Test
    public void g_theShopSellsSeedsItemsAndAnimals() {
        own();
        int xu = GameMidlet.player.money[0];
        step(15, 6, 8); // the shop
        press(5);
        says("Hãy chọn số lượng");
        GameCanvas.dialogText = null;
        keys(3, 3, 5, 5); // 2 carrot seeds: "Có"
        waitFor("two seeds more", () -> find(HudController.getSeeds(), 0).count == 6);
        // Two seeds cost 40 xu, 20 each, raising the count from 4 to 6.
        assertEquals(xu - 40, GameMidlet.player.money[0]);
        keys(6, 3, 5, 8, 5); // "Vật Phẩm": fertiliser for 1 lượng
        waitFor("fertiliser bought", () -> farm(me).items.get(101) == 3);
        keys(4, 8, 8, 8, 8, 8, 5, 5); // the cow for xu
        says("Bạn đã mua Bò.");
        // The count includes the new cow.
        assertEquals(3, farm(me).animals.size());
        GameCanvas.dialogText = null;
        // Key 13 leaves the shop and returns to the HUD.
        press(13);
        assertSame(hud, GameCanvas.currentScreen);
    }

    @Test
    public void h_theStoreSellsAllProduce() {
        own();
        farm(me).produce.clear();
        farm(me).produce.put(0, 12);
        reload("produce in store", () -> find(HudController.getProduce(), 0).count == 12);
        int luong = GameMidlet.player.money[1];
        step(18, 6, 8); // the store: "Bán hết", "Có"
        keys(5, 5);
        says("Tiền bán nông sản: 24$");
        // 12 carrots sell for 24 lượng, 2 each.
        assertEquals(luong + 24, GameMidlet.player.money[1]);
        assertSame(hud, GameCanvas.currentScreen);
        // Selling again, with the store now empty, is refused.
        new SellProduceAction(hud).perform();
        says("không có nông sản để bán.");
    }

    @Test
    public void i_theFarmMenu() {
        own();
        step(21, 6, 8);
        keys(8, 8, 5); // "Thông tin bản thân"
        says("Tên: Farmer.");
        step(21, 6, 8);
        press(5); // "Thần nông": the farm ranking tab
        // The tab is set before the screen switches, so it is checked first.
        assertEquals(4, FriendListScreen.getInstance().tab);
        waitFor("the ranking", () -> GameCanvas.currentScreen == FriendListScreen.getInstance());
        // Returns to the HUD for the next test.
        hud.onEnter();
    }

    @Test
    public void j_stealsFromAFriendIsBittenAndCaught() throws Exception {
        int hangId = standin.Player.byName("Hang").id;
        farm(hangId).plots.get(0).plantId = 0;
        farm(hangId).plots.get(0).plantedAt = System.currentTimeMillis() - 11 * 60000;
        // The message makes Hang a friend, so Hang's farm appears in the friends' list.
        hangSends(109, me, "Chào"); // now friends
        HudController.returnToMenu();
        step(8, 2, 4); // the friends' farms door: the list, "Chọn"
        waitFor("the friend list", () -> GameCanvas.currentScreen == FriendListScreen.getInstance() && FriendListScreen.friendList.size() == 1);
        press(5);
        waitFor("Hang's farm", () -> TileMap.currentMapId == 13 && HudController.ownerId == hangId);
        steal(); // a ripe carrot
        // One take sets harvestPercent to 10 on the server.
        waitFor("one carrot taken", () -> farm(hangId).plots.get(0).harvestPercent == 10);
        // A visit by an id other than Hang's.
        HudController.onVisit(me + 99);
        says("Bạn đã bị chó cắn");
        hud.showStorage();
        says("Không được vào nhà kho người khác.");
        // With 20 already taken the next take is refused.
        plot(0).harvestPercent = 20;
        GameCanvas.dialogText = null;
        press(5);
        says("Đừng tham lam quá.");
        Animal dog = animal(Dog.class);
        // The dog is put on the player's spot, which triggers the bite and sends the player back
        // to the lobby.
        dog.x = GameMidlet.player.x;
        dog.y = GameMidlet.player.y;
        says("Bạn bị chó cắn");
        press(5);
        waitFor("out in the lobby", () -> TileMap.currentMapId == 14 && !Dog.visiting);
        hangSends(95, hangId); // Hang is home
        waitFor("Hang at home", () -> Integer.valueOf(hangId).equals(FarmService.VISITING.get(hangId)));
        // The owner is now home, so the next steal is caught.
        HudController.onVisit(hangId);
        waitFor("Hang's farm", () -> TileMap.currentMapId == 13);
        steal();
        says("Bạn đã bị bắt trong lúc đang ăn trộm.");
        press(5);
        waitFor("out in the lobby", () -> TileMap.currentMapId == 14);
    }

    @Test
    public void k_rules_growthStagesPlotIndexRefusalsAndLandMoney() {
        own();
        long now = System.currentTimeMillis();
        // Plot 2 at 250 s is at stage 2 (two whole 120 s stages), plot 3 at 11 minutes is ripe
        // (stage 5), plot 4 past 130 minutes is dead (stage 6).
        long[] ages = { 250, 11 * 60, (10 + 120) * 60 + 1 }; // carrot: 120 s a stage, ripe at 10 minutes, dead 120 after
        for (int i = 0; i < 3; i++) {
            FarmService.Plot p = farm(me).plots.get(2 + i);
            p.plantId = 0;
            p.plantedAt = now - ages[i] * 1000;
            // Full fertiliser and no worms make each care item below refused.
            p.fertilizer = 100;
            p.fertilizedAt = now;
            p.wormsGone = true;
        }
        // Padding to 25 plots makes index 25, the first in field 2 slot 1, the first plot not
        // owned.
        while (farm(me).plots.size() < 25) {
            farm(me).plots.add(new FarmService.Plot());
        }
        reload("25 plots", () -> plots().count() == 25);
        assertEquals(2, plot(2).stage);
        assertEquals(5, plot(3).stage);
        assertEquals(6, plot(4).stage);
        step(1, 4, 5); // tile (2, 4): field 2, slot 1, the first plot not owned
        says("Ô đất thứ 26");
        step(2, 1, 0); // plot 2, growing: fertiliser full, no pests
        String[] refused = { "Cây đã đủ phân.", "Không có sâu.", "Không có cỏ." };
        for (int i = 0; i < 3; i++) {
            new UseCareItemAction(hud, find(HudController.getItems(), 101 + i), i).perform();
            says(refused[i]);
        }
        HudController.plantSelectedSeed(hud, 0);
        says("Đã có cây trồng.");
        step(1, 2, 0); // plot 7: empty, not plowed
        HudController.plantSelectedSeed(hud, 0);
        says("Đất chưa được cầy.");
        new UseCareItemAction(hud, find(HudController.getItems(), 101), 0).perform();
        says("Không có cây.");
        int xu = GameMidlet.player.money[0];
        // The id is not this farm's owner, so the player's money is left unchanged.
        HudController.buyPlot(me + 1, 0, (byte) 0); // another farm's land: nothing changes
        assertEquals(xu, GameMidlet.player.money[0]);
        // The second argument becomes the player's money, here 700 below its current value.
        HudController.buyPlot(me, xu - 700, (byte) 0);
        says("Bạn đã mở thêm ô đất mới với giá: 700");
        // With no seeds left, the seed menu after plowing reports the store empty.
        HudController.getSeeds().removeAllElements();
        step(1, 1, 5); // plot 1, spent: plow it, then the seed menu
        press(5);
        waitFor("plowed", () -> plot(1).tileKind == 42 && HudController.actionMode == -1);
        press(5);
        says("Kho đã hết giống.");
    }
}
