package boph.game;

/** "Thông tin bản thân": the server answers with the player's farm profile. */
final class ProfileAction implements GameAction {
   ProfileAction(HudController screen) {
   }

   public final void perform() {
      PacketSender.getInstance().requestProfile();
   }
}
