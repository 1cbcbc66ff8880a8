package gameui;

/**
 * 二维坐标位置类。
 * 用于表示游戏中的位置坐标。
 */
public final class Position {
    // 坐标属性
    public int x;  // X坐标
    public int y;  // Y坐标

    /**
     * 构造坐标对象。
     *
     * @param x X坐标值
     * @param y Y坐标值
     */
    public Position(final int x, final int y) {
        // Fields are public and can be changed by any holder after construction.
        this.x = x;  // 设置X坐标
        this.y = y;  // 设置Y坐标
    }
}
