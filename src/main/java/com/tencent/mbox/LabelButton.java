package com.tencent.mbox;

import javax.microedition.lcdui.Graphics;

/**
 * 标签按钮
 * <p>提供标签样式的按钮控件,支持文字标签显示</p>
 */
public final class LabelButton extends Widget {

    /** 标签文本 */
    private String label;

    /**
     * 标签按钮构造函数
     * <p>创建一个新的标签按钮组件</p>
     * @param x X坐标
     * @param y Y坐标
     * @param width 按钮宽度
     */
    public LabelButton(int x, int y, int width) {
        // Type code 2 is passed unchanged to Widget.
        super((byte)2, x, y, true, width);
    }

    /**
     * 设置标签文本
     * <p>设置按钮显示的标签文字, 只使用第二个参数</p>
     * @param title 未使用
     * @param text 标签文本
     */
    public final void setLabel(String title, String text, int flags) {
        this.label = text;
    }

    /**
     * 绘制按钮
     * <p>绘制标签按钮的外观,使用圆角矩形边框和文字标签</p>
     * @param g 图形上下文
     */
    public final void drawButton(Graphics g) {
        // 计算绘制位置,加上纵向偏移
        this.drawX = this.x;
        // Widget.offsetY is shared by all widgets, so changing it shifts every button vertically
        // together.
        this.drawY = this.y + Widget.offsetY;

        // The border colour is the same in both states; only the text colour set afterwards
        // depends on focus.
        if (this.state == ButtonState.focused) {
            // 焦点状态
            g.setColor(0x13B61);
            g.drawRoundRect(this.drawX, this.drawY, this.width, this.height, 3, 3);
            g.setColor(Widget.focusedColor);
        } else {
            // 普通状态
            g.setColor(0x13B61);
            g.drawRoundRect(this.drawX, this.drawY, this.width, this.height, 3, 3);
            g.setColor(Widget.normalColor);
        }

        // 绘制标签文字(如果有标签)
        if (this.label != null) {
            // 文字居中显示
            g.drawString(this.label, this.drawX + (this.width >> 1), this.drawY + 1, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
