/*
 * Paints a two-color checkerboard from static settings. setBounds, setBackColor and setPattern
 * must run before draw, which fills the bounds with the back color and then draws pattern squares
 * on alternating cells.
 */
package gameui;

import javax.microedition.lcdui.Graphics;

public final class CheckerBackground {
	private static int minX, minY;
	private static int maxX, maxY;
	private static int backColor;
	private static int forwardColor;
	private static int width, height;

	public static void setBounds(int xMin, int yMin, int xMax, int yMax) {
		minX = xMin; minY = yMin;
		maxX = xMax; maxY = yMax;
	}

	public static void setBackColor(int color) {
		backColor = color;
	}

	public static void setPattern(int color, int w, int h) {
		forwardColor = color;
		width = w; height = h;
	}

	public static void draw(Graphics g) {
		// Each index covers a 2w-by-2h block, for example a 100-wide area with w=10 gives
		// 100/20+1=6 columns. The extra column covers a partial block at the edge.
		int countX = (maxX - minX) / (width << 1) + 1;
		int countY = (maxY - minY) / (height << 1) + 1;

		g.setClip(minX, minY, maxX - minX, maxY - minY);
		//fill background
		g.setColor(backColor);
		g.fillRect(minX, minY, maxX - minX, maxY - minY);

		g.setColor(forwardColor);
		// Left-Top
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				g.fillRect(minX + (x << 1) * width, minY + (y << 1) * height, width, height);
			}
		}

		// Right-Bottom
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				// A one-cell shift on both axes fills the diagonal partner of each block's
				// top-left square, and the clip trims squares past maxX or maxY.
				g.fillRect(minX + (x << 1) * width + width, minY + (y << 1) * height + height, width, height);
			}
		}
	}
}
