package boph.game;

import javax.microedition.lcdui.Image;

/**
 * Opens one .av archive at a time; images are decoded once and kept in ResourceCache.
 */
public final class ResourceLoader {
	public static Archive archive;
	private static String path;

	public static void open(String archivePath) {
		try {
			archive = new Archive("".getClass().getResourceAsStream(archivePath));
			path = archivePath;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Image loadImage(String name) {
		String key = path + "/" + name;
		Image image = ResourceCache.get(key);
		if (image == null) {
			byte[] data = archive.getFile(name);
			image = Image.createImage(data, 0, data.length);
			ResourceCache.put(key, image);
		}
		return image;
	}

	public static void close() {
		archive = null;
	}
}
