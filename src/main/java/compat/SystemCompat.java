package compat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public final class SystemCompat {
	public static PrintStream out = System.out;

	/**
	 * Opens a resource of the game read fully into memory, so available() reports the whole size.
	 * The resource is looked up from this class, since a system class such as String can't see
	 * the game's resources on newer Java hosts.
	 */
	public static InputStream openStream(Class c, String path, int a, int b) throws IOException {
		InputStream in = SystemCompat.class.getResourceAsStream(path);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		in.close();
		return new ByteArrayInputStream(data.toByteArray());
	}
}
