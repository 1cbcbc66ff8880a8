/*
 * Keeps the score, lives and level progress in static state and draws them as a header strip.
 * loadConfig reads the progress maximum and level thresholds, loadResources loads images and lays
 * out positions, addProgress advances progress and reports milestones to the registered listener,
 * and draw renders the bar, markers, score and lives. loadConfig must give a non-zero level_max
 * before draw runs, because draw divides by it. setListener must come before any addProgress call
 * that reaches a threshold or the maximum.
 */
package app.view;

import basic.ActionListener;
import basic.Assets;
import basic.GameConfig;
import basic.IniFile;
import basic.TextUtil;
import gameui.LevelData;
import gameui.Position;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 头部信息条，显示进度条、分数和剩余数量等信息。
 */
public final class HudBar {

    public static void loadResources() {
        progress = 0;
        progressImage = Assets.loadImage("/uiGrow.png");
        numberImage = Assets.loadImage("/smallNum.png");
        fishIcon = Assets.loadImage("/beEatFish/fish111L.png");

        barX = 5;
        barY = 15;
        // 分数右对齐，每位数字宽9像素
        String scoreText = String.valueOf(score);
        // Score is right-aligned from its digit count at 9 pixels each plus a 10-pixel margin; on
        // a 240-wide screen a score of 0 gives 240 - 9 - 10 = 221.
        scoreX = GameConfig.screenWidth - scoreText.length() * 9 - 10;
        scoreY = 2;
        iconX = GameConfig.screenWidth - 20;
        iconY = 15;
    }

    public static void reset() {
        lives = 3;
        score = 0;
        progress = 0;
    }

    public static void loadConfig(IniFile ini) {
        levelMax = ini.getInt("level_max", 0);
        int count = ini.getInt("level_size", 0);
        // Both arrays are rebuilt here, so the reached flags clear only on reload; reset does not
        // touch them.
        levelThresholds = new int[count];
        levelReached = new boolean[count];
        for (int i = 0; i < count; i++) {
            levelThresholds[i] = ini.getInt("level_" + i, 0);
            levelReached[i] = false;
        }
    }

    public static int getLives() {
        return lives;
    }

    public static void increaseLives(int delta) {
        lives++;
    }

    public static void decreaseLives(int delta) {
        lives--;
    }

    public static void addScore(int delta) {
        score += delta;
        // Capping at six digits bounds the width used when computing scoreX.
        if (score > 999999) {
            score = 999999;
        }
    }

    public static void setListener(int eventType, ActionListener listener) {
        eventId = 20;
        HudBar.listener = listener;
    }

    public static void addProgress(int delta) {
        progress += delta;

        // scoreX is refreshed here because addScore may have added digits since the last layout.
        scoreX = GameConfig.screenWidth - String.valueOf(score).length() * 9 - 10;

        // Once progress reaches the maximum, event 10 is fired on every later call and threshold
        // checks are skipped.
        if (progress >= levelMax) {
            // 达到最高进度，通知监听器
            listener.onEvent(eventId, 10, 0, null);
            return;
        }

        // 检查是否有新的等级阈值达到
        for (int i = levelThresholds.length - 1; i >= 0; i--) {
            if (progress >= levelThresholds[i]) {
                if (i == 1 && !levelReached[1]) {
                    levelReached[1] = true;
                    listener.onEvent(eventId, 3, 0, null);
                    return;
                }
                if (i == 0 && !levelReached[0]) {
                    levelReached[0] = true;
                    listener.onEvent(eventId, 2, 0, null);
                    return;
                }
            }
        }
    }

    public static void draw(Graphics g) {
        // 绘制进度条背景
        g.setClip(barX, barY, 11, 13);
        // Anchor 20 is TOP|LEFT. The 11x13 clip with the image shifted 17 pixels left shows image
        // columns 17 to 27 as the left cap.
        g.drawImage(progressImage, barX - 17, barY, 20);
        // Five middle segments, each showing image columns 30 to 40, placed 11 pixels apart after
        // the cap.
        for (int i = 0; i < 5; i++) {
            g.setClip(barX + 11 + i * 11, barY, 11, 13);
            g.drawImage(progressImage, barX + 11 + i * 11 - 30, barY, 20);
        }
        // Right cap at barX + 66 shows image columns 43 to 53, so the frame spans 77 pixels.
        g.setClip(barX + 66, barY, 11, 13);
        g.drawImage(progressImage, barX + 66 - 43, barY, 20);

        // 绘制分数
        TextUtil.drawNumber(g, numberImage, score, scoreX, scoreY, 9, 9);

        // 绘制剩余数量图标
        g.setClip(iconX - 25, iconY, 18, 12);
        g.drawImage(fishIcon, iconX - 25, iconY, 20);
        TextUtil.drawNumber(g, numberImage, lives, iconX, iconY, 9, 9);

        // 绘制当前进度
        int progressWidth = progress * 72 / levelMax;
        if (progressWidth > 72) {
            progressWidth = 72;
        }
        // Fill is drawn in 8-pixel blocks; 18 pixels gives 2 full blocks.
        int fullBlocks = progressWidth / 8;
        for (int i = 0; i < fullBlocks; i++) {
            g.setClip(barX + (i << 3) + 3, barY, 8, 13);
            g.drawImage(progressImage, barX + (i << 3) + 3, barY, 20);
        }
        // The remainder is clipped to what is left, 18 - 16 = 2 pixels; when the fill is a
        // multiple of 8 this clip has zero width.
        g.setClip(barX + (fullBlocks << 3) + 3, barY, progressWidth - (fullBlocks << 3), 13);
        g.drawImage(progressImage, barX + (fullBlocks << 3) + 3, barY, 20);

        // 绘制关卡阈值标记
        int thresholdCount = levelThresholds.length;
        for (int i = 0; i < thresholdCount; i++) {
            // Markers use the same 72-pixel scale as the fill, with the image shifted 8 left so
            // columns 8 to 15 form the marker.
            int x = levelThresholds[i] * 72 / levelMax;
            g.setClip(barX + x, barY, 8, 11);
            g.drawImage(progressImage, barX + x - 8, barY, 20);
        }

        // 绘制其他图形元素
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int count = LevelData.getCount();
        for (int i = 0; i < count; i++) {
            Position pos = LevelData.getSite(i);
            g.drawImage(LevelData.getImage(i), pos.x, pos.y, 20);
        }
    }

    /**
     * One-element defaults keep draw and addProgress working before loadConfig runs.
     */
    private static int[] levelThresholds = new int[1];
    private static boolean[] levelReached = new boolean[1];
    private static int progress = 0;
    private static int levelMax;
    public static int score = 0;
    private static int lives = 3;
    private static int barX;
    private static int barY;
    private static int scoreX;
    private static int scoreY;
    private static int iconX;
    private static int iconY;
    private static Image progressImage;
    private static Image numberImage;
    private static Image fishIcon;
    private static ActionListener listener;
    private static int eventId;
}
