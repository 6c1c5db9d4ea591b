package boph.game;

/** "Bán" on the selected animal: the server names its price and asks. */
final class SellAnimalAction implements GameAction {
   SellAnimalAction(HudController screen) {
   }

   public final void perform() {
      if (TileMap.selectedTarget == null) {
         return;
      }
      PacketSender.getInstance().requestSellAnimal(TileMap.selectedTarget.id);
   }
}
