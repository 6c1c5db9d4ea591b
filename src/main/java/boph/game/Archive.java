package boph.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A .av archive: an int count, then each entry as a UTF name, an int length and its bytes.
 */
public final class Archive {
	private Hashtable entries = new Hashtable();

	public Archive(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		for (int n = in.readInt(); n > 0; n--) {
			String name = in.readUTF();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			entries.put(name, data);
		}
		in.close();
	}

	public byte[] getFile(String name) {
		return (byte[]) entries.get(name);
	}

	/** A header entry: the leading bytes that replace those of another file. */
	public byte[] getHeader(String name) {
		return getFile(name);
	}
}
