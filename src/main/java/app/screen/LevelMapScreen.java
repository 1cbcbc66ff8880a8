/*
 * Level-select map: a 240x320 background with 30 level markers at fixed positions. On smaller
 * screens it scrolls to keep the selected level near the centre, and on larger screens it centres
 * the whole map. unlockedLevel and level are static, so setUnlockedLevel and selectNextLevel
 * change what every instance draws. loadImages must run before draw, because draw uses the images
 * and the sprite without null checks. The selection moves within 1..unlockedLevel, and the 131136
 * code reports the chosen level to the parent.
 */
package app.screen;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.Widget;
import gameui.FloatingText;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level map select screen
 */
public final class LevelMapScreen extends Widget {
    // Last unlocked level
    public static int unlockedLevel = 1;

    // Currently selected level
    private static int level = 1;

    private static Image bkgImage;
    private static AnimatedSprite selectSprite;
    private static Image bigNormalImage;
    private static Image bigPassImage;
    private static Image smallNormalImage;
    private static Image smallPassImage;
    private static FloatingText hintLabel;
    // 0: level drawn with the big markers, any other value: small markers
    private static int[] type = {0, 0, 2, 3, 4, 5, 0, 7, 8, 9, 10, 0, 12, 13, 14, 15, 0, 17, 18, 19, 20, 0, 22, 23, 24, 25, 0, 27, 28, 29, 30};
    /**
     * Index 0 is padding so that level i reads posX[i] and posY[i]. The coordinates are in the
     * background's 240x320 space and are shifted by the scroll offsets when drawn.
     */
    private static int[] posX = {0, 78, 97, 115, 132, 149, 165, 176, 180, 175, 164, 142, 125, 101, 82, 68, 60, 76, 98, 120, 140, 161, 175, 184, 182, 173, 161, 147, 129, 107, 86};
    private static int[] posY = {0, 25, 26, 28, 32, 37, 42, 58, 71, 87, 98, 102, 108, 111, 116, 125, 142, 160, 164, 167, 169, 170, 184, 200, 217, 233, 246, 263, 273, 282, 288};

    public LevelMapScreen() {
        hintLabel = new FloatingText(0xFFFFFF, "确认键进入游戏", 1000, 300);
    }

    public static int getUnlockedLevel() {
        return unlockedLevel;
    }

    /**
     * Only the upper end is clamped, to the 30 map slots; a value below 1 is stored as given.
     */
    public static void setUnlockedLevel(int idx) {
        unlockedLevel = idx;
        if (unlockedLevel > 30) {
            unlockedLevel = 30;
        }
    }

    /**
     * Steps the selection forward but never past unlockedLevel, so with unlockedLevel 5 and level
     * 5 it stays at 5.
     */
    public static void selectNextLevel() {
        level++;
        if (level > unlockedLevel) {
            level = unlockedLevel;
        }
    }

    public static void loadImages() {
        bkgImage = Assets.loadImage("/bgMap/background.png");
        selectSprite = Assets.loadSpriteImage("/bgMap/select2.sprite", "/bgMap/select2.png");
        bigNormalImage = Assets.loadImage("/bgMap/bigNormal.png");
        bigPassImage = Assets.loadImage("/bgMap/bigPass.png");
        smallNormalImage = Assets.loadImage("/bgMap/smallNormal.png");
        smallPassImage = Assets.loadImage("/bgMap/smallPass.png");
    }

    public void draw(Graphics g, long dt) {
        // draw background
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        int offsetX = 0;
        // Centres the selected marker, then clamps so the map never leaves a gap. On a 176-wide
        // screen with level 8 (x 180), the raw offset is -(180-88) = -92, which is clamped to
        // 176-240 = -64.
        if (GameConfig.screenWidth < 240) {
            int minOffsetX = 0;
            int maxOffsetX = GameConfig.screenWidth - 240;
            offsetX = 0;
            offsetX -= posX[level] - GameConfig.screenWidth / 2;
            if (offsetX < maxOffsetX) {
                offsetX = maxOffsetX;
            }
            if (offsetX > minOffsetX) {
                offsetX = minOffsetX;
            }
        } else if (GameConfig.screenWidth >= 240) {
            // Screens 240 or wider centre the whole map and never scroll horizontally.
            offsetX = (GameConfig.screenWidth - 240) / 2;
        }

        int offsetY = 0;
        // The same rule applies vertically against 320. On a 208-high screen, level 30 (y 288)
        // gives -184, which is clamped to 208-320 = -112.
        if (GameConfig.screenHeight < 320) {
            int minOffsetY = 0;
            int maxOffsetY = GameConfig.screenHeight - 320;
            offsetY = 0;
            offsetY -= posY[level] - GameConfig.screenHeight / 2;
            if (offsetY < maxOffsetY) {
                offsetY = maxOffsetY;
            }
            if (offsetY > minOffsetY) {
                offsetY = minOffsetY;
            }
        } else if (GameConfig.screenHeight >= 320) {
            offsetY = (GameConfig.screenHeight - 320) / 2;
        }
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(bkgImage, 0 + offsetX, 0 + offsetY, 20);

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 1; i <= 30; i++) {
            // Levels up to unlockedLevel get the normal image and later levels the pass image, in
            // either the big or the small size.
            if (type[i] == 0) {
                if (unlockedLevel >= i) {
                    g.drawImage(bigNormalImage, posX[i] + offsetX, posY[i] + offsetY, 20);
                } else {
                    g.drawImage(bigPassImage, posX[i] + offsetX, posY[i] + offsetY, 20);
                }
            } else if (unlockedLevel >= i) {
                g.drawImage(smallNormalImage, posX[i] + offsetX, posY[i] + offsetY, 20);
            } else {
                g.drawImage(smallPassImage, posX[i] + offsetX, posY[i] + offsetY, 20);
            }
        }
        // The selector is nudged by (4,2) over big markers and by (2,0) over small ones.
        if (type[level] == 0) {
            selectSprite.paint(g, dt, posX[level] + 4 + offsetX, posY[level] + 2 + offsetY);
        } else {
            selectSprite.paint(g, dt, posX[level] + 2 + offsetX, posY[level] + offsetY);
        }

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);
        g.drawString(new StringBuffer("关卡：").append(level).toString(),
                posX[level] + offsetX, posY[level] + offsetY - GameConfig.asciiHeight, Graphics.HCENTER | Graphics.TOP);
        hintLabel.draw(g, dt, GameConfig.screenWidth / 2, GameConfig.screenHeight - 7);

        // Input is handled after drawing, so a changed selection only shows on the next frame. A
        // code is consumed even when the level is already at its limit and nothing changes.
        if (!visible && GameCanvas.isTopScreen(this)) {
            if (Bits.consume(8200) || Bits.consume(32800)) { // previous level
                if (level > 1) {
                    level--;
                    return;
                }
            } else if (Bits.consume(16896) || Bits.consume(65664)) { // next level
                if (level < unlockedLevel) {
                    level++;
                    return;
                }
            } else if (Bits.consume(131136)) { // enter the selected level
                if (parent != null) {
                    // The event parameter is the 1-based level number.
                    parent.onEvent(layer, LevelMapScreen.level, 0, null);
                }
            }
        }

    }
}
