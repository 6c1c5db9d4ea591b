/*
 * Stand-in game server, not the real one: one outgoing packet being written.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Frame {
    final int type;
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final DataOutputStream out = new DataOutputStream(bytes);

    public Frame(int type) {
        this.type = type;
    }
}
