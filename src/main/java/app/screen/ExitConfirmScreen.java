/*
 * Shows a full-screen black prompt with three centred lines of white text and a yes/no pair along
 * the bottom edge, and reports the player's answer to the parent widget. Input is checked before
 * painting on every draw call, and the else-if means at most one onEvent call with code 320 and an
 * answer of 1 or 2 is made per frame.
 */
package app.screen;

import basic.Bits;
import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * 离开确认界面。
 * 确认是否离开游戏并前往QQ游戏中心。
 */
public final class ExitConfirmScreen extends Widget {

    /**
     * 渲染离开确认界面。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     */
    public final void draw(Graphics g, long t) {
        // 处理用户交互：确认或取消
        if (Bits.consume(524288)) {
			// Bit 524288 wins when both bits are pending, because the second consume is never
			// reached in that frame.
			this.parent.onEvent(320, 1, 0, null);
		} else if (Bits.consume(262144)) {
			this.parent.onEvent(320, 2, 0, null);
        }

        // The clip is reset to the whole screen first so that a clip left by earlier drawing
        // cannot limit the black fill.
        g.setClip(0,0,GameConfig.screenWidth,GameConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0,0,GameConfig.screenWidth,GameConfig.screenHeight);
        // 显示确认提示文字
        g.setColor(0xffffff);
        g.drawString("即将离开游戏", GameConfig.screenWidth/2, GameConfig.screenHeight/2-GameConfig.unitHeight, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("前往QQ游戏中心", GameConfig.screenWidth/2, GameConfig.screenHeight/2, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("请确认…", GameConfig.screenWidth/2, GameConfig.screenHeight/2+GameConfig.unitHeight, Graphics.BASELINE | Graphics.HCENTER);
        // 绘制选项按钮：是/否
        g.drawString("是", 0, GameConfig.screenHeight-GameConfig.unitHeight-5, Graphics.TOP | Graphics.LEFT);
        g.drawString("否", GameConfig.screenWidth-GameConfig.unitWidth, GameConfig.screenHeight-GameConfig.unitHeight-5, Graphics.TOP | Graphics.LEFT);
    }
}
