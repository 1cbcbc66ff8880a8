/*
 * Keeps a pool of Jellyfish spread evenly across a horizontal range and wakes them one at a time
 * on a timer. setRange must come before load, because load spaces the pool from minX and maxX.
 * setInterval sets the period, which is compared against the summed frame deltas. draw renders
 * every jellyfish, then after each elapsed period advances a rotating index and activates the
 * first inactive jellyfish at or after it.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.screen.GameStage;
import basic.Assets;

public final class JellyfishManager {
	public static Vector jellyfish = new Vector();
	private static int minX, maxX;
	private static long createTime;
	private static long passTime = 0;
	private static int currentSprite = 0;

	public static void load(int jellyfishSize) {
		passTime = 0;
		jellyfish.removeAllElements();

		if (jellyfishSize == 0) return;

		// For example, a range of 0..300 with 3 jellyfish gives an interval of 100, so they start
		// at x 0, 100 and 200, all 50 below GameStage.spawnY.
		int interval = (maxX - minX) / jellyfishSize;
		for (int i = 0; i < jellyfishSize; i++) {
			Jellyfish jelly = new Jellyfish();
			jelly.setSprite(Assets.loadSpriteImage("/jellyfish.sprite", "/jellyfish.png"));
			jelly.deactivate();
			jelly.setStartPosition(minX + i * interval, GameStage.spawnY + 50);
			jelly.reset();
			jellyfish.addElement(jelly);
		}
	}

	public static void setInterval(int ticks) {
		createTime = ticks;
	}

	public static void setRange(int xMin, int xMax) {
		minX = xMin;
		maxX = xMax;
	}

	public static void draw(Graphics g, long deltaTime, int xx, int yy) {
		int size = jellyfish.size();
		for (int i = 0; i < size; i++) {
			Jellyfish jelly = (Jellyfish)jellyfish.elementAt(i);
			jelly.draw(g, deltaTime, xx, yy);
		}

		passTime += deltaTime;
		if (passTime >= createTime) {
			passTime = 0;

			size = jellyfish.size();
			currentSprite++;
			if (currentSprite >= size)
				currentSprite = 0;

			// The scan does not wrap, so if every jellyfish from currentSprite onward is active,
			// none wakes this period.
			for (int i = currentSprite; i < size; i++) {
				Jellyfish jelly = (Jellyfish)jellyfish.elementAt(i);
				if (!jelly.isActive()) {
					jelly.reset();
					jelly.activate();
					return;
				}
			}
		}
	}
}
