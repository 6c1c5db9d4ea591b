/*
 * Stand-in game server, not the real one: one connected game client.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Client implements Runnable {
    private static final Map<Integer, Client> ONLINE = new ConcurrentHashMap<>();
    private final Socket socket;
    private final DataOutputStream out;
    public Player player;

    Client(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    /** The connected client of a player, or null when the player is offline. */
    public static Client find(int playerId) {
        return ONLINE.get(playerId);
    }

    /** Binds this connection to a player once it has logged in. */
    public void login(Player p) {
        player = p;
        ONLINE.put(p.id, this);
    }

    /** The address and port this client reached the server on. */
    public String localHost() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int localPort() {
        return socket.getLocalPort();
    }

    public synchronized void send(Frame frame) throws IOException {
        byte[] payload = frame.bytes.toByteArray();
        out.writeByte(frame.type);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int type = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                GameServer.dispatch(this, type, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (IOException e) {
            if (player != null) {
                ONLINE.remove(player.id, this);
            }
        }
    }
}
