package boph.game;

/** "Thoát" in the farm menu: leaves the farm. */
final class ExitFarmAction implements GameAction {
   ExitFarmAction(HudController screen) {
   }

   public final void perform() {
      HudController.exitFarm();
   }
}
