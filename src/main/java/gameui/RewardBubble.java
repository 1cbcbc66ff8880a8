/*
 * A reward bubble rises from its start point and is drawn as a kind-specific icon under a shared
 * bubble frame until it nears the top of the view. Its state is 0 while hidden, and otherwise
 * holds the kind copied in by activate. Images are static and shared, and loadImages must run
 * before any draw. The spark timer is also static, so all bubbles share one 250 ms cadence.
 */
package gameui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.view.SparkPool;
import basic.Assets;
import basic.TextUtil;
import basic.TimeScaler;

public final class RewardBubble {
	private static Image bubbleImage;
	private static int sparkTimer = 0;
	private int state;
	private static Image scoreImage;
	private static Image speedImage;
	private static Image asleepImage;
	private static Image lifeImage;
	private static Image invincibleImage;

	/**
	 * Each frame, y falls by whatever takeUnits returns for that frame's deltaTime.
	 */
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

	/**
	 * A nonzero kind outside 1..5 makes the bubble active with no image drawn, though it still
	 * rises and emits sparks.
	 */
	public void activate() {
		state = kind;
	}

	/**
	 * The argument is ignored, so hiding only sets state to 0.
	 */
	public void hide(int bornTime) {
		state = 0;
	}

	public static void loadImages() {
		if (bubbleImage == null) {
			bubbleImage = Assets.loadImage("/effect/rewardBubble.png");
			scoreImage = Assets.loadImage("/effect/rewardScore.png");
			speedImage = Assets.loadImage("/effect/rewardSpeed.png");
			asleepImage = Assets.loadImage("/effect/rewardAsleep.png");
			lifeImage = Assets.loadImage("/effect/rewardLife.png");
			invincibleImage = Assets.loadImage("/effect/rewardInvincible.png");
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
		// The bubble hides once its screen y (world y minus yy) is above 30, but it still draws
		// this frame. The *1000/1000 leaves yy as it is.
		if ((y - yy * 1000 / 1000) < 30) {
			state = 0;
		}

		// Clips to one 26x27 bubble cell at its screen position. Anchor 20 is
		// Graphics.TOP|Graphics.LEFT.
		g.setClip(x - xx * 1000 / 1000, y - yy * 1000 / 1000, rectWidth, rectHeight);
		if (state == 1) {
			g.drawImage(scoreImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(bubbleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 2) {
			g.drawImage(speedImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(bubbleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 3) {
			g.drawImage(asleepImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(bubbleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 4) {
			g.drawImage(lifeImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(bubbleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		} else if (state == 5) {
			g.drawImage(invincibleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
			g.drawImage(bubbleImage, x - xx * 1000 / 1000, y - yy * 1000 / 1000, 20);
		}

		// emit a spark every 250 ms
		sparkTimer += deltaTime;
		// The spark uses world x and y, not the camera-shifted position used for drawing, with a
		// random x offset from -6..0 and a point 9 below the top.
		if (sparkTimer >= 250) {
			sparkTimer = 0;

			int xOff = TextUtil.randomInt(-6, 0);
			SparkPool.emitSpark(x + xOff, y + 9, TextUtil.randomInt(-5, 5), TextUtil.randomInt(30, 40));
		}
	}
}
