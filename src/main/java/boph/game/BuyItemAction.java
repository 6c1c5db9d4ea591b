/*
 * Buys a catalog item for the player: perform refuses with an on-screen message when money is
 * below the item's first price or fullness is already 100 or more, and otherwise sends the item id
 * and shows the waiting indicator.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

final class BuyItemAction implements GameAction {
    private final ItemInfo item;

    BuyItemAction(Skills skills, ItemInfo item) {
        super();
        this.item = item;
    }

    @Override
    public final void perform() {
        if (GameMidlet.player.getMoney() < this.item.prices[0]) {
            GameCanvas.showInfo("Bạn không đủ tiền");
            return;
        }
        if (GameMidlet.stats.fullness >= 100) {
            GameCanvas.showInfo("Đừng ăn nhiều quá.");
            return;
        }
        PacketSender.getInstance().sendShort(this.item.id);
        GameCanvas.showWaiting();
    }
}
