/*
 * Stand-in game server, not the real one: a small loopback server that speaks the client's framing
 * (byte type, int length, payload) and answers each request from the state it keeps.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class GameServer {
    static final Service[] SERVICES = { new LoginService(), new CatalogService(), new WorldService(), new FarmService(),
            new SocialService(), new RoomService(), new ShopService() };

    /** Listens on the loopback address and returns the port it took (0 picks a free one). */
    public static int start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(new Client(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    static void dispatch(Client client, int type, DataInputStream in) throws IOException {
        for (Service service : SERVICES) {
            if (service.handle(client, type, in)) {
                return;
            }
        }
        System.out.println("stand-in: no service for request " + type);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 4000);
        System.out.println("stand-in game server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
