/*
 * Yes/no prompt asking whether to turn on music. It reports 1 to the parent for the 262144 code
 * and 0 for 524288. The constructor sets the shared CheckerBackground's colours and bounds, and
 * passes one eighth of the screen width and height to setPattern. draw itself paints a plain black
 * background.
 */
package app.screen;

import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.Widget;
import gameui.CheckerBackground;

import javax.microedition.lcdui.Graphics;

/**
 * Sound prompt window: Do you want to turn on music?
 */
public final class SoundPromptScreen extends Widget {

    public SoundPromptScreen() {
        CheckerBackground.setBackColor(0x3322FF);
        CheckerBackground.setBounds(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        CheckerBackground.setPattern(0x3300AA, GameConfig.screenWidth / 8, GameConfig.screenHeight / 8);
    }

    public void draw(Graphics g, long dt) {
        if (visible) {
            return;
        }
        // When the screen is not on top, draw returns before reading input, so it neither consumes
        // codes nor paints.
        if (!GameCanvas.isTopScreen(this)) {
            return;
        }
        if (Bits.consume(524288)) {
            parent.onEvent(layer, 0, 0, null);
        } else if (Bits.consume(262144)) {
            parent.onEvent(layer, 1, 0, null);
        }


        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);

        g.drawString("是否开启音乐", GameConfig.screenWidth / 2,
                GameConfig.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);

        // The yes label is in the bottom-left corner and the no label is one unit in from the
        // right edge.
        g.drawString("是", 0, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
        g.drawString("否", GameConfig.screenWidth - GameConfig.unitWidth, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
    }
}
