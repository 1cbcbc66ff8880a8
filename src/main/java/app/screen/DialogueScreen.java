/*
 * Parses a string with backslash escapes into a list of tokens and draws them as wrapped text, one
 * glyph at a time, followed by a yellow marker triangle near the bottom of the screen. setText
 * rebuilds the token vector through parseText. While mode is 2, draw replays the whole vector
 * every frame: it resets the pen fields and calls advance before each glyph to move the pen or
 * wrap the line. The origin, line height, width and line limit setters must be called before
 * drawing.
 */
package app.screen;

import basic.GameConfig;
import basic.Log;
import basic.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DialogueScreen extends Widget {
    /**
     * Holds the TextToken list built by parseText. It stays null until the first setText, and draw
     * returns early when it is null or empty.
     */
    private Vector tokens;
    private int tokenIndex;
    private int drawX;
    private int drawY;
    private boolean running;
    private int originX;
    private int originY;
    private int lineHeight;
    private int maxWidth;
    private int maxLines;
    /**
     * Width already used on the current line; advance compares it with maxWidth to decide when to
     * wrap.
     */
    private int column;
    private int lineIndex;
    /**
     * draw renders only when this is 2, which start sets. A value of 1, or the initial 0, draws
     * nothing.
     */
    private int mode;
    public static int baseOffset =0;


    /**
     * The argument is ignored; the call only switches drawing on.
     */
    public final void start(int ms) {
           mode = 2;
    }
    @Override
	public final void draw(Graphics g, long ms) {
        if (mode == 1) {
            return;
        }
        if (mode == 2) {
            if ((tokens == null) || (tokens.size() == 0)) {
                return;
            }
            g.setColor(colorOf(0));
            tokenIndex = 0;
            drawX = originX;
            drawY = originY;
            running = true;
            column = 0;
            lineIndex = 0;
            // This clip uses maxLines as a pixel height. Every drawn glyph replaces it with the
            // full screen minus a 20-pixel bottom band.
            g.setClip(originX, originY, maxWidth, maxLines);
            while (running && (tokenIndex < tokens.size())) {
                TextToken t = (TextToken) tokens.elementAt(tokenIndex);
                if (t.kind == 1) { // 半角字符
                    if (advance(GameConfig.asciiWidth)) {
                        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight - 20);
                        // Anchor 24 is TOP|RIGHT, and advance has already added the glyph width,
                        // so the glyph ends at drawX. With originX 10 and width 6, the first glyph
                        // is drawn at x 16 and covers 10 to 16.
                        g.drawChar((char) t.value, drawX, drawY+baseOffset, 24);
                    }
                } else if (t.kind == 2) { // 全角字符
                    if (advance(GameConfig.unitWidth)) {
                        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight - 20);
                        g.drawChar((char) t.value, drawX, drawY+baseOffset, 24);
                    }
                } else if (t.kind == 3) { // 改变颜色
                    // A color token affects only the glyphs that follow it.
                    g.setColor(colorOf(t.value));
                } else if (t.kind == 4) { // 另起新行显示
                    // Filling the column forces the next glyph's advance to overflow, so that
                    // glyph wraps onto a new line.
                    column = maxWidth;
                } else {
                    Log.log("DialogueDraw 类 handleWords方法 出现无法解释的类型");
                }
                tokenIndex++;
            }
            // Restores the full-screen clip, then draws a 20-pixel-wide downward triangle centred
            // between y = height-15 and height-5.
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(0xFFFF00);
            g.fillTriangle(GameConfig.screenWidth/2-10, GameConfig.screenHeight-15, 
            		GameConfig.screenWidth/2+10, GameConfig.screenHeight-15,
            		GameConfig.screenWidth/2, GameConfig.screenHeight-5);
        }
    }
    
    /**
     * Clears the earlier text. A malformed escape stops parsing but keeps the tokens added before
     * it.
     */
    public final void setText(String s) {
        if (tokens == null) {
            tokens = new Vector();
        }
        tokens.removeAllElements();
        parseText(s, s.length());
    }
    
    /**
     * "\c[n]" or "\C[n]" adds a color token with index n, and "\n" or "\N" adds a line break. Any
     * other escape logs a message and aborts. Example: "A\c[2]字" yields (1,'A'), (3,2), (2,'字').
     */
    private void parseText(String s, int len) {
        int i = 0;
        while (i < len) { // 逐字处理
            char c = s.charAt(i);
            if (c == '\\') { // 收到一个转义字符
                i++;
                c = s.charAt(i);
                switch (c) {
                    case 'c':
                    case 'C': {
                        i++;
                        c = s.charAt(i);
                        if (c != '[') {
                            Log.log("转义字符格式错误:" + s);
                            i = -1;
                        } else {
                            int end = s.indexOf(']', i);
                            if (end == -1) {
                                Log.log("转义字符格式错误:" + s);
                                i = -1;
                            } else {
                                String numStr = s.substring(i + 1, end);
                                // A non-numeric index makes Integer.parseInt throw
                                // NumberFormatException, which is not caught here.
                                int index = Integer.parseInt(numStr);
                                tokens.addElement(new TextToken(this, 3, index));
                                i = end + 1;
                            }
                        }
                        break;
                    }
                    case 'n':
                    case 'N': {
                        tokens.addElement(new TextToken(this, 4, 0));
                        i++;
                        break;
                    }
                    default:
                        Log.log("转义字符没有定义:" + s);
                        i = -1;
                        break;
                }
                if (i == -1) { // 出现错误,跳出
                    return;
                }
                continue;
            }
            // Characters up to 255 use the half-width kind, except '@'. '@' and every wider
            // character use the full-width kind.
            if (c <= 255) { // 单字节字符按半角显示, '@' 按全角显示
                if (c != '@') {
                    tokens.addElement(new TextToken(this, 1, (int) c));
                } else {
                    tokens.addElement(new TextToken(this, 2, (int) c));
                }
            } else {
                tokens.addElement(new TextToken(this, 2, (int) c));
            }
            i++;
        }
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void setLineHeight(int h) {
        lineHeight = h;
    }

    public final void setMaxWidth(int w) {
        maxWidth = w;
    }

    public final void setMaxLines(int n) {
        maxLines = n;
    }

    /**
     * Only indexes 0 to 5 are valid; index 5 is black. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int colorOf(int index) {
        int[] colors = new int[]{0xffffff, 0xEBFF29, 0x63E224, 0xFF3B1A, 0x21DCFF, 0};
        return colors[index];
    }

    /**
     * Example: with maxWidth 100, column 96 and w 6, the column becomes 102, so the line wraps.
     * column becomes 6, drawX becomes originX+6, drawY moves down one line and lineIndex
     * increases. Once lineIndex reaches maxLines, drawing stops and false is returned, so that
     * glyph is not drawn.
     */
    private boolean advance(int w) {
        column += w;
        if (column > maxWidth) {
            column = w;
            drawX = originX + w;
            drawY += lineHeight;
            lineIndex++;
            if (lineIndex >= maxLines) {
                running = false;
                return false;
            }
        } else {
            drawX += w;
        }
        return true;
    }


}
