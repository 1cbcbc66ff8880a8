package gameui;

import basic.GameConfig;

import javax.microedition.lcdui.Graphics;

/**
 * 浮动文字类。
 * 用于在游戏中显示闪烁的文字提示和消息。
 */
public final class FloatingText {
    // 显示颜色
    private int color;

    // 文字内容
    private String text;
    
    // 时间相关参数（毫秒）
    private int showDuration;   // 显示持续时间
    private int hideDuration;   // 隐藏持续时间
    
    // 时间计数
    private long elapsed;         // 当前阶段时间累积
    private int phase;          // 当前阶段（0:显示, 1:隐藏）

    /**
     * 构造浮动文字对象。
     * 显示1000ms、隐藏300ms交替。
     *
     * @param color 文字颜色
     * @param text 文字内容
     * @param showTime 未使用
     * @param hideTime 未使用
     */
    public FloatingText(final int color, final String text, final int showTime, final int hideTime) {
        this.color = color;  // 设置颜色
        this.text = text;   // 设置文字内容
        showDuration = 1000;       // 显示持续时间1000ms
        hideDuration = 300;  // 隐藏持续时间300ms
        elapsed = 0L; // 初始化时间计数
        phase = 0;           // 初始为显示阶段
    }

    /**
     * 绘制浮动文字。
     * 根据时间交替显示和隐藏文字。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param x X坐标
     * @param y Y坐标
     */
    public final void draw(final Graphics g, final long t, final int x, final int y) {
        // phase only takes 0 or 1.
        if (phase == 0) {                    // 显示阶段
            // 设置裁剪区域并绘制文字
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(color);
			g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);

            // 累积显示时间
            elapsed += t;

            // 显示时间达到后切换到隐藏阶段
            if (elapsed >= showDuration) {
                // Reset to 0 instead of subtracting the duration, so overshoot is dropped. With
                // 300 ms frames the text shows for four frames, 1200 ms, and the draw that crosses
                // the limit still paints.
                elapsed = 0L;  // 重置时间计数
                phase = 1;            // 切换到隐藏阶段
            }
        } else if (phase == 1) {             // 隐藏阶段
            // 累积隐藏时间
            elapsed += t;

            // 隐藏时间达到后切换到显示阶段
            if (elapsed >= hideDuration) {
                // At least one frame is always hidden, however large t is.
                elapsed = 0L;  // 重置时间计数
                phase = 0;              // 切换到显示阶段
            }
        }
    }
}
