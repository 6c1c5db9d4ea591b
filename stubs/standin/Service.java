/*
 * Stand-in game server, not the real one: one area of requests.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;

interface Service {
    /** Answers the request and returns true when the type is this service's. */
    boolean handle(Client client, int type, DataInputStream in) throws IOException;
}
