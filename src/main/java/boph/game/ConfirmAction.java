package boph.game;

/** Yes to a question of the server: the answer goes back with its choice. */
final class ConfirmAction implements GameAction {
   private byte choice;

   ConfirmAction(HudController screen, byte choice) {
      this.choice = choice;
   }

   public final void perform() {
      PacketSender.getInstance().sendAnswer(choice);
   }
}
