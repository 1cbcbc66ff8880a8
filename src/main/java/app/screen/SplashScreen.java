/*
 * Splash screen that shows a centre image on an orange background and sends event 0 to the parent
 * when its timer fires. setElapsed sets the duration passed to the timer, and setImages sets the
 * images. The timer gets each frame's dt and is reset after it fires, so the event can repeat
 * while this screen keeps being drawn.
 */
package app.screen;

import basic.FrameTimer;
import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start screen
 */
public final class SplashScreen extends Widget {
    private Image frameImage;
    private Image centerImage;
    private long elapsed;
    private FrameTimer timer = FrameTimer.create();

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setImages(Image frameImage, Image centerImage) {
        this.frameImage = frameImage;
        this.centerImage = centerImage;
    }

    public void draw(Graphics g, long dt) {
        if (this.visible) {
            return;
        }

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // draw background
        g.setColor(0xFF9000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        // Without both images the timer still runs, so the parent still gets the event; only the
        // centre image is skipped.
        if (this.frameImage == null || this.centerImage == null) {
            if (timer.advance(dt, this.elapsed)) {
                this.parent.onEvent(this.layer, 0, 0, null);
                timer.reset();
            }
            return;
        }

        g.drawImage(this.centerImage, GameConfig.screenWidth / 2,
                GameConfig.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        if (timer.advance(dt, this.elapsed)) {
            this.parent.onEvent(this.layer, 0, 0, null);
            timer.reset();
        }
    }
}
