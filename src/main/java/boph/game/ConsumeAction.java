/*
 * Before sending the purchase, checks that xu (money[0]) covers quantity times coinPrice. For
 * example, 5 at 20 needs 100.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

/** Buys quantity of a seed (id below 50) or an item (101 up) for xu. */
final class ConsumeAction implements GameAction {
   private int index;
   private int quantity;
   private int coinPrice;

   ConsumeAction(HudController screen, int index, int quantity, int coinPrice) {
      this.index = index;
      this.quantity = quantity;
      this.coinPrice = coinPrice;
   }

   public final void perform() {
      if (GameMidlet.player.money[0] < quantity * coinPrice) {
         GameCanvas.showInfo("B\u1ea1n kh\u00f4ng \u0111\u1ee7 xu.");
         return;
      }
      // The final 0 selects xu, matching CoinBuyAction.
      PacketSender.getInstance().requestBuyItem(index, quantity, 0);
   }
}
