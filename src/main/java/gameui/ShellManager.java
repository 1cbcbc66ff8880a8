/*
 * Creates ShellEffects from the IniFile keys Shell_Size and Shell_i_x/Shell_i_y, starting each one
 * at its configured position, then draws them all each frame with the camera offset. load clears
 * the previous set. With a zero count it skips loading images and leaves the list empty.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import basic.IniFile;

public final class ShellManager {
	public static Vector shells = new Vector();

	public static void load(IniFile iniFile) {
		int shellSize = iniFile.getInt("Shell_Size", 0);
		shells.removeAllElements();

		if (shellSize == 0) return;

		ShellEffect.loadImages();
		for (int i = 0; i < shellSize; i++) {
			ShellEffect shell = new ShellEffect();
			shell.start();

			int x = iniFile.getInt("Shell_" + i + "_x", 0);
			int y = iniFile.getInt("Shell_" + i + "_y", 0);
			shell.setPosition(x, y);
			shells.addElement(shell);
		}
	}

	public static void draw(Graphics g, long deltaTime, int xx, int yy) {
		int size = shells.size();
		for (int i = 0; i < size; i++) {
			ShellEffect shell = (ShellEffect)shells.elementAt(i);
			shell.draw(g, deltaTime, xx, yy);
		}
	}
}
