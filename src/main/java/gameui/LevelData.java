/*
 * Reads a level list from an IniFile into two parallel vectors, one image and one site Position
 * per level, sharing an index. load clears both first, so a repeat call replaces the list rather
 * than appending to it. The getters index directly and throw on an index outside 0..getCount()-1.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import basic.Assets;
import basic.IniFile;

public final class LevelData {
	private static Vector images = new Vector();
	private static Vector sites = new Vector();

	public static void load(IniFile iniFile) {
		images.removeAllElements();
		sites.removeAllElements();

		int totalNum = iniFile.getInt("Total_num", 0);
		for (int i = 0; i < totalNum; i++) {
			// A missing key yields an empty path, which is passed straight to Assets.loadImage.
			String path = iniFile.getString("level_" + i + "_png", "");
			Image image = Assets.loadImage(path);
			images.addElement(image);

			int siteX = iniFile.getInt("level_" + i + "_siteX", 0);
			int siteY = iniFile.getInt("level_" + i + "_siteY", 0);
			Position siteP = new Position(siteX, siteY);
			sites.addElement(siteP);
		}
	}

	public static int getCount() {
		return images.size();
	}

	public static Image getImage(int idx) {
		return (Image)images.elementAt(idx);
	}

	public static Position getSite(int idx) {
		return (Position)sites.elementAt(idx);
	}
}
