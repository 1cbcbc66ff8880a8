/*
 * Holds a sprite's position and keeps it inside a rectangle. setBounds stores the limits, taking
 * the offsets off the two maximums, and setPosition clamps each axis against whatever limits are
 * stored at that moment. Call setBounds before setPosition; until then every limit is zero and any
 * position clamps to the origin.
 */
package app.view;

import basic.AnimatedSprite;

/**
 * 位置受活动范围边界约束的精灵。
 */
public class BoundedSprite {

    /**
     * 设置活动范围边界。
     *
     * @param minX 最小X坐标
     * @param maxX 最大X坐标
     * @param minY 最小Y坐标
     * @param maxY 最大Y坐标
     */
    public final void setBounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        // The stored maximum is the largest allowed position, not the edge itself: maxX 240 with
        // offsetX 16 stores 224, so posX can reach 224 but not 240.
        this.maxX = maxX - this.offsetX;
        this.minY = minY;
        this.maxY = maxY - this.offsetY;
    }

    /**
     * 设置位置并约束在边界内。
     *
     * @param x X坐标
     * @param y Y坐标
     */
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;

        // The minimum is applied before the maximum, so with inverted limits the maximum wins:
        // minX 10, maxX 5 and x 0 becomes 10 and then 5.
        if (this.posX < this.minX) {
            this.posX = this.minX;
        }
        if (this.posX > this.maxX) {
            this.posX = this.maxX;
        }
        if (this.posY < this.minY) {
            this.posY = this.minY;
        }
        if (this.posY > this.maxY) {
            this.posY = this.maxY;
        }
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    /** 当前帧ID，初始为-1 */
    protected int currentAnimation = -1;

    protected Rect rightBody;
    protected Rect leftEye;
    protected Rect leftBody;
    protected Rect rightEye;

    /** X坐标 */
    protected int posX;
    /** Y坐标 */
    protected int posY;

    /** 最大X坐标 */
    protected int maxX;
    /** 最小X坐标 */
    protected int minX;
    /** 最小Y坐标 */
    protected int minY;
    /** 最大Y坐标 */
    protected int maxY;

    /** 底层动画精灵对象 */
    protected AnimatedSprite sprite;
    protected Rect leftTouch;
    protected Rect rightTouch;
    /** 是否可见 */
    protected boolean visible = true;
    /** X偏移量，设置边界时从最大X坐标中扣除 */
    protected int offsetX;
    /** Y偏移量，设置边界时从最大Y坐标中扣除 */
    protected int offsetY;
}
