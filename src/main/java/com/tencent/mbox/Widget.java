/*
 * Base for controls. It stores position and width, takes its height from the default font and
 * starts normal or focused. The static scroll offset and the two text colours are shared by every
 * control.
 */
package com.tencent.mbox;

import javax.microedition.lcdui.Font;

/**
 * MBox 界面控件的基类
 */
public abstract class Widget {

    /** 整个界面的纵向滚动偏移 */
    public static int offsetY = 0;
    /** 焦点状态的文字颜色 */
    public static int focusedColor = 0xFFFFFF;
    /** 普通状态的文字颜色 */
    public static int normalColor = 0xC1E1FD;

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int drawX;
    protected int drawY;
    protected byte state;

    /**
     * @param kind 控件种类
     * @param focused 创建时即获得焦点
     */
    protected Widget(byte kind, int x, int y, boolean focused, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        // Two pixels taller than the default font: a 16 px font gives a height of 18.
        this.height = Font.getDefaultFont().getHeight() + 2;
        this.state = focused ? ButtonState.focused : ButtonState.normal;
    }
}
