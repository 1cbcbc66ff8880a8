package gameui;

import basic.ActionListener;
import basic.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

/**
 * 水母类，继承动作监听器。
 * 实现水母动画、移动和状态管理逻辑。
 */
public final class Jellyfish implements ActionListener {
    // 精灵动画对象
    private AnimatedSprite sprite;
    
    // 状态变量
    private int state;          // 当前状态（0:静止/消失, 1:移动, 2:生长特效）
    
    // 位置坐标
    private int x, y;            // 当前坐标（像素）
    
    // 运动参数
    private int speed;          // 移动速度
    /**
     * speed * t is added here each frame. Only whole thousands move the jellyfish, and the
     * remainder carries over.
     */
    private int subPixel;         // 位移累积（千分之一像素）
    private int timer;          // 累积时间（毫秒）
    private int startX, startY;     // 初始坐标（用于重置位置）

    /**
     * 设置精灵动画对象。
     *
     * @param sprite 精灵动画对象
     */
    public final void setSprite(final AnimatedSprite sprite) {
        this.sprite = sprite;
    }

    /**
     * 设置初始坐标。
     *
     * @param startX 初始X坐标
     * @param startY 初始Y坐标
     */
    public final void setStartPosition(final int startX, final int startY) {
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * 重置对象到初始坐标。
     */
    public final void reset() {
		// Only the position changes. The state and animation stay as they are.
		this.x = startX;
		this.y = startY;
	}

    /**
     * 检查水母是否处于激活状态。
     *
     * @return 是否激活（非0状态）
     */
    public final boolean isActive() {
        return state != 0; // 状态0表示消失
    }

    /**
     * 获取X坐标。
     *
     * @return X坐标
     */
    public final int getX() {
        return x;
    }

    /**
     * 获取Y坐标。
     *
     * @return Y坐标
     */
    public final int getY() {
        return y;
    }

    /**
     * 停用水母（设置为消失状态）。
     */
    public final void deactivate() {
		state = 0; // 设置为消失状态
    }

    /**
     * 激活水母（设置为生长特效状态）。
     * 准备播放生长动画。
     */
    public final void activate() {
		// The position is not touched. Call reset first to start again from startX and startY.
		state = 2;                // 切换到生长特效状态

        // 加载并播放生长动画（动画1）
        loadIniFile(1);

		speed = 50;  // 设置上升速度
		timer = 0;                           // 重置累积时间
		subPixel = 0;                // 重置位移累积
    }

    /**
     * 加载精灵动画。
     * 播放指定动画并设置完成回调。
     *
     * @param animIndex 动画索引（0:移动, 1:生长特效）
     */
    private void loadIniFile(final int animIndex) {
        sprite.play(animIndex, 1, 2); // 播放指定动画
        // Registers this object for the animation's events, which arrive in onEvent.
        sprite.setListener(animIndex, this); // 设置动画监听
    }

    /**
     * 绘制水母动画。
     * 根据当前状态处理移动、特效和绘制逻辑。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public final void draw(final Graphics g, final long t, final int offsetX,
						   final int offsetY) {
        if (state == 0) {
            return; // 消失状态，不绘制
        }

        if (state == 1) {
            // 移动状态：向上移动
			timer = (int) (timer + t);
            // speed is in thousandths of a pixel per ms. At 50 with a 40 ms frame, 2000 moves 2 px
            // up. At 20, it takes two frames (800, then 1600) to move 1 px, leaving 600.
            subPixel += speed * t;
            // Strictly greater, so a sum of exactly 1000 waits one more frame.
            if (subPixel > 1000) {
                final int moveY = subPixel / 1000;
                y -= moveY;
				subPixel -= moveY * 1000;
				timer = 0;
            }
            // 绘制移动动画
            sprite.paint(g, t, x - (offsetX * 1000 / 1000), y
					- (offsetY * 1000 / 1000));
        } else if (state == 2) {
            // 生长特效状态：同样向上移动
			timer = (int) (timer + t);
            subPixel += speed * t;
            if (subPixel > 1000) {
                final int growth = subPixel / 1000;
                y -= growth;
				subPixel -= growth * 1000;
				timer = 0;
            }
            // 绘制生长特效动画
            sprite.paint(g, t, x - (offsetX * 1000 / 1000), y
					- (offsetY * 1000 / 1000));
        }

        // 检查是否超出屏幕上边界，超出则消失
        if (y < -50) {
            // y is compared before the offset is applied, so this means 50 px above world row 0,
            // not above the screen top.
            state = 0; // 设置为消失状态
        }
    }

    /**
     * 事件监听回调（实现ActionListener接口）。
     * 处理动画完成事件。
     *
     * @param eventCode 事件代码
     * @param param1 参数1
     * @param param2 参数2
     * @param data 附加数据
     */
    public final void onEvent(final int eventCode, final int param1, final int param2,
							  final String data) {
        // Event 0 restarts the growth phase at speed 50. Event 1 switches to the move animation at
        // the slower speed of 20.
        if (eventCode == 0) {
            // 事件0：激活水母
            activate();
        } else if (eventCode == 1) {
            // 事件1：切换到移动状态
            state = 1;

            // 加载移动动画（动画0）
            loadIniFile(0);

            // 设置移动参数
            this.speed = 20;      // 移动速度
			timer = 0;                  // 重置累积时间
			subPixel = 0;                  // 重置位移累积
        }
    }
}
