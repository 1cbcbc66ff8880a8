/*
 * Reads screen size and character cell sizes from /config.txt into static fields, falling back to
 * default-font measurements when a key is absent. The fields stay zero until loadConfig runs.
 */
package basic;

import javax.microedition.lcdui.Font;

public final class GameConfig {

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static int unitWidth = 0;
	public static int unitHeight = 0;

	public static int asciiWidth = 0;
	public static int asciiHeight = 0;

	public static void loadConfig() {
		IniFile iniFile = Assets.loadIniFile("/config.txt");
		screenWidth = iniFile.getInt("sw", 0);
		screenHeight = iniFile.getInt("sh", 0);

		unitWidth = iniFile.getInt("ufw", Font.getDefaultFont().stringWidth(
				"好"));
		// Heights default to the chosen width plus one, e.g. width 12 gives 12 + 1 = 13.
		unitHeight = iniFile.getInt("ufh", unitWidth + 1);

		asciiWidth = iniFile.getInt("afw", Font.getDefaultFont().stringWidth(
				"m"));
		asciiHeight = iniFile.getInt("afh", asciiWidth + 1);

		iniFile.getInt("elh", Font.getDefaultFont().getHeight());
	}

}
