/*
 * Keeps a fixed ring of 30 moving star sprites in white, pink and yellow. emitSpark reuses them
 * instead of creating new ones, and renderSparks draws every pooled sprite each frame. loadSparks
 * must run before emitting, or the pool is empty and nothing is started.
 */
package app.view;

import basic.Assets;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 星星精灵池：预先创建30个星星精灵用于粒子特效，循环复用。
 * 包含白、粉、黄三种颜色变体，从池中取出一个已结束的星星精灵射出。
 */
public final class SparkPool {

	/** 星星精灵池 */
    private static Vector sparks = new Vector();

    /** 当前索引（循环复用） */
    private static int index = 0;

    /**
     * 加载星星精灵池。
     *
     * @param count 未使用（池大小固定为30）
     */
    public static void loadSparks(int count) {
        sparks.removeAllElements();
        for (int i = 0; i < 30; i++) {
            MovingObject spark = new MovingObject();
            // i % 3 cycles the three colours, so the pool holds 10 of each, interleaved.
            if (i % 3 == 0)
                spark.setSprite(Assets.loadSpriteImage("/star.sprite", "/whiteSpark.png"));
            else if (i % 3 == 1)
                spark.setSprite(Assets.loadSpriteImage("/star.sprite", "/pinkSpark.png"));
            else
                spark.setSprite(Assets.loadSpriteImage("/star.sprite", "/yellowSpark.png"));
            sparks.addElement(spark);
        }
    }

    /**
     * 发射一个星星精灵，从当前索引起找到一个已结束的精灵复用。
     *
     * @param startX 发射起始X坐标
     * @param startY 发射起始Y坐标
     * @param endX   发射目标X坐标
     * @param endY   发射目标Y坐标
     */
    public static void emitSpark(int startX, int startY, int endX, int endY) {
        MovingObject spark;
        int size = sparks.size();

        // The start index moves forward before the search, so successive emits begin at different
        // slots. At index 29 with size 30 it wraps to 0.
        index++;
        if (index >= size) {
            index = 0;
        }

        // Checks every slot once, wrapping with i % size. If none has finished, the emit is
        // dropped.
        for (int i = index; i < index + size; i++) { // 到末尾后从头找起
            spark = (MovingObject) sparks.elementAt(i % size);
            if (spark.isFinished()) {
                spark.start(startX, startY, endX, endY);
                return;
            }
        }
    }

    /**
     * 渲染池中所有星星精灵。
     *
     * @param g  图形上下文
     * @param dt 时间增量
     * @param ox X偏移量
     * @param oy Y偏移量
     */
    public static void renderSparks(Graphics g, long dt, int ox, int oy) {
        int size = sparks.size();
        for (int i = 0; i < size; i++) {
            MovingObject spark = (MovingObject) sparks.elementAt(i);
            spark.draw(g, dt, ox, oy);
        }
    }
}
