/*
 * A static Hashtable of decoded images keyed by string. releaseAll empties it, and collectGarbage
 * asks the VM to reclaim memory.
 */
package boph.game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images already decoded, by archive and entry name.
 */
public final class ResourceCache {
	private static Hashtable images = new Hashtable();

	static Image get(String key) {
		return (Image) images.get(key);
	}

	static void put(String key, Image image) {
		images.put(key, image);
	}

	public static void releaseAll() {
		images.clear();
	}

	public static void collectGarbage() {
		System.gc();
	}
}
