package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 鱼雷管理器类。
 * 负责管理多个鱼雷对象的创建、发射和绘制。
 */
public final class TorpedoManager {
    // 鱼雷对象列表
    public static Vector torpedoes = new Vector();
    
    // 发射范围参数
    private static int minX;   // 发射范围最小X坐标
    private static int maxX;   // 发射范围最大X坐标
    /**
     * These become Torpedo's static targetY range. setOrigin must run before spawn.
     */
    private static int originX, originY;  // 鱼雷目标Y坐标的随机范围

    // 发射控制参数
    private static long interval;                // 发射间隔（毫秒）
    private static long elapsed;               // 当前计时累计
    private static int cursor = 0;  // 当前发射索引

    /**
     * 生成指定数量的鱼雷。
     *
     * @param count 要生成的鱼雷数量
     */
    public static void spawn(final int count) {
        elapsed = 0L;
        // Torpedoes already in the list are dropped, even ones in flight.
        torpedoes.removeAllElements();

        // Returning here avoids dividing by zero below.
        if (count == 0) {
            return;
        }

        // 计算每个鱼雷的发射点间距
        final int spacing = (maxX - minX) / count;

        for (int i = 0; i < count; ++i) {
            final Torpedo torpedo = new Torpedo();
            torpedo.deactivate();  // 初始为静止状态
            // For example, minX 0, maxX 240 and count 4 give a spacing of 60 and launch x of 0,
            // 60, 120 and 180. maxX itself is never a launch point.
            torpedo.setLaunchPoint(minX + i * spacing, -50);  // 设置发射点（屏幕顶部外）
            Torpedo.setPlayerPosition(originX, originY);  // 设置目标Y随机范围
            torpedoes.addElement(torpedo);
        }
    }

    /**
     * 设置发射间隔。
     *
     * @param ms 发射间隔（毫秒）
     */
    public static void setInterval(final int ms) {
        // With 0 the check below passes on every frame.
        interval = ms;
    }

    /**
     * 设置发射范围。
     *
     * @param minX 最小X坐标
     * @param maxX 最大X坐标
     */
    public static void setSpawnRange(final int minX, final int maxX) {
        TorpedoManager.minX = minX;
        TorpedoManager.maxX = maxX;
    }

    /**
     * 设置鱼雷目标Y坐标的随机范围。
     *
     * @param originX 最小值
     * @param originY 最大值
     */
    public static void setOrigin(final int originX, final int originY) {
        TorpedoManager.originX = originX;
        TorpedoManager.originY = originY;
    }

    /**
     * 绘制所有鱼雷并管理发射逻辑。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public static void drawAll(final Graphics g, final long t, final int offsetX,
			final int offsetY) {
        // 绘制当前所有鱼雷
        final int size = torpedoes.size();
        for (int i = 0; i < size; ++i) {
            final Torpedo torpedo = (Torpedo) torpedoes.elementAt(i);
            torpedo.draw(g, t, offsetX, offsetY);
        }

        // 累积计时
        elapsed += t;

        // 检查是否达到发射间隔
        if (elapsed >= interval) {
            elapsed = 0L;  // 重置计时器

            final int count = torpedoes.size();
            // cursor moves before the search, so each search starts one past the previous start.
            // spawn does not reset it.
            ++cursor;  // 移动到下一个索引

            // 循环重置索引
            if (cursor >= count) {
                // With an empty list, cursor becomes 0 and the loop below does not run.
                cursor = 0;
            }

            // 从当前索引开始查找空闲鱼雷并激活
            for (int i = cursor; i < cursor + count; ++i) { // 到末尾后从头找起
                // The modulo wraps the search. For example, count 4 and cursor 2 check 2, 3, 0, 1.
                final Torpedo torpedo = (Torpedo) torpedoes.elementAt(i % count);
                if (torpedo.isIdle()) {
					torpedo.arm();  // 激活鱼雷
					// At most one torpedo is armed per interval. If none is idle, the interval is
					// still used up.
					return;   // 找到第一个空闲的就退出
                }
            }
        }
    }
}
