/*
 * Confirmation dialog with two modes chosen by menuMode: one asks about returning to the main
 * menu, the other asks about quitting. Each frame it clears the screen, consumes at most one of
 * the 262144 or 524288 codes and reports the answer to the parent. It then draws the question and
 * the two answer labels in the bottom corners.
 */
package app.screen;

import basic.Assets;
import basic.Bits;
import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Exit confirmation window: Are you sure you quit the game?
 */
public final class ExitDialogScreen extends Widget {
    private Image logoImage;

    public boolean menuMode = false;
    public boolean quitMode = false;
    /**
     * Static flag that is set just before event 305 is sent, so code outside this screen can see
     * that quitting was chosen; nothing here clears it.
     */
    public static boolean quitRequested = false;

    public void loadLogo() {
        logoImage = Assets.loadImage("/logo_5.png");
    }


    public void draw(Graphics g, long dt) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // In menu mode both codes send event 315, with param 1 for 262144 and 0 for 524288.
        // Otherwise 262144 sends event 310 and 524288 sets quitRequested and sends event 305.
        if (menuMode) {

            if (Bits.consume(262144)) {
                this.parent.onEvent(315, 1, 0, "");
            } else if (Bits.consume(524288)) {
                this.parent.onEvent(315, 0, 0, "");
            }
        } else {
            if (Bits.consume(262144)) {
                this.parent.onEvent(310, 1, 0, null);
            } else if (Bits.consume(524288)) {
                quitRequested = true;
                this.parent.onEvent(305, 0, 0, "");
            }
        }

        g.setColor(0xffffff);
        if (menuMode) {
            g.drawString("是否返回主菜单", GameConfig.screenWidth / 2
                    - GameConfig.unitWidth * 3 - GameConfig.unitWidth / 2, GameConfig.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("否", GameConfig.screenWidth - GameConfig.unitWidth, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("是", 0, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
        } else {

            g.drawString("确定退出", GameConfig.screenWidth / 2 - (GameConfig.unitWidth << 1),
                    GameConfig.screenHeight / 2, Graphics.TOP | Graphics.LEFT);

            g.drawString("否", GameConfig.screenWidth - GameConfig.unitWidth, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("是", 0, GameConfig.screenHeight - GameConfig.unitHeight - 5, Graphics.TOP | Graphics.LEFT);
        }
    }
}
