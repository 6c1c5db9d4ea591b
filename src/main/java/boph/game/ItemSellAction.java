package boph.game;

final class ItemSellAction implements GameAction {
    private final Monster product;

    ItemSellAction(Skills skills, Monster product) {
        this.product = product;
    }

    public final void perform() {
        Conversation npcTarget = ChatScreen.getInstance().getConversation(ChatScreen.getInstance().activeId);
        // The product is marked not ready before the active conversation is shown again.
        PacketSender.getInstance().sendSetReady(product.id, false);
        ChatScreen.getInstance().showConversation(npcTarget);
    }
}
