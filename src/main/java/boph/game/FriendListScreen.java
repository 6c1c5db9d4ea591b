/*
 * Singleton popup listing players under five tabs: friends (tab 0) and four ranking tabs filled
 * through PacketSender top-list and rank-list requests. The show*Tab methods reuse a cached list
 * or request one behind a waiting indicator; setData files a received list under the current tab
 * and makes it the shown items. paint draws the parent screen, then only the visible 40-unit rows,
 * while handleKeys moves focus with wrap-around. items, friendList and the caches are static, so
 * every instance shares them.
 */
package boph.game;

import boph.game.main.GameMidlet;
import boph.game.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendListScreen extends BaseScreen {
    /**
     * Stored page per ranking slot; the slot is tab / 2 for top tabs 1 and 3, tab / 4 for rank
     * tabs 2 and 4.
     */
    public int[] topPages;
    public int[] rankPages;
    public int focusIndex;
    /**
     * 0 makes page requests fetch top lists, any other value rank lists; setData sets it from
     * listType.
     */
    private int listMode;
    private static FriendListScreen instance;

    private static Vector items = new Vector();
    // Tabs 1 and 3 are cached by tab / 2, tabs 2 and 4 by tab / 4
    private static Vector[] cachedTopLists = new Vector[2];
    private static Vector[] cachedRankLists = new Vector[2];

    private MenuItem deleteButton;
    private MenuItem updateButton;
    private MenuItem viewMoreButton;
    private MenuItem messageButton;
    private MenuItem chooseButton;
    private MenuItem menuButton;
    private MenuItem closeButton;

    public static String[] tabNames = {"Bạn bè", "Top đại gia", "Top cao thủ", "Phú nông", "Thần nông"};
    /**
     * Null until a friend list is first received; showFriendTab checks this to decide whether to
     * request it.
     */
    public static Vector friendList;

    /**
     * Set when showFriendTab has to wait for the list, so setData enters the screen on arrival
     * instead of reopening Skills.current.
     */
    private boolean pendingLoad;
    private int shakeOffset;
    private int shakeDirection;
    public int tab;

    private int listHeight;
    public BaseScreen parentScreen;

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }

    /**
     * Resets focus and records the screen underneath; on map 14 the friend tab's center button
     * chooses a friend instead of messaging.
     */
    public final void onEnter() {
        focusIndex = 0;
        leftButton = menuButton;
        rightButton = closeButton;
        parentScreen = GameCanvas.currentScreen;
        if (TileMap.currentMapId == 14 && tab == 0) {
            centerButton = chooseButton;
        } else {
            centerButton = messageButton;
        }
        super.onEnter();
        updateScrollRange();
    }

    /**
     * Content height is one 40-unit row per item, so 12 items give 480 against a view of
     * listHeight.
     */
    private void updateScrollRange() {
        ScrollBar.getInstance().setMetrics(listHeight, items.size() * 40, Scroller.scrollY);
    }

    public FriendListScreen() {
        this.topPages = new int[2];
        this.rankPages = new int[2];
        this.listMode = 0;
        this.pendingLoad = false;
        this.shakeOffset = 0;
        this.shakeDirection = 1;
        this.menuButton = new MenuItem("Menu", new FriendMenuAction(this));
        this.closeButton = new MenuItem("Đóng", new FriendCloseAction(this));
        this.updateButton = new MenuItem("Cập nhật", new FriendUpdateAction(this));
        this.viewMoreButton = new MenuItem("Xem thêm", new FriendMoreAction(this));
        this.deleteButton = new MenuItem("Xóa bạn", new FriendDeleteAction(this));
        this.messageButton = new MenuItem("Nhắn tin", new FriendMessageAction(this));
        this.chooseButton = new MenuItem("Chọn", new FriendChooseAction(this));
        this.centerButton = this.messageButton;
        this.tab = 0;
        this.listHeight = GameCanvas.height - 74;
    }

    /**
     * Requests the page after the stored one for the tab's slot: with tab 3 and topPages[1] = 2,
     * page 3 is fetched.
     */
    protected final void loadNextPage() {
        if (listMode == 0) {
            PacketSender.getInstance().requestTopList(topPages[tab / 2] + 1);
            GameCanvas.showProgress("Lấy danh sách..");
        } else {
            PacketSender.getInstance().requestRankList(rankPages[tab / 4] + 1);
            GameCanvas.showProgress("Lấy danh sách..");
        }
    }

    protected final void loadPrevPage() {
        if (listMode == 0) {
            PacketSender.getInstance().requestTopList(topPages[tab / 2]);
            GameCanvas.showProgress("Lấy danh sách..");
        } else {
            PacketSender.getInstance().requestRankList(rankPages[tab / 4]);
            GameCanvas.showProgress("Lấy danh sách..");
        }
    }

    /**
     * Sends the focused friend's id for removal, then drops it locally; focusIndex must be valid,
     * which buildMenu ensures.
     */
    protected final void deleteFriend() {
        Monster removed = (Monster) friendList.elementAt(focusIndex);
        PacketSender.getInstance().removeFriend(removed.id);
        friendList.removeElementAt(focusIndex);
        GameCanvas.scroller.setContent(friendList.size(), 40, GameCanvas.height - BaseScreen.headerHeight * 3 - 20);
        updateScrollRange();
        GameCanvas.showInfo(new StringBuffer("Đã xóa ").append(removed.name).append(" ra khỏi danh sách").toString());
    }

    /**
     * Ranking tabs offer update and view-more; the friend tab offers delete only when focusIndex
     * points at a real row.
     */
    protected final void buildMenu() {
        Vector menuButtons = new Vector();
        if (tab != 0) {
            menuButtons.addElement(updateButton);
            menuButtons.addElement(viewMoreButton);
        }
        if (tab == 0 && focusIndex >= 0 && focusIndex < items.size()) {
            menuButtons.addElement(deleteButton);
        }
        GameCanvas.popupMenu.show(menuButtons, 0);
    }

    /**
     * Opens a chat with the focused entry and hands parentScreen to ChatScreen as its return
     * screen; out-of-range focus does nothing.
     */
    protected final void openFriend() {
        if (focusIndex >= 0 && focusIndex < items.size()) {
            Monster selected = (Monster) items.elementAt(focusIndex);
            ChatScreen.getInstance().openChat(selected.id, selected.name);
            ChatScreen.getInstance().setReturnScreen(parentScreen);
        }
    }

    public final void paint(Graphics g) {
        int rowHeight = 40;
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        this.parentScreen.paint(g);
        DrawUtil.drawFrame(g, tabNames[tab], 0, 1, GameCanvas.width - 40, GameCanvas.height - 40, 70);
        int contentHeight = BaseScreen.headerHeight + 25;
        g.translate(0, contentHeight);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        ScrollBar.getInstance().paint(g, GameCanvas.width - 30, 0);
        // Only rows in the viewport are drawn: visibleRange.x is the first index and
        // visibleRange.y one past the last.
        Point visibleRange = GameCanvas.visibleRange(Scroller.scrollY, rowHeight, items.size(), 1, GameCanvas.height - 40);
        int drawY = 0 + visibleRange.x * rowHeight;
        for (int i = visibleRange.x; i < visibleRange.y; i++) {
            g.setClip(0, 0, GameCanvas.width - 20, GameCanvas.height - 22 - 28 - BaseScreen.headerHeight + (GameCanvas.width < 150 ? 10 : 0));
            g.translate(0, -Scroller.scrollY);
            if (i == focusIndex) {
                DrawUtil.drawHighlight(g, 25, drawY + 2, GameCanvas.width - 50, 36);
            }
            Monster item = (Monster) items.elementAt(i);
            if (item.sprite != null) {
                item.drawAvatar(g, 50, drawY + 37);
            }
            g.setColor(DrawUtil.palette[0]);
            int barWidth = (GameCanvas.width - 40) / 3;
            // One segment per 5 power: at width 240, barWidth is 66, segments sit 3 apart and 2
            // wide, and power 23 draws 4.
            for (int s = 0; s < item.power / 5; s++) {
                g.fillRect(65 + s * (barWidth / 20), drawY + 22, barWidth / 20 - 1, 10);
            }
            int reservedRight = GameCanvas.width - 90;
            // Friend rows show on or off (status -2 means off) at the right edge, which takes 25
            // more units from the label area.
            if (tab == 0) {
                reservedRight -= 25;
                String status = "";
                if (item.status == -2) {
                    status = new StringBuffer(String.valueOf(status)).append("off").toString();
                } else {
                    status = new StringBuffer(String.valueOf(status)).append("on").toString();
                }
                Fonts.regular.drawString(g, status, GameCanvas.width - 33, drawY + 6, 1);
            }
            g.setClip(65, Scroller.scrollY, reservedRight, listHeight + 4);
            String displayText = new StringBuffer(String.valueOf(item.name)).append("   lv ").append(item.level).append("+").append(item.levelPercent).append("%").toString();
            // How far the label is wider than its area; bounds the leftward travel of the shake.
            int overflow = Fonts.regular.stringWidth(displayText) - reservedRight;
            // Text of the focused row that is too wide scrolls back and forth
            if (i == focusIndex && Fonts.regular.stringWidth(displayText) > reservedRight - 5) {
                // Moves one unit per paint: with overflow 30 the offset falls to -36, then climbs
                // to 6 and turns again.
                if (shakeDirection == 1) {
                    shakeOffset--;
                    if (Math.abs(shakeOffset) > overflow + 5) {
                        shakeDirection = -1;
                    }
                } else {
                    shakeOffset++;
                    if (shakeOffset > 5) {
                        shakeDirection = 1;
                    }
                }
            }
            if (tab != 0) {
                Fonts.regular.drawString(g, displayText, 65 + (focusIndex == i ? shakeOffset : 0), drawY + 10, 0);
                Fonts.small.drawString(g, item.title, 65, drawY + 26, 0);
            } else {
                Fonts.regular.drawString(g, item.name, 65, drawY + 6, 0);
            }
            drawY += rowHeight;
            g.translate(0, Scroller.scrollY);
        }
        super.paint(g);
    }

    public final void handleKeys() {
        super.handleKeys();
        // Down and up both wrap; on an empty list down leaves focus at 0 and up at -1.
        if (GameCanvas.keys[8]) {
            focusIndex++;
            if (focusIndex >= items.size()) {
                focusIndex = 0;
            }
            GameCanvas.scroller.scrollTo(focusIndex);
        } else if (GameCanvas.keys[2]) {
            focusIndex--;
            if (focusIndex < 0) {
                focusIndex = items.size() - 1;
            }
            GameCanvas.scroller.scrollTo(focusIndex);
        }
    }

    public final void addFriend(Monster friend) {
        friendList.addElement(friend);
        updateScrollRange();
        GameCanvas.scroller.setContent(friendList.size(), 40, GameCanvas.height - BaseScreen.headerHeight * 3 - 20);
    }

    public final void resetScroll() {
        ScrollBar.getInstance().setPosition(Scroller.scrollY, Scroller.targetScrollY);
    }

    /**
     * parentScreen is replaced only while this screen is not current, so refreshing an open list
     * keeps the screen underneath.
     */
    public final void setData(int listType, Vector list, BaseScreen caller) {
        if (GameCanvas.currentScreen != getInstance()) {
            parentScreen = caller;
        }
        // The friend tab replaces friendList; ranking tabs fill their cache slot.
        switch (tab) {
            case 0: {
                friendList = list;
                if (pendingLoad) {
                    pendingLoad = false;
                    onEnter();
                } else {
                    // Without a pending open, Skills.open is called with Skills.current instead of
                    // entering this screen.
                    Skills.open(Skills.current);
                }
                break;
            }
            case 1:
            case 3: {
                cachedTopLists[tab / 2] = list;
                break;
            }
            case 2:
            case 4: {
                cachedRankLists[tab / 4] = list;
                break;
            }
        }
        items = null;
        items = list;
        System.out.println(new StringBuffer("focus: ").append(tab).append("    ").append(items.size()).toString());
        listMode = listType;
        refreshView();
    }

    /**
     * Resizes the scroller for the current items and restores the close button; the menu button is
     * reinstalled only on map 10.
     */
    private void refreshView() {
        GameCanvas.scroller.setContent(items.size(), 40, GameCanvas.height - BaseScreen.headerHeight * 3 - 20);
        if (TileMap.currentMapId == 10) {
            leftButton = menuButton;
        }
        rightButton = closeButton;
        updateScrollRange();
    }

    /**
     * Game mode 10 uses tab 4, others tab 2; a cached list shows at once, otherwise setData shows
     * the requested page later.
     */
    public final void showRankTab() {
        if (GameMidlet.gameMode == 10) {
            tab = 4;
        } else {
            tab = 2;
        }
        if (cachedRankLists[tab / 4] == null) {
            GameCanvas.showWaiting();
            PacketSender.getInstance().requestRankList(rankPages[tab / 4]);
        } else {
            // onEnter runs before items is switched, so the refreshView below redoes the scroll
            // metrics for the cached list.
            onEnter();
            items = cachedRankLists[tab / 4];
        }
        refreshView();
    }

    public final void showTopTab() {
        if (GameMidlet.gameMode == 10) {
            tab = 3;
        } else {
            tab = 1;
        }
        if (cachedTopLists[tab / 2] == null) {
            GameCanvas.showWaiting();
            PacketSender.getInstance().requestTopList(topPages[tab / 2]);
        } else {
            onEnter();
            items = cachedTopLists[tab / 2];
        }
        refreshView();
    }

    /**
     * Without a friend list yet, requests it and sets pendingLoad so setData enters the screen on
     * arrival.
     */
    public final void showFriendTab() {
        tab = 0;
        if (friendList == null) {
            GameCanvas.showWaiting();
            PacketSender.getInstance().requestFriendList();
            pendingLoad = true;
        } else {
            parentScreen = GameCanvas.currentScreen;
            items = friendList;
            onEnter();
        }
        refreshView();
    }

    /**
     * Clears all soft buttons, disables scrolling and re-enters the HUD on map 14, otherwise
     * parentScreen.
     */
    static void clearAndReturn(FriendListScreen screen) {
        screen.centerButton = null;
        screen.rightButton = null;
        screen.leftButton = null;
        GameCanvas.scroller.enabled = false;
        if (TileMap.currentMapId == 14) {
            HudController.getInstance().onEnter();
        } else {
            screen.parentScreen.onEnter();
        }
    }

}
