/*
 * Keeps a static list of images labelled by name, addressed by list index.
 */
package basic;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache {

	private static Vector images;

	public static void clear() {
		if (images != null)
			images.removeAllElements();
	}

	public static int indexOfName(String name) {
		// The list is created only here, so add and getImage need an earlier indexOfName call.
		if (images == null) {
			images = new Vector();
		}
		// Searching from the end means the most recently added entry wins when names repeat.
		for (int i = images.size() - 1; i >= 0; --i) {
			ImageLabel cache = (ImageLabel) images.elementAt(i);
			if (cache.label.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public static void add(String name, Image image) {
		ImageLabel cache = new ImageLabel();
		cache.label = name;
		cache.icon = image;
		images.addElement(cache);
	}

	public static Image getImage(int index) {
		return ((ImageLabel) images.elementAt(index)).icon;
	}
}
