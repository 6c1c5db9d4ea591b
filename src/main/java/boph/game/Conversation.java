package boph.game;

import java.util.Vector;

/** The private messages exchanged with one player, oldest first, each as "name: text". */
public final class Conversation {
    public int id;
    public String name = "";
    public Vector lines = new Vector();

    public Conversation(int id) {
        this.id = id;
    }
}
