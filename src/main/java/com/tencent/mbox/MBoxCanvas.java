/*
 * Full-screen canvas that lists reply text line by line under a fixed title, with a back button in
 * the lower right. It starts with one connecting line. show swaps in the reply and repaints. paint
 * and show lock the same vector, so a reply set from another thread never meets a list being
 * drawn. The back key or FIRE restores the game screen.
 */
package com.tencent.mbox;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * QQ社区 界面: 显示服务器回复的一页排名, 返回键或确认键回到游戏
 */
final class MBoxCanvas extends Canvas {

    private Display display;
    private Displayable gameScreen;
    private int backKey;
    private Vector lines = new Vector();
    private LabelButton backButton;

    MBoxCanvas(Display display, Displayable gameScreen, int backKey) {
        setFullScreenMode(true);
        this.display = display;
        this.gameScreen = gameScreen;
        this.backKey = backKey;
        lines.addElement("连接中...");
        // The button sits 50 px from the right edge and 22 px from the bottom, and is 46 px wide;
        // on a 240x320 screen it starts at (190, 298).
        backButton = new LabelButton(getWidth() - 50, getHeight() - 22, 46);
        backButton.setLabel(null, "返回", 0);
    }

    protected final void paint(Graphics g) {
        g.setColor(0x12396C);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString("QQ社区", getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                // Lines start at y 24 and step down 20 px, so the fourth line (i = 3) is drawn at
                // y 84.
                g.drawString((String) lines.elementAt(i), 4, 24 + i * 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        backButton.drawButton(g);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == backKey || getGameAction(keyCode) == FIRE) {
            display.setCurrent(gameScreen);
        }
    }

    /** 显示服务器的回复, 每行一名 */
    final void show(String text) {
        synchronized (lines) {
            lines.removeAllElements();
            int start = 0;
            // Each newline ends one line, so two newlines in a row give an empty line. Text after
            // the last newline is added by the check below. A trailing newline adds no empty line,
            // and empty text leaves no lines at all.
            for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', start)) {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            }
            if (start < text.length()) {
                lines.addElement(text.substring(start));
            }
        }
        repaint();
    }
}
