/*
 * Shows an advertising page for one of two games and alternates between them, either on the 32800
 * or 65664 code or by itself each time a red progress bar fills. The constructor loads the images
 * and the three sprites into static fields, and releaseImages clears them, so every instance
 * shares them. The status field picks the page, and zd3Sprite's animation index is kept in step
 * with it: index 0 goes with status 10 and index 1 with status 20. The 262144 and 524288 codes are
 * passed to the parent as events 25 and 30.
 */
package app.screen;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.TextUtil;
import basic.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game download screen
 */
public final class DownloadScreen extends Widget {
    /**
     * These are static so releaseImages can drop them without an instance; constructing a new
     * DownloadScreen reloads them for all instances.
     */
    private static Image game1Image = null;
    private static Image game2Image = null;
    private static AnimatedSprite arrowLeftSprite = null;
    private static AnimatedSprite arrowRightSprite = null;
    private static AnimatedSprite zd3Sprite = null;

    public int status = 10; // 10 shows the first game's page, 20 the second game's page
    private String msg1 = "《重装机兵之机甲咆哮》,火爆机甲战甲战争,扑朔迷离剧情,免费下载(不含通信费)";
    private String msg2 = "《DOTA英雄剑圣传说》,虎将快意恩仇,顶级动作游戏,圆你DOTA梦想,免费下载(不含通信费)";
    private int progress_width = 0; // width of the filled part of the progress bar
    /**
     * Frame counter that drives progress_width; it is never reset, so only its value modulo 7
     * matters.
     */
    private int progress = 0;

    public DownloadScreen() {
        game1Image = Assets.loadImage("/game1.png");
        game2Image = Assets.loadImage("/game2.png");
        arrowLeftSprite = Assets.loadSpriteImage("/arrowLeft.sprite", "/arrowLeft.png");
        arrowRightSprite = Assets.loadSpriteImage("/arrowRight.sprite", "/arrowRight.png");
        zd3Sprite = Assets.loadSpriteImage("/zd3.sprite", "/zd3.png");
    }

    /**
     * After this, draw still runs but skips both pages, the bar and all sprites until a new
     * DownloadScreen is constructed.
     */
    public static void releaseImages() {
        zd3Sprite = null;
        arrowLeftSprite = null;
        arrowRightSprite = null;
        game1Image = null;
        game2Image = null;
    }

    public void draw(Graphics g, long dt) {
        if (visible) {
            return;
        }
        if (!GameCanvas.isTopScreen(this)) {
            return;
        }
        // Both codes switch pages the same way, and each restarts the bar at zero so the new page
        // gets a full cycle; the else-if chain consumes at most one code per frame.
        if (Bits.consume(32800)) {
            this.progress_width = 0;
            if (this.status == 10) {
                zd3Sprite.setAnimIndex(1);
                this.status = 20;
            } else if (this.status == 20) {
                this.status = 10;
                zd3Sprite.setAnimIndex(0);
            }
        } else if (Bits.consume(65664)) {
            this.progress_width = 0;
            if (this.status == 10) {
                zd3Sprite.setAnimIndex(1);
                this.status = 20;
            } else if (this.status == 20) {
                zd3Sprite.setAnimIndex(0);
                this.status = 10;
            }
        } else if (Bits.consume(262144)) {
            // The event ids 25 and 30 are sent with this screen's layer; what follows is decided
            // by the parent.
            this.parent.onEvent(this.layer, 25, 0, "");
        } else if (Bits.consume(524288)) {
            this.parent.onEvent(this.layer, 30, 0, "");
        }

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight); // clip screen drawing area
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight); // draw black background

        // scrolling text
        TextUtil.drawScrollingText(g, "温馨提示：免费下载(不含通信费),游戏过程会收取部分功能费,具体资费游戏中会提示",
                5, 3, GameCanvas.SCREEN_WIDTH - 10, 1, 0xFFFF00);

        g.setColor(0x00ff00);
        g.drawString("进入下载", 2, GameConfig.screenHeight - 2, 32 | 4);
        g.drawString("返回", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 32 | 8);

        if (this.status == 10) { //显示第一个游戏的下载页面
            if (game1Image != null) {
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                g.drawImage(game1Image, GameConfig.screenWidth / 2, 74, Graphics.HCENTER | Graphics.VCENTER);
                // Clips the message to a box one image wide, starting 3 pixels below 50 plus the
                // image height. For example, a 100x48 image on a 176-wide screen gives x=38, y=101
                // and width 100.
                g.setClip(GameConfig.screenWidth / 2 - game1Image.getWidth() / 2,
                        50 + game1Image.getHeight() + 3, game1Image.getWidth(), 50 + game1Image.getHeight() + 3);
                TextUtil.drawWrappedText(g, msg1, GameConfig.screenWidth / 2 - game1Image.getWidth() / 2,
                        50 + game1Image.getHeight() + 3, game1Image.getWidth() + 4, GameConfig.screenHeight - 50, 20, 0xffff00);
            }

        } else if (this.status == 20) { //第二个游戏的下载页面
            if (game2Image != null) {
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                g.drawImage(game2Image, GameConfig.screenWidth / 2, 74, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(GameConfig.screenWidth / 2 - game2Image.getWidth() / 2,
                        50 + game2Image.getHeight() + 3, game2Image.getWidth(), 50 + game2Image.getHeight() + 3);
                TextUtil.drawWrappedText(g, msg2, GameConfig.screenWidth / 2 - game2Image.getWidth() / 2,
                        50 + game2Image.getHeight() + 3, game2Image.getWidth() + 4, 200, 20, 0xffff00);
            }
        }

        if (zd3Sprite != null) {
            g.setColor(0xFF0000);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawRect(GameConfig.screenWidth / 2 - zd3Sprite.getWidth() / 2 - 15,
                    GameConfig.screenHeight - 20, zd3Sprite.getWidth() + 25, 5);
            // The bar grows one pixel every 7 frames. With zd3Sprite 60 pixels wide the full
            // length is 85, so the page flips after 595 frames unless a key press resets the bar
            // first.
            progress++;
            if (progress % 7 == 0) {
                progress_width++;
            }
            g.fillRect(GameConfig.screenWidth / 2 - zd3Sprite.getWidth() / 2 - 15,
                    GameConfig.screenHeight - 20 + 1, progress_width, 4);
            // Once the bar reaches the outline width it restarts, and the page flips the same way
            // a key press would flip it.
            if ((zd3Sprite.getWidth() + 25) <= progress_width) {//表示已经填满一次
                progress_width = 0;
                if (this.status == 10) {
                    zd3Sprite.setAnimIndex(1);
                    this.status = 20;
                } else if (this.status == 20) {
                    zd3Sprite.setAnimIndex(0);
                    this.status = 10;
                }
            }
        }
        if (zd3Sprite != null) {
            // The sprite sits 2 pixels above the bar's top edge, and the arrows sit 25 pixels in
            // from each side.
            zd3Sprite.paint(g, dt, GameConfig.screenWidth / 2, GameConfig.screenHeight - 22);
            arrowLeftSprite.paint(g, dt, 25, GameConfig.screenHeight - 30);
            arrowRightSprite.paint(g, dt, GameConfig.screenWidth - 25, GameConfig.screenHeight - 30);
        }
    }
}
