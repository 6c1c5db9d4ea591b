package boph.game;

/** The centre key while an animal is selected: its menu. */
final class AnimalAction implements GameAction {
   private HudController screen;

   AnimalAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      HudController.showAnimalMenu(screen);
   }
}
