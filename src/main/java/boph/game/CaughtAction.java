package boph.game;

/** OK on being caught stealing: the thief is put out of the farm. */
final class CaughtAction implements GameAction {
   CaughtAction(HudController screen) {
   }

   public final void perform() {
      HudController.exitFarm();
   }
}
