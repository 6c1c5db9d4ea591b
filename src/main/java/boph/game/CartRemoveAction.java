/*
 * When performed, finds the basket entry for the stored index via Zones.findEntry, removes it from
 * the player's basket, sends the removal with its id through PacketSender, refreshes the basket
 * panel and reports the product's name.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

final class CartRemoveAction implements GameAction {
    private Skills cartScreen;
    private final int itemIndex;
    private final Product item;

    CartRemoveAction(Skills cartScreen, int itemIndex, Product item) {
        this.cartScreen = cartScreen;
        this.itemIndex = itemIndex;
        this.item = item;
    }

    public final void perform() {
        BasketEntry entry = Zones.findEntry(GameMidlet.player.basket, itemIndex);
        if (entry != null) {
            GameMidlet.player.basket.removeElement(entry);
            PacketSender.getInstance().removeBasketItem(entry.id);
            BasketPanel.getInstance().refresh();
            GameCanvas.showInfo(new StringBuffer("Đã bỏ ").append(item.name).append(" ra khỏi giỏ đồ").toString());
        }
        // Runs even when no entry matched, so the popup always closes.
        cartScreen.centerButton = null;
        GameCanvas.closePopup();
    }
}
