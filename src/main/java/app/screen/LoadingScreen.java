/*
 * Full-screen loading message that shows a percentage. reset must run before use, to zero the
 * percent and compute the text's vertical position; setPercent stores any value as given, with no
 * range check.
 */
package app.screen;

import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Loading screen
 */
public final class LoadingScreen extends Widget {
    private int percent;

    // Loading position
    private int y;

    public void reset() {
        this.percent = 0;
        // Centres one unit-high row vertically; draw places the text 2 pixels below this.
        this.y = (GameConfig.screenHeight - GameConfig.unitHeight) / 2;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void draw(Graphics g, long dt) {
        // clear screen by drawing with black color
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);
        g.drawString("加载中..." + this.percent + "%", GameConfig.screenWidth / 2,
                this.y + 2, Graphics.HCENTER | Graphics.TOP);
    }
}
