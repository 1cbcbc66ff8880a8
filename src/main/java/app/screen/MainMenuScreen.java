/*
 * In-game menu that shows one of five labels at a time between two arrow sprites. All state is
 * static, and init must run first: it loads the sprites and glyphs, resets the selection to the
 * first label and computes the layout from the screen size. The 131136 code reports the selected
 * index and label to the parent, while 524288 always reports index 0 and the first label.
 */
package app.screen;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.Widget;
import gameui.TextImages;

import javax.microedition.lcdui.Graphics;

/**
 * In-game menu: continue, QQ community, settings, help, back to main menu
 */
public final class MainMenuScreen extends Widget {
    private static String[] labels = {"继续游戏", "QQ社区", "游戏设置", "游戏帮助", "回主菜单"};
    private static AnimatedSprite leftSprite;
    private static AnimatedSprite rightSprite;

    private static int leftX;
    private static int y;

    // Selected item index (0 continue, 1 QQ community, 2 settings, 3 help, 4 back to main menu)
    private static int index;

    public static void init() {
        index = 0;
        leftSprite = Assets.loadSpriteImage("/arrowLeft.sprite", "/arrowLeft.png");
        rightSprite = Assets.loadSpriteImage("/arrowRight.sprite", "/arrowRight.png");
        y = GameConfig.screenHeight / 2 - 15;
        // Centres a 141-pixel-wide strip; the right arrow is drawn just past it, at leftX + 143.
        leftX = (GameConfig.screenWidth - 141) / 2;
        TextImages.loadGlyphs();
    }

    public void draw(Graphics g, long dt) {
        if (visible) {
            return;
        }

        // input is only handled while this screen is on top
        if (GameCanvas.isTopScreen(this)) {
            // The selection wraps around: going back from 0 lands on 4, and going forward from 4
            // lands on 0.
            if (Bits.consume(32800)) { // previous item
                if (index > 0) {
                    index--;
                } else {
                    index = MainMenuScreen.labels.length - 1;
                }
            } else if (Bits.consume(65664)) { // next item
                if (index < MainMenuScreen.labels.length - 1) {
                    index++;
                } else {
                    index = 0;
                }
            } else if (Bits.consume(131136)) {
                this.parent.onEvent(this.layer, MainMenuScreen.index, 0, MainMenuScreen.labels[index]);
            } else if (Bits.consume(524288)) {
                this.parent.onEvent(this.layer, 0, 0, MainMenuScreen.labels[0]);
            }
        }

        // Drawing still happens when another screen is on top; only input is skipped then.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        leftSprite.paint(g, dt, leftX - 2, y + 11);
        rightSprite.paint(g, dt, leftX + 143, y + 11);
        TextImages.drawText(g, MainMenuScreen.labels[index], leftX + 10, y + 2, 30, 0);
    }

}
