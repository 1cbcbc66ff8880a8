package app.view;

/**
 * 鱼槽，包含位置、大小、一个附加整数值和鱼实例引用。
 */
final class FishSlot {

	/** 左上角X坐标 */
    int left;

    /** 左上角Y坐标 */
    int top;

    /** 宽度 */
    int width;

    /** 高度 */
    int height;

    /** 层级 */
    int zOrder;

    /** 鱼实例引用 */
    Fish fish;
}
