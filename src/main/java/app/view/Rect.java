package app.view;

/**
 * 矩形区域，包含左上角坐标、宽度和高度，用于碰撞检测和渲染定位。
 */
public final class Rect {

    /** 左上角X坐标 */
    public int left;

    /** 左上角Y坐标 */
    public int top;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;
}
