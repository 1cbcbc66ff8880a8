package gameui;

import basic.ActionListener;
import basic.AnimatedSprite;
import basic.Assets;
import basic.TextUtil;
import basic.TimeScaler;

import javax.microedition.lcdui.Graphics;

/**
 * 鱼雷炸弹类，继承监听接口。
 * 用于表示游戏中的鱼雷或炸弹对象，管理其发射、移动、爆炸等状态。
 */
public final class Torpedo implements ActionListener {
    // 状态常量定义
    private static final int STATE_MOVING = 1;    // 移动状态
    private static final int STATE_EXPLODING = 2; // 爆炸状态
    private static final int STATE_WARNING = 3;   // 警告状态（准备发射）

    // 基本属性
    private AnimatedSprite sprite;      // 鱼雷精灵动画
    private int state;                  // 当前状态（0:静止, 1:移动, 2:爆炸, 3:警告）
    private int x, y;                   // 当前位置坐标
    /**
     * Static, so all torpedoes share one min/max range for targetY.
     */
    private static int playerX, playerY; // 目标Y坐标的随机范围（最小值、最大值）
    private int targetY;                // 目标Y坐标（用于移动方向判断）
    private long elapsed;                 // 警告状态计时器（毫秒）

    // 发射参数
    private int launchX, launchY;       // 发射起点坐标
    private TimeScaler moveTimer;               // 移动速度计时器

    /**
     * 构造鱼雷对象。
     * 初始化移动速度计时器，速度为20单位。
     */
    public Torpedo() {
        moveTimer = TimeScaler.create(20);  // 创建移动计时器，初始速度20
    }

    /**
     * 设置目标Y坐标的随机范围。
     *
     * @param minY 最小值
     * @param maxY 最大值
     */
    public static void setPlayerPosition(final int minY, final int maxY) {
        playerX = minY;
        playerY = maxY;
    }

    /**
     * 设置鱼雷发射点。
     *
     * @param x 发射点X坐标
     * @param y 未使用，发射点Y坐标固定为-50
     */
    public final void setLaunchPoint(final int x, final int y) {
        launchX = x;
        // Launch height is always -50, whatever y is passed.
        launchY = -50;
    }

    /**
     * 检查鱼雷是否处于静止状态。
     *
     * @return 是否静止状态
     */
    public final boolean isIdle() {
        return state == 0; // 0表示静止状态
    }

    /**
     * 检查鱼雷是否处于移动状态。
     *
     * @return 是否移动状态
     */
    public final boolean isMoving() {
        return this.state == STATE_MOVING;
    }

    /**
     * 获取鱼雷当前X坐标。
     *
     * @return X坐标
     */
    public final int getX() {
        return x;
    }

    /**
     * 获取鱼雷当前Y坐标。
     *
     * @return Y坐标
     */
    public final int getY() {
        return y;
    }

    /**
     * 启动鱼雷警告状态（准备发射）。
     */
    public final void arm() {
        // The torpedo is not drawn during the warning. It launches after 3000 ms.
        state = STATE_WARNING;
        elapsed = 0L;
    }

    /**
     * 停用鱼雷（设置为静止状态）。
     */
    public final void deactivate() {
        state = 0; // 0表示静止状态
    }

    /**
     * 初始化爆炸效果。
     * 加载爆炸动画，设置状态为爆炸状态。
     */
    public final void init() {
        // Each call loads a new explosion sprite. Code 1 reaches onEvent when the animation ends
        // and returns the torpedo to idle.
        state = STATE_EXPLODING;
        sprite = Assets.loadSpriteImage("/explore.sprite", "/explore.png");
        sprite.play(0, 1, 1); // 播放动画0
        sprite.setListener(1, this); // 设置动画监听
    }

    /**
     * 绘制鱼雷。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public final void draw(final Graphics g, final long t, final int offsetX,
						   final int offsetY) {
        if (state == 0) {
            return; // 静止状态，不绘制
        }

        // The sprite is always loaded by the warning branch before this state is entered.
        if (state == STATE_MOVING) {
            // 移动状态：绘制并更新位置
            sprite.paint(g, t, x - (offsetX * 1000 / 1000), y
					- (offsetY * 1000 / 1000));

            // Y轴运动逻辑
            if (y < targetY) {
                // 向目标移动（向下）
                y += moveTimer.takeUnits(t);
                // After the first stop the target flips by 5 px each time it is reached. For
                // example, target 120 reached at y 123 gives a new target of 118, then 123 again.
                // If y ever equals targetY exactly, neither branch moves it.
                if (y >= targetY) {
                    // 到达目标，设置下一个目标（向上5像素）
                    targetY = y - 5;
                    // Scale 6 holds until the next launch sets 20 again.
                    moveTimer.setScale(6); // 减小速度
                }
            } else if (y > targetY) {
                // 向目标移动（向上）
                y -= moveTimer.takeUnits(t);
                if (y <= targetY) {
                    // 到达目标，设置下一个目标（向下5像素）
                    targetY = y + 5;
                    moveTimer.setScale(6); // 减小速度
                }
            }
        } else if (state == STATE_EXPLODING) {
            // 爆炸状态：绘制爆炸动画
            sprite.paint(g, t, x - (offsetX * 1000 / 1000), y
					- (offsetY * 1000 / 1000));
        } else if (state == STATE_WARNING) {
            // 警告状态：累积计时，准备发射
			elapsed += t;
			if (elapsed >= 3000) {
				// Picked from the shared range, so every launch can stop at a different depth.
				int n = TextUtil.randomInt(playerX, playerY);
				state = STATE_MOVING;
				// 加载鱼雷精灵
				this.sprite = Assets.loadSpriteImage("/torpedo.sprite", "/torpedo.png");
				this.sprite.setAnimIndex(0);

				this.targetY = n;
				// Reset before setScale so time from before launch is not counted as movement.
				moveTimer.reset();
				moveTimer.setScale(20); // 设置初始速度

				this.x = this.launchX;
				this.y = this.launchY;
			}
        }
    }

    /**
     * 事件监听回调（实现ActionListener接口）。
     *
     * @param eventType 事件类型
     * @param param1 参数1
     * @param param2 参数2
     * @param data 附加数据
     */
    public final void onEvent(final int eventType, final int param1, final int param2,
							  final String data) {
        if (eventType == 1) { // 爆炸动画完成
            state = 0; // 设置为静止状态
        }
    }
}
