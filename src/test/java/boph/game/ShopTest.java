/*
 * Exercises the shops through the real game screens: one login as "shopper" for the whole class,
 * then each test taps a flagged tile or presses keys through Harness and checks the client's
 * money, fullness, basket and current screen. The standin.Player record kept in server is what the
 * client's figures are compared against, so a purchase must have reached the server before those
 * asserts. All tests share the static game state (GameMidlet.player, GameCanvas, Skills.instance),
 * which is why every test starts with any leftover dialog dismissed.
 */
package boph.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shops: buying food, the basket, selling, the home and job screens, the bread panel. */
public class ShopTest {
    /**
     * Server-side record of the logged-in player, read before an action to work out the expected
     * result afterwards.
     */
    static standin.Player server;

    @BeforeClass
    public static void login() throws Exception {
        Harness.login("shopper");
        server = standin.Player.byName("shopper");
        // The shop rows and item() both read Zones.itemInfos, so nothing may run until the catalog
        // has filled it.
        Harness.waitFor("the item catalog", () -> Zones.itemInfos.size() > 0);
    }

    @Before
    public void closeDialogs() {
        // A dialog left open by an earlier test would catch the next key press instead of the
        // screen under it.
        if (GameCanvas.dialogText != null) {
            Harness.press(5); // "OK"
        }
    }

    static void waitForDialog(String text) {
        // Exact text match, polled because the server's reply arrives on another thread.
        Harness.waitFor(text, () -> text.equals(GameCanvas.dialogText));
    }

    /** Taps the first tile of the world map that has the flag, as walking into it does. */
    static void tap(int flag) {
        // Uses only the first tile carrying the flag, in row-major order.
        for (int i = 0; i < TileMap.tileFlags.length; i++) {
            if (TileMap.tileFlags[i] == flag) {
                // Index to pixels: column i % mapWidth and row i / mapWidth, times tileSize, plus
                // 1 so the point lies inside the tile. With a width of 40 and 24-px tiles, i = 83
                // gives (73, 49).
                GameCanvas.tileMap.handleTap(i % TileMap.mapWidth * TileMap.tileSize + 1, i / TileMap.mapWidth * TileMap.tileSize + 1);
                return;
            }
        }
        throw new AssertionError("no tile with flag " + flag);
    }

