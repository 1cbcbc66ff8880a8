/*
 * Runs a fixed pool of ten score popups, each a small state machine. spawn takes a free popup.
 * update waits 200 ms, shows the add image and the number in place for 150 ms, then flies the
 * popup toward a point near the top-right and credits HudBar when it arrives. load must run first
 * to create the pool and load the images. A spawn while all ten are busy is dropped.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.view.HudBar;
import basic.Assets;
import basic.GameConfig;
import basic.TextUtil;

public final class ScorePopupManager {
	private static Image numImage;
	private static Image addImage;
	private static Vector popups = new Vector();
	private static int targetX;
	private static int targetY = 10;

	public static void load(int width) {
		numImage = Assets.loadImage("/smallNum.png");
		addImage = Assets.loadImage("/smallAdd.png");
		popups.removeAllElements();

		// The target is 30 pixels in from the screen's right edge, at y 10.
		targetX = GameConfig.screenWidth - 30;

		for (int i = 0; i < 10; i++) {
			ScorePopup popup = new ScorePopup();
			popups.addElement(popup);
		}
	}

	public static void spawn(int value, int x, int y) {
		int size = popups.size();
		for (int i = 0; i < size; i++) {
			ScorePopup popup = (ScorePopup)popups.elementAt(i);
			// Takes the first free popup in pool order, setting state to 1 to start the wait.
			if (popup.state == 0) {
				popup.x = x; popup.y = y;
				popup.value = value;
				popup.timer = 0;
				popup.state = 1;
				return;
			}
		}
	}

	public static void update(Graphics g, long deltaTime) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		int size = popups.size();
		for (int i = 0; i < size; i++) {
			ScorePopup popup = (ScorePopup)popups.elementAt(i);
			if (popup.state == 0) continue;

			if (popup.state == 1) {
				popup.timer += deltaTime;
				if (popup.timer > 200) {
					popup.timer = 0;
					popup.state = 2;
				}
			} else if (popup.state == 2) {
				popup.timer += deltaTime;
				g.setClip(popup.x, popup.y, 10, 10);
				g.drawImage(addImage, popup.x, popup.y, Graphics.TOP|Graphics.LEFT);
				TextUtil.drawNumber(g, numImage, popup.value, popup.x + 10, popup.y, 9, 9);

				if (popup.timer > 150) {
					popup.state = 3;
					popup.timer = 0;
				}
			} else if (popup.state == 3) {
				popup.timer += deltaTime;
				// Rises at 200 pixels per second, so after 500 ms yOff is -100.
				int yOff = 0 - 200 * popup.timer / 1000;
				if (popup.y + yOff <= targetY) {
					popup.state = 0;
					HudBar.addScore(popup.value);
				} else {
					// x moves in proportion to y, so the path is a straight line to the target.
					// For example, from (40,110) toward (210,10), a yOff of -50 gives xOff
					// 170*(-50)/(-100)=85. If popup.y equals targetY, the check above has already
					// ended the flight, so this division never sees zero.
					int xOff = (targetX - popup.x) * yOff / (targetY - popup.y);
					g.setClip(popup.x + xOff, popup.y + yOff, 10, 10);
					g.drawImage(addImage, popup.x + xOff, popup.y + yOff, Graphics.TOP|Graphics.LEFT);
					TextUtil.drawNumber(g, numImage, popup.value, popup.x + 10 + xOff, popup.y + yOff, 9, 9);
				}
			}
		}
	}
}
