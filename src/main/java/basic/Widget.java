/*
 * Base for drawable elements: subclasses paint in draw, visible starts false, and setCallback
 * records the owning ActionListener and a layer number.
 */
package basic;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    protected ActionListener parent;
    protected int layer;
    protected boolean visible = false;

    public abstract void draw(Graphics graphics, long time);

    public final void setVisible(boolean show) {
        this.visible = show;
    }

    public final void setCallback(int painterLayer, ActionListener owner) {
        this.parent = owner;
        this.layer = painterLayer;
    }
}
