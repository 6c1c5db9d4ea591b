package boph.game;

/**
 * The friend list's "Menu" key opens its popup menu; on the farm menu the same action opens the
 * top list tab.
 */
final class FriendMenuAction implements GameAction {
    private FriendListScreen screen;

    FriendMenuAction(FriendListScreen screen) {
        this.screen = screen;
    }

    FriendMenuAction(HudController hud) {
    }

    public final void perform() {
        if (screen != null) {
            screen.buildMenu();
        } else {
            FriendListScreen.getInstance().showTopTab();
        }
    }
}
