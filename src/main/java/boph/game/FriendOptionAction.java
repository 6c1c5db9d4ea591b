/*
 * Shows the rank tab of the single FriendListScreen from getInstance.
 */
package boph.game;

final class FriendOptionAction implements GameAction {
    FriendOptionAction(HudController hud) {
    }

    public final void perform() {
        FriendListScreen.getInstance().showRankTab();
    }
}