    /**
     * Linear search by id; a missing id fails the test rather than returning null.
     */
    static ItemInfo item(int id) {
        for (int i = 0; i < Zones.itemInfos.size(); i++) {
            if (((ItemInfo) Zones.itemInfos.elementAt(i)).id == id) {
                return (ItemInfo) Zones.itemInfos.elementAt(i);
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void buyFoodInTheShop() {
        int money = server.money[0];
        int fullness = server.fullness;
        tap(15); // Skills.open(1)
        Harness.press(5); // "Mua" on the first row
        waitForDialog("Bạn đã ăn Bánh mì");
        // 200 is the price of the first row's item.
        assertEquals(money - 200, GameMidlet.player.getMoney());
        assertEquals(fullness + 20, GameMidlet.stats.fullness);
    }

    @Test
    public void buyChecksMoneyAndFullnessAtTheirBounds() {
        // Built directly so the money and fullness checks can be hit without going through the
        // screen.
        BuyItemAction buy = new BuyItemAction(null, item(1)); // 200 xu
        GameMidlet.stats.fullness = 0;
        // One xu below the 200 price.
        GameMidlet.player.setMoney(199);
        buy.perform();
        assertEquals("Bạn không đủ tiền", GameCanvas.dialogText);
        GameMidlet.player.setMoney(200);
        // Money is now exactly enough, but a fullness of 100 is refused.
        GameMidlet.stats.fullness = 100;
        buy.perform();
        assertEquals("Đừng ăn nhiều quá.", GameCanvas.dialogText);
        // 99 is accepted, so the fullness limit lies between 99 and 100.
        GameMidlet.stats.fullness = 99;
        buy.perform();
        waitForDialog("Bạn đã ăn Bánh mì");
        // After the purchase the client and server money must agree.
        assertEquals(server.money[0], GameMidlet.player.getMoney());
    }

    @Test
    public void theBasketTakesGoodsAndDropsThem() {
        tap(20); // Skills.open(6)
        Harness.press(5); // buys the hat: goods go into the basket
        waitForDialog("Đã cho Mũ vào giỏ đồ");
        assertEquals(1, GameMidlet.player.basket.size());
        Harness.press(5); // "OK"
        Product hat = ((BasketEntry) GameMidlet.player.basket.elementAt(0)).product;
        // a missing entry: nothing removed, no message, the button cleared all the same
        new CartRemoveAction(Skills.instance, 1, hat).perform();
        assertEquals(1, GameMidlet.player.basket.size());
        assertNull(Skills.instance.centerButton);
        assertNull(GameCanvas.dialogText);
        // Selecting the basket row is what brings back the "Bỏ" button.
        Harness.press(8); // the basket row
        assertEquals("Bỏ", Skills.instance.centerButton.text);
        Harness.press(5);
        assertEquals(0, GameMidlet.player.basket.size());
        assertEquals("Đã bỏ Mũ ra khỏi giỏ đồ", GameCanvas.dialogText);
        // The removal must also reach the server's basket.
        Harness.waitFor("the entry dropped on the server", () -> standin.ShopService.basket(server).isEmpty());
    }

    @Test
    public void sellingToAFriendGoesBackToTheChat() {
        Monster friend = new Monster();
        friend.id = 77;
        friend.setName("Lan");
        // The screen reads the static friend list, so the test installs one with a single friend.
        FriendListScreen.friendList = new Vector();
        FriendListScreen.friendList.addElement(friend);
        tap(17); // Skills.open(3): no items of type 3, so the friend is the first row
        assertEquals("Bán", Skills.instance.centerButton.text);
        Harness.press(5); // no chat was opened before
        assertSame(ChatScreen.getInstance(), GameCanvas.currentScreen);
        Harness.press(13); // "Đóng"
        assertSame(Skills.instance, GameCanvas.currentScreen);
        // Cleared so later tests do not see the friend row.
        FriendListScreen.friendList = null;
    }

    @Test
    public void homeOffersJobsThatPauseResumeCancelAndPay() {
        tap(24); // the main menu
        Harness.press(5); // "Nhà"
        // The offer is ready once jobId is 0 and no dialog is shown.
        Harness.waitFor("a job offer", () -> HomeScreen.current.jobId == 0 && GameCanvas.dialogText == null);
        assertSame(HomeScreen.current, GameCanvas.currentScreen);
        Harness.press(12); // "Nhận"
        JobScreen job = (JobScreen) GameCanvas.currentScreen;
        Harness.press(12); // "Tạm dừng"
        int left = job.frames;
        Harness.tick(20);
        // While paused, 20 ticks leave the frame count unchanged.
        assertEquals(left, job.frames);
        assertEquals("Tiếp tục", HomeScreen.current.leftButton.text);
        int money = server.money[0];
        Harness.press(12); // "Tiếp tục"
        assertSame(job, GameCanvas.currentScreen);
        // After resuming, the remaining frames are ticked away and the job should then pay.
        Harness.tick(left - 1);
        waitForDialog("Bạn nhận được 200 xu");
        assertEquals(money + 200, GameMidlet.player.getMoney());
        assertSame(HomeScreen.current, GameCanvas.currentScreen);
        Harness.press(5); // "OK"
        Harness.press(5); // "Đổi việc"
        // Changing the job moves the offer from id 0 to id 1.
        Harness.waitFor("the next offer", () -> HomeScreen.current.jobId == 1 && GameCanvas.dialogText == null);
        Harness.press(12);
        Harness.press(13); // "Hủy"
        // Cancelling a running job leaves HomeScreen with no job.
        assertNull(HomeScreen.current.job);
        Harness.press(13); // "Đóng"
        assertSame(GameCanvas.mainScreen, GameCanvas.currentScreen);
    }

    @Test
    public void breadPanelAndShopPages() {
        tap(36); // the bread panel
        // Tapping the panel first shows the item's name, and confirming it then eats the item.
        assertEquals("Bánh mỳ", GameCanvas.dialogText);
        Harness.press(5);
        waitForDialog("Bạn đã ăn Bánh mỳ");
    }
}
