package app.view;

import basic.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

/**
 * 场景特效渲染器的静态封装类。
 * 持有一个AnimatedSprite作为渲染器，并控制本次绘制是否推进动画。
 */
public final class SceneRenderer {

    /** 动画精灵渲染器 */
    public static AnimatedSprite asleepSprite;

    /** 为真时下一次绘制使用真实时间增量推进动画，用后清除 */
    public static boolean advancePending;

    /**
     * 渲染一帧。如果advancePending未设置，则以dt=0绘制（不推进动画），
     * 否则使用dt绘制并清除该标记。
     *
     * @param g  图形上下文
     * @param dt 时间增量
     * @param x  绘制X坐标
     * @param y  绘制Y坐标
     */
    public static void renderFrame(Graphics g, long dt, int x, int y) {
        long time = dt;
        // Only the first draw after the flag is set advances the animation. Later draws render the
        // same frame with dt 0.
        if (advancePending) {
            advancePending = false;
        } else {
            time = 0;
        }

        asleepSprite.paint(g, time, x, y);
    }
}
