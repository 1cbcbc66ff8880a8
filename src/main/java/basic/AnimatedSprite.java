/*
 * Plays and draws frame-based animations from a SpriteData table over one source image. paint
 * calls update with the elapsed time, which moves the current frame forward through a FrameTimer,
 * then draws each part of that frame as an image region. play and setAnimIndex pick the animation
 * and reset the shared state in animIndex, frameNo, loopsLeft, playMode and finished. An optional
 * ActionListener is told when a limited run ends.
 */
package basic;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {

	private Image image;
	public SpriteData spriteData;

	private int animIndex;
	private int frameNo;
	private FrameTimer timer;

	/**
	 * -1 loops forever; otherwise counts the remaining passes, so 0 and 1 both play once and 2
	 * plays twice.
	 */
	private int loopsLeft;
	/**
	 * At the end of a limited run, mode 1 stops the sprite and sends event 1, mode 2 holds the
	 * last frame and sends event 2 on every later frame tick, and other values hold the last frame
	 * silently.
	 */
	private int playMode;
	private boolean finished;

	private ActionListener listener;
	private int tag;

	/**
	 * handle comes back as the tag of each event, so one listener can serve several sprites.
	 */
	public final void setListener(int handle, ActionListener listener) {
		tag = handle;
		this.listener = listener;
	}

	public AnimatedSprite(SpriteData data, Image image) {
		this.image = image;
		spriteData = data;
		timer = FrameTimer.create();

		animIndex = 0;
		frameNo = 0;
		loopsLeft = -1;
		playMode = 1;
		finished = false;

	}

	/**
	 * Width of the whole source image, not of one frame.
	 */
	public final int getWidth() {
		return image.getWidth();
	}

	public final void update(long elapsedTime) {
		if (finished == true) {
			return;
		}

		if (timer.advance(elapsedTime, spriteData.getFramePartValue(animIndex,
				frameNo))) {
			// Discards the time left over past the threshold, so one call advances at most one
			// frame however large elapsedTime is.
			timer.reset();
			if ((loopsLeft != -1)
					&& (frameNo + 1 == spriteData.getFramePartCount(animIndex))) {
				if (loopsLeft > 0) {
					loopsLeft--;
				}

				if (loopsLeft != 0) {
					frameNo = 0;
				} else if (playMode == 1) {

					finished = true;
					if (listener != null) {
						listener.onEvent(tag, 1, 0, null);
					}
				} else if (playMode == 2 && listener != null) {
					listener.onEvent(tag, 2, 0, null);
				}
			}

			else {
				// Unlimited runs wrap by modulo, e.g. frame 2 of 3 goes back to 0.
				frameNo = (frameNo + 1) % spriteData.getFramePartCount(animIndex);
			}
		}
	}

	public final void setAnimIndex(int index) {
		// Same index is a no-op, so calling this every tick does not restart the animation; a new
		// index resets to an endless loop in mode 1.
		if (animIndex == index) {
			return;
		}
		if ((index < 0) || (index >= spriteData.frameCount)) {
			throw new IndexOutOfBoundsException();
		}
		animIndex = index;
		frameNo = 0;
		loopsLeft = -1;
		playMode = 1;
		finished = false;
	}

	/**
	 * Unlike setAnimIndex, this always restarts from frame 0, even for the current animation.
	 */
	public final void play(int anim, int loops, int mode) {
		if ((anim < 0) || (anim >= spriteData.frameCount)) {
			throw new IndexOutOfBoundsException();
		}
		animIndex = anim;
		frameNo = 0;
		loopsLeft = loops;
		playMode = mode;
		finished = false;
	}

	public final void paint(Graphics g, long elapsedTime, int x, int y) {
		// A finished sprite is neither updated nor drawn.
		if (finished == true) {
			return;
		}

		// Drawing drives animation time, so the sprite only advances while it is painted.
		update(elapsedTime);

		int xOffset = x;
		int yOffset = y;
		int animTransform = spriteData.getAnimTransform(animIndex);

		if (animTransform == 0) {
			int i = 0;
			int frame = spriteData.getFrameValue(animIndex, frameNo);
			int numOfFrame = spriteData.getCompositeCount(frame);
			// Part records in a frame start at value 8 and take four values each: part index, x
			// offset, y offset, transform.
			int j = 8;
			for (; i < numOfFrame; i++) {
				int imageIndex = spriteData.getCompositeValue(frame, j);
				int dx = spriteData.getCompositeValue(frame, j + 1)
						+ xOffset;
				int dy = spriteData.getCompositeValue(frame, j + 2)
						+ yOffset;
				int transform = spriteData.getCompositeValue(frame, j + 3);
				// parts holds each part's source rectangle in the image as x, y, width, height.
				int clipX = (spriteData.parts[imageIndex])[0];
				int clipY = (spriteData.parts[imageIndex])[1];
				int clipWidth = (spriteData.parts[imageIndex])[2];
				int clipHeight = (spriteData.parts[imageIndex])[3];

				// 旋转四分之一圈的变换交换绘制区域的宽和高
				g.setClip(dx, dy, (transform & 4) != 0 ? clipHeight : clipWidth,
						(transform & 4) != 0 ? clipWidth : clipHeight);
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, so dx, dy is the part's top-left
				// corner; the clip set above replaces the caller's clip and stays after painting.
				g.drawRegion(image, clipX, clipY, clipWidth, clipHeight,
						transform, dx, dy, 20);

				j += 4;
			}
		} else {
			int i;
			i = 0;
			int frame = spriteData.getFrameValue(animIndex, frameNo);

			int numOfFrame = spriteData.getCompositeCount(frame);
			int j = 8;
			for (; i < numOfFrame; i++) {
				int imageIndex = spriteData.getCompositeValue(frame, j);
				int dx = spriteData.getCompositeValue(frame, j + 1)
						+ xOffset;
				int dy = spriteData.getCompositeValue(frame, j + 2)
						+ yOffset;
				int transform = spriteData.getCompositeValue(frame, j + 3);
				int clipX = (spriteData.parts[imageIndex])[0];
				int clipY = (spriteData.parts[imageIndex])[1];
				int clipWidth = (spriteData.parts[imageIndex])[2];
				int clipHeight = (spriteData.parts[imageIndex])[3];

				int partWidth;
				int partHeight;

				// a transform with bit 4 set swaps the part's width and height
				if ((transform & 4) != 0) {
					partWidth = clipHeight;
					partHeight = clipWidth;
				} else {
					partWidth = clipWidth;
					partHeight = clipHeight;
				}

				// x and y are reused as the part's offset negated, e.g. offset 10 gives x = -10.
				x = xOffset - dx;
				y = yOffset - dy;
				// The drawn transform combines the part's own transform with the animation's,
				// looked up in SpriteData.rotations.
				int pt = SpriteData.rotations[transform][animTransform];
				switch (animTransform) {
				case 1:
					dy = yOffset - (partHeight - y);
					break;

				case 2:
					// Mirrors the part about the anchor x: offset 10, width 16, xOffset 100 gives
					// dx 74, spanning 74 to 90 instead of 110 to 126.
					dx = xOffset - (partWidth - x);
					break;

				case 3:
					dx = xOffset - (partWidth - x);
					dy = yOffset - (partHeight - y);
					break;

				case 4:
					// Cases 4 to 7 swap axes, putting the y offset on x and the x offset on y.
					dx = xOffset - y;
					dy = yOffset - x;
					break;

				case 5:
					dx = xOffset - (partHeight - y);
					dy = yOffset - x;
					break;

				case 6:
					dx = xOffset - y;
					dy = yOffset - (partWidth - x);
					break;

				case 7:
					dx = xOffset - (partHeight - y);
					dy = yOffset - (partWidth - x);
					break;
				}

				g.setClip(dx, dy, (pt & 4) != 0 ? clipHeight : clipWidth,
						(pt & 4) != 0 ? clipWidth : clipHeight);
				g.drawRegion(image, clipX, clipY, clipWidth, clipHeight, pt,
						dx, dy, 20);
				j += 4;
			}
		}
	}
}
