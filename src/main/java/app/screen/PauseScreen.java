/*
 * Pause screen that shows a single resume prompt on black. The 131136 and 524288 codes both send
 * the same event to the parent. They are checked separately rather than with else, so both can
 * send it in the same frame. The text position is computed once, when the screen is created.
 */
package app.screen;

import basic.Bits;
import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Pause/Resume screen
 */
public final class PauseScreen extends Widget {
    // Text position
    private int y = (GameConfig.screenHeight - GameConfig.unitHeight) / 2;

    public void draw(Graphics g, long dt) {
        if (Bits.consume(131136)) {
            parent.onEvent(layer, 0, 0, null);
        }
        if (Bits.consume(524288)) {
            parent.onEvent(layer, 0, 0, null);
        }


        // clear screen by drawing with black color
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        g.setColor(0xffffff);

        g.drawString("按确认键继续游戏", GameConfig.screenWidth / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
    }
}
