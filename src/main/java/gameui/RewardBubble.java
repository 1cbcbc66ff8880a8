package gameui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.view.SparkPool;
import basic.Assets;
import basic.TextUtil;
import basic.TimeScaler;

public final class RewardBubble {
	private static Image img;
	private static int spacer = 0;
	private int state;
	private static Image img4;
	private static Image img5;
	private static Image img6;
	private static Image img7;
	private static Image img8;

	private TimeScaler upSpeed = TimeScaler.create(30);
	private int x, y;
	private int touchX, touchY;
	private int kind = 0;
	private static int rectWidth = 26;
	private static int rectHeight = 27;
	private static int timePass = 0;

	public void setTarget(int x, int y) {
		touchX = x; touchY = y;
	}

	public void moveToTarget() {
		x = touchX;
		y = touchY;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void activate() {
		state = kind;
	}

	public void hide(int bornTime) {
		state = 0;
	}

	public static void loadImages() {
		if (img == null) {
			img = Assets.loadImage("/effect/rewardBubble.png");
			img4 = Assets.loadImage("/effect/rewardScore.png");
			img5 = Assets.loadImage("/effect/rewardSpeed.png");
			img6 = Assets.loadImage("/effect/rewardAsleep.png");
			img7 = Assets.loadImage("/effect/rewardLife.png");
			img8 = Assets.loadImage("/effect/rewardInvincible.png");
		}
	}

	public int getState() {
		return state;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void draw(Graphics g, long deltaTime, int xx, int yy) {
		if (state == 0) return;

		timePass += deltaTime;
		y -= upSpeed.takeUnits(deltaTime);
		if ((y - yy * 1000 / 1000) < 30) {
			state = 0;
		}

		g.setClip(x - xx * 1000 / 1000, y - yy * 1000 / 1000, rectWidth, rectHeight);
		if (state == 1) {
			g.drawImage(img4, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(img, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 2) {
			g.drawImage(img5, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(img, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 3) {
			g.drawImage(img6, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(img, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 4) {
			g.drawImage(img7, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(img, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 5) {
			g.drawImage(img8, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(img, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		}

		// emit a spark every 250 ms
		spacer += deltaTime;
		if (spacer >= 250) {
			spacer = 0;

			int xOff = TextUtil.randomInt(-6, 0);
			SparkPool.emitSpark(x + xOff, y + 9, TextUtil.randomInt(-5, 5), TextUtil.randomInt(30, 40));
		}
	}
}
