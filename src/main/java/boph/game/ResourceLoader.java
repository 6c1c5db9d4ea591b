package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads images from the .av archive opened last; closing it goes back to the one opened before,
 * so an archive can be opened while another is in use. Images are decoded once and kept in
 * ResourceCache.
 */
public final class ResourceLoader {
	public static Archive archive;
	private static String path;
	private static Vector opened = new Vector();

	public static void open(String archivePath) {
		opened.addElement(new Object[] { archive, path });
		try {
			archive = new Archive(ResourceLoader.class.getResourceAsStream(archivePath));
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

	/**
	 * One image read on its own, leaving the archive opened last alone: for the images of classes
	 * that the paint thread may set up while the game loop loads a map.
	 */
	public static Image readImage(String archivePath, String name) {
		try {
			byte[] data = new Archive(ResourceLoader.class.getResourceAsStream(archivePath)).getFile(name);
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void close() {
		Object[] previous = (Object[]) opened.lastElement();
		opened.removeElementAt(opened.size() - 1);
		archive = (Archive) previous[0];
		path = (String) previous[1];
	}
}
