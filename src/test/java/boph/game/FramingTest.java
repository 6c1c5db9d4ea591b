/*
 * Checks the wire format in both directions against a real loopback socket. The client's session
 * connects to a one-shot server socket. A request must arrive as a type byte, a four-byte length
 * and the payload. A reply written back raw must be decoded into the zone data once frames run.
 */
package boph.game;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The packet framing both ways: type byte, int payload length, payload. */
public class FramingTest {
    @Test
    public void framesGoOutAndComeIn() throws Exception {
        Harness.boot();
        // Port 0 lets the system pick a free port, and the backlog of 1 is enough for the single
        // client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Session.getInstance().connect("localhost", server.getLocalPort());
        Socket socket = server.accept();
        PacketSender.getInstance().request((byte) 4, "ab");
        // The frame is 9 bytes: 1 type byte, 4 length bytes and a 4-byte payload, because writeUTF
        // sends "ab" as a 2-byte length followed by two bytes.
        byte[] sent = new byte[9];
        new DataInputStream(socket.getInputStream()).readFully(sent);
        assertArrayEquals(new byte[] { 4, 0, 0, 0, 4, 0, 2, 'a', 'b' }, sent);

        // a map-type reply: one type, id 7
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // Type 82 and length 9 come first, then exactly nine payload bytes, so the reader must
        // consume the whole frame.
        out.write(new byte[] { 82, 0, 0, 0, 9, 0, 1, 0, 7, 0, 3, 1, 20, 8 });
        out.flush();
        // The game loop is stopped, so this wait runs the frames that read and apply the reply.
        Harness.waitFor("the map type", () -> Zones.mapTypes.size() == 1 && ((MapType) Zones.mapTypes.elementAt(0)).id == 7);
        socket.close();
        server.close();
    }
}
