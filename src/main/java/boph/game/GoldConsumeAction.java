/*
 * Checks the player's lượng against the total cost, and only then sends the purchase with currency
 * 1.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

/** Buys quantity of a seed (id below 50) or an item (101 up) for lượng. */
final class GoldConsumeAction implements GameAction {
   private int index;
   private int quantity;
   private int goldPrice;

   GoldConsumeAction(HudController screen, int index, int quantity, int goldPrice) {
      this.index = index;
      this.quantity = quantity;
      this.goldPrice = goldPrice;
   }

   public final void perform() {
      // money[1] is lượng; buying 3 at 5 each needs 15, so a balance of 14 shows the notice and
      // sends nothing.
      if (GameMidlet.player.money[1] < quantity * goldPrice) {
         GameCanvas.showInfo("B\u1ea1n kh\u00f4ng \u0111\u1ee7 l\u01b0\u1ee3ng.");
         return;
      }
      // The last argument 1 picks lượng as the currency.
      PacketSender.getInstance().requestBuyItem(index, quantity, 1);
   }
}
