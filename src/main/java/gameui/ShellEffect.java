/*
 * Runs a timed shell cycle for each instance, driven entirely by draw. State 1 shows shellThree
 * under shellTwo for 10 s, then state 3 shows shellThree under shellOne with an optional pearl for
 * 8 s. State 2 shakes both images for 800 ms, and then start returns the instance to state 1. The
 * pearl is rolled once on entering state 3 and drawn through states 3 and 2. Images, listener,
 * event code and timer are all static, so loadImages must run before any draw, and every
 * instance's draw advances and resets the same elapsed counter. Listener events carry 3 on
 * entering state 3, 4 on each frame a pearl is drawn, 2 when shaking starts and 1 when the cycle
 * restarts.
 */
package gameui;

import basic.ActionListener;
import basic.Assets;
import basic.GameConfig;
import basic.TextUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 鱼贝/贝壳效果类。
 * 管理贝壳的状态、动画效果和珍珠生成。
 */
public final class ShellEffect {
    /**
     * 贝壳效果图片资源（静态共享）。
     */
    private static Image shellOneImage;    // 贝壳第一阶段图片
    private static Image shellTwoImage;    // 贝壳第二阶段图片
    private static Image shellThreeImage;  // 贝壳第三阶段图片

    /**
     * 珍珠图片资源（静态共享）。
     */
    private static Image whitePearlImage;  // 白色珍珠
    private static Image blackPearlImage;  // 黑色珍珠

    /**
     * 贝壳效果配置（静态）。
     */
    private static long elapsed;           // 状态计时器（毫秒）
    /**
     * Null until setListener is called. Every notification site checks it, so the cycle still runs
     * when no listener is set, just without events.
     */
    private static ActionListener listener; // 事件监听器
    /**
     * Stays 0 until setListener, which stores 30 whatever value it is passed.
     */
    private static int eventCode;          // 事件代码

    /**
     * 实例状态变量。
     */
    private int x, y;              // 贝壳位置坐标
    /**
     * Also holds 30 or 10 while the listener runs, so a getState call made from inside a callback
     * sees those values, not 3 or 1.
     */
    private int state;             // 当前状态（0:未激活，1:生长第一阶段，2:摇晃，3:生长第二阶段）
    private int pearlType;         // 珍珠类型（0:无珍珠，1:白珍珠，2:黑珍珠）

    /**
     * 获取贝壳X坐标。
     *
     * @return X坐标
     */
    public final int getX() {
        return x;
    }

    /**
     * 获取贝壳Y坐标。
     *
     * @return Y坐标
     */
    public final int getY() {
        return y;
    }

    /**
     * 设置事件监听器（静态方法），事件代码固定为30。
     *
     * @param eventCode 事件代码（未使用）
     * @param listener 事件监听器
     */
    public static void setListener(final int eventCode, final ActionListener listener) {
        ShellEffect.eventCode = 30;
        ShellEffect.listener = listener;
    }

    /**
     * 加载贝壳效果图片资源（静态方法）。
     */
    public static void loadImages() {
        // Must run before any draw in states 1 to 3, because those branches hand these fields
        // straight to drawImage.
        shellOneImage = Assets.loadImage("/effect/shellOne.png");         // 加载第一阶段贝壳图片
		shellTwoImage = Assets.loadImage("/effect/shellTwo.png");         // 加载第二阶段贝壳图片
		shellThreeImage = Assets.loadImage("/effect/shellThree.png");     // 加载第三阶段贝壳图片
		whitePearlImage = Assets.loadImage("/effect/whitePearl.png");      // 加载白色珍珠图片
		blackPearlImage = Assets.loadImage("/effect/blackPearl.png");      // 加载黑色珍珠图片
    }

    /**
     * 获取当前状态。
     *
     * @return 状态值（0:未激活，1:生长第一阶段，2:摇晃，3:生长第二阶段）
     */
    public final int getState() {
        return state;
    }

    /**
     * 清除珍珠状态（设置为无珍珠）。
     */
    public final void clearPearl() {
        // A value of 0 stops both the pearl drawing and the type-4 events in states 3 and 2 for
        // the rest of the cycle.
        pearlType = 0;
    }

    /**
     * 开始贝壳效果动画。
     * 重置所有参数并进入生长状态。
     */
    public final void start() {
		// Because elapsed is static, this also restarts the stage timer of every other instance.
		state = 1;                                   // 设置为生长第一阶段
		elapsed = 0L;                              // 重置计时器
		pearlType = 0;                 // 清除珍珠状态
    }

