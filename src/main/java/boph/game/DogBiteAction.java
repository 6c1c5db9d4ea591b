package boph.game;

/** OK on being bitten: the chase ends and the thief is put out of the farm. */
final class DogBiteAction implements GameAction {
   DogBiteAction(Dog dog) {
   }

   public final void perform() {
      Dog.visiting = false;
      HudController.exitFarm();
   }
}
