/*
 * Holds one message either for writing or for reading, and the constructor used decides which.
 * Writing goes through an in-memory DataOutputStream whose bytes payload returns. Reading goes
 * through a DataInputStream over a received payload.
 */
package boph.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message: a type byte and its payload, written through writer() or read through reader().
 */
public final class Packet {
	public byte type;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	private DataInputStream in;

	public Packet(byte type) {
		this.type = type;
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	public Packet(byte type, byte[] payload) {
		this.type = type;
		in = new DataInputStream(new ByteArrayInputStream(payload));
	}

	public DataInputStream reader() {
		return in;
	}

	public DataOutputStream writer() {
		return out;
	}

	public byte[] payload() {
		return bytes.toByteArray();
	}

	/**
	 * Drops the streams so their buffers can be collected.
	 */
	public void release() {
		bytes = null;
		out = null;
		in = null;
	}
}