    /**
     * 设置贝壳位置。
     *
     * @param x X坐标
     * @param y Y坐标
     */
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 绘制贝壳效果。
     * 根据当前状态绘制不同阶段的贝壳图像和珍珠（如果存在）。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public final void draw(final Graphics g, final long t, final int offsetX,
						   final int offsetY) {
        if (state == 0) {                       // 未激活状态
            return;                                   // 直接返回，不绘制
        }

        if (state == 1) {                   // 生长第一阶段
            // 绘制第三阶段贝壳（底部）
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // In this stage shellThree sits 32 pixels above y, and shellTwo is drawn over it 34
            // pixels above y.
            g.drawImage(shellThreeImage, x - (offsetX * 1000 / 1000), y - 32
					- (offsetY * 1000 / 1000), Graphics.TOP
					| Graphics.LEFT);

            // 绘制第二阶段贝壳（顶部稍偏移）
            g.drawImage(shellTwoImage, x - (offsetX * 1000 / 1000), y - 34
					- (offsetY * 1000 / 1000), Graphics.TOP
					| Graphics.LEFT);

            // 累积计时
            elapsed += t;
            // Every instance that draws adds its t to the same counter, so a stage lasts its
            // stated real time only when one shell is drawn per frame.
            if (elapsed >= 10000) {         // 10秒后进入下一阶段
                state = 3;                            // 进入生长第二阶段
                elapsed = 0L;                        // 重置计时器

                // 随机生成珍珠类型
                final int randomValue = TextUtil.randomInt(0, 100);
                // Values of 30 and below give no pearl, 31 to 80 give white and 81 to 100 give
                // black, so every value from 0 to 100 sets a type.
                if (randomValue <= 30) {
                    pearlType = 0;  // 约30%概率无珍珠
                } else if (randomValue <= 80) {
                    pearlType = 1;    // 约50%概率白色珍珠
                } else if (randomValue <= 100) {
                    pearlType = 2;    // 约20%概率黑色珍珠
                }

                // 触发第一阶段生长完成事件
                if (listener != null) {
					// state is forced back to 3 after the callback, so any state change the
					// listener makes here, including a call to start, is overwritten.
					state = 30;   // 临时状态
					listener.onEvent(eventCode, 3, 0, null);
					state = 3;                                 // 恢复状态
                }
            }
        } else if (state == 3) {            // 生长第二阶段
            // 绘制第三阶段贝壳（底部）
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(shellThreeImage, x - (offsetX * 1000 / 1000), y - 32
					- (offsetY * 1000 / 1000), Graphics.TOP
					| Graphics.LEFT);

            // 绘制第一阶段贝壳（顶部）
            g.drawImage(shellOneImage, x - (offsetX * 1000 / 1000), y - 68
					- (offsetY * 1000 / 1000), Graphics.TOP
					| Graphics.LEFT);

            // 根据珍珠类型绘制对应的珍珠
            if (pearlType == 1) {       // 白色珍珠
                // The pearl sits 20 pixels right of x and 35 above y, and the type-4 event fires
                // on every frame it is drawn, not once.
                g.drawImage(whitePearlImage, x + 20 - (offsetX * 1000 / 1000), y - 35
						- (offsetY * 1000 / 1000), Graphics.TOP
						| Graphics.LEFT);
                // 触发珍珠显示事件
                if (listener != null) {
					listener.onEvent(eventCode, 4, 0, null);
                }
            } else if (pearlType == 2) {           // 黑色珍珠
                g.drawImage(blackPearlImage, x + 20 - (offsetX * 1000 / 1000), y
						- 35 - (offsetY * 1000 / 1000), Graphics.TOP
						| Graphics.LEFT);
                // 触发珍珠显示事件
                if (listener != null) {
					listener.onEvent(eventCode, 4, 0, null);
                }
            }

            // 累积计时
            elapsed += t;
            // After 8 s of shared elapsed time, the shell moves on to the shaking stage.
            if (elapsed >= 8000) {          // 8秒后进入摇晃状态
                state = 2;                                // 进入摇晃状态
                elapsed = 0L;                       // 重置计时器

                // 触发摇晃事件
                if (listener != null) {
					// Event 2 fires once, on the frame the shaking stage begins, because elapsed
					// has just been cleared.
					listener.onEvent(eventCode, 2, 0, null);
                }
            }
        } else if (state == 2) {            // 摇晃状态
            // 随机偏移量（模拟摇晃效果）
            final int shakeX = TextUtil.randomInt(-1, 1);
            // Fresh random offsets move both shell images each frame, while the pearl below is
            // drawn at the unshaken position.
            final int shakeY = TextUtil.randomInt(-1, 1);

            // 绘制带摇晃效果的第三阶段贝壳
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(shellThreeImage, x + shakeX - (offsetX * 1000 / 1000), y
							+ shakeY - 32 - (offsetY * 1000 / 1000),
					Graphics.TOP | Graphics.LEFT);

            // 绘制带摇晃效果的第一阶段贝壳
            g.drawImage(shellOneImage, x + shakeX - (offsetX * 1000 / 1000), y
							+ shakeY - 68 - (offsetY * 1000 / 1000),
					Graphics.TOP | Graphics.LEFT);

            // 根据珍珠类型绘制对应的珍珠
            if (pearlType == 1) {       // 白色珍珠
                g.drawImage(whitePearlImage, x + 20 - (offsetX * 1000 / 1000), y - 35
						- (offsetY * 1000 / 1000), Graphics.TOP
						| Graphics.LEFT);
                // 触发珍珠显示事件
                if (listener != null) {
					listener.onEvent(eventCode, 4, 0, null);
                }
            } else if (pearlType == 2) {           // 黑色珍珠
                g.drawImage(blackPearlImage, x + 20 - (offsetX * 1000 / 1000), y
						- 35 - (offsetY * 1000 / 1000), Graphics.TOP
						| Graphics.LEFT);
                // 触发珍珠显示事件
                if (listener != null) {
					listener.onEvent(eventCode, 4, 0, null);
                }
            }

            // 累积计时
            elapsed += t;

            // 摇晃时间达到800ms后重新开始
            if (elapsed >= 800) {
				// start sets state 1 and clears elapsed and pearlType, so the pearl disappears
				// from the next frame and a new roll happens on the next entry to state 3.
				start();

                // 触发摇晃完成事件
                if (listener != null) {
					// As with state 30, the temporary value 10 is visible only during the callback
					// and is then overwritten with 1.
					state = 10;                           // 临时状态
					listener.onEvent(eventCode, 1, 0, null);
					state = 1;                         // 重置状态
                }
            }
        }
    }

    /**
     * 获取当前珍珠类型。
     *
     * @return 珍珠类型（0:无珍珠，1:白珍珠，2:黑珍珠）
     */
    public final int getPearlType() {
        return pearlType;
    }
}
