package boph.game;

final class ItemSellAction implements GameAction {
    private final Monster friend;

    ItemSellAction(Skills skills, Monster friend) {
        this.friend = friend;
    }

    public final void perform() {
        Conversation conversation = ChatScreen.getInstance().getConversation(ChatScreen.getInstance().activeId);
        // The friend is marked not ready before the active conversation is shown again.
        PacketSender.getInstance().sendSetReady(friend.id, false);
        ChatScreen.getInstance().showConversation(conversation);
    }
}
