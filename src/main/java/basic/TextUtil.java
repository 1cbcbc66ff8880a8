/*
 * Text and small drawing helpers for MIDP Graphics: line wrapping, a marquee for text too wide for
 * its box, a multi-line block that scrolls upward when taller than its box, and string splitting.
 * There are also bounded random numbers, drawing numbers from a digit strip, and rectangle
 * overlap. The two scrolling painters keep their progress in static fields keyed by the last text
 * given. They expect one call per frame with the same text, and a new text restarts them.
 */
package basic;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextUtil {
    private static Random random = new Random();
    private static String scrollText = "";
    private static int scrollOffset = 0;
    private static int scrollFrames = 0;
    private static short lineOffset = 0;
    private static String lastText = "";
    private static Vector lines;
    private static short frameCounter;
    private static byte lineCounter = 0;

    public static void wrapText(Vector result, String text, int lineWidth) {
        // Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
        Font font = Font.getFont(0, 0, 8);
        char[] chars = text.toCharArray();
        int lastBreak = 0;
        int currentWidth = chars.length > 0 ? font.charWidth(chars[0]) : 0;
        StringBuffer line = new StringBuffer();
        for (int i = 1; i < chars.length; i++) {
            currentWidth += font.charWidth(chars[i]);
            // A break fires once the width reaches lineWidth minus the current character's width.
            // With width 30 and 6-pixel characters it fires at i = 3, giving a three-character
            // line, and character i starts the next line.
            if (currentWidth >= lineWidth - font.charWidth(chars[i])) {
                result.addElement(new String(chars, lastBreak, i - lastBreak));
                lastBreak = i;
                currentWidth = 0;
            }
            // A slash followed by n forces a break, and both characters are dropped.
            if (chars[i - 1] == '/' && chars[i] == 'n') {
                result.addElement(new String(chars, lastBreak, (i - 1) - lastBreak));
                lastBreak = i + 1;
                currentWidth = 0;
            }
        }
        // The remainder is always added, so empty text adds one empty line; result is appended to,
        // not cleared.
        result.addElement(new String(chars, lastBreak, chars.length - lastBreak));
    }

    public static final void drawScrollingText(Graphics g, String text, int xOffset, int yOffset, int width, int height, int color) {
        Font font = Font.getFont(0, 0, 8);
        int textWidth = font.stringWidth(text);
        if (!scrollText.equals(text)) {
            scrollOffset = 0;
            scrollText = text;
            scrollFrames = 0;
        }
        scrollFrames++;
        // Text narrower than the box is centered with anchor 17 (horizontal center and top) and
        // never scrolls.
        if (textWidth < width) {
            if (g != null) {
                g.setColor(color);
                g.drawString(text, width / 2, 3, 17);
                return;
            }
            return;
        }
        if (g != null) {
            g.setColor(color);
            g.drawString(text, 10 - scrollOffset, 3, 20);
        }
        // After a 20-call pause the text moves one pixel left per call. Once it has moved past its
        // width plus 5, it restarts at -width so it re-enters from the right.
        if (scrollFrames > 20) {
            scrollOffset++;
        }
        if (scrollOffset >= textWidth + 5) {
            scrollOffset = -width;
        }
    }

    public static void drawWrappedText(Graphics g, String message, int left, int top, int maxWidth, int maxHeight, int anchor, int color) {
        String str = message;
        if (str == null) {
            return;
        }
        // Lines are rebuilt only when the text changes, so a repeated text reuses the cached lines
        // even if anchor or maxWidth differ.
        if (!lastText.equals(str)) {
            lineOffset = (short) top;
            lastText = str;
            frameCounter = 0;
            lines = null;
        }
        int stringLength = str.length();
        int lineHeight = GameConfig.unitHeight + 1;
        int lineStart = 0;
        int currentWidth = 0;
        int heightOffset = 0;
        int y = lineOffset;
        lineCounter = (byte) 0;
        if (lines == null) {
            // Each line is stored as its text followed by its anchor.
            lines = new Vector();
            for (int k = 0; k < stringLength; k++) {
                if (k <= stringLength - 2) {
                    boolean isLineBreak = false;
                    // After a "/n" break the anchor is kept. After "/m", later lines use anchor 17
                    // and are centered. After a width break, later lines use 20 and are left
                    // aligned.
                    if (str.substring(k, k + 2).equals("/n")) {
                        lines.addElement(str.substring(lineStart, k));
                        lines.addElement(new StringBuffer().append(anchor).toString());
                        isLineBreak = true;
                    }
                    if (str.substring(k, k + 2).equals("/m")) {
                        lines.addElement(str.substring(lineStart, k));
                        lines.addElement(new StringBuffer().append(anchor).toString());
                        isLineBreak = true;
                        anchor = 17;
                    }
                    if (isLineBreak) {
                        // Skips both marker characters; a marker at the very end stops the scan
                        // without an extra line.
                        k += 2;
                        lineStart = k;
                        currentWidth = 0;
                        if (k >= stringLength) {
                            break;
                        }
                    }
                }
                currentWidth += Font.getDefaultFont().stringWidth(str.substring(k, k + 1));
                if (currentWidth >= maxWidth) {
                    lines.addElement(str.substring(lineStart, k));
                    lines.addElement(new StringBuffer().append(anchor).toString());
                    lineStart = k;
                    currentWidth = Font.getDefaultFont().stringWidth(str.substring(k, k + 1));
                    if (anchor != 20) {
                        anchor = 20;
                    }
                }
                if (k == stringLength - 1) {
                    lines.addElement(str.substring(lineStart, stringLength));
                    lines.addElement(new StringBuffer().append(anchor).toString());
                }
            }
        }
        if (lines != null) {
            int linesLength = lines.size();
            // g must not be null here.
            for (int l = 0; l < linesLength; l += 2) {
                g.setColor(color);
                g.drawString((String) lines.elementAt(l), left, y, Integer.parseInt((String) lines.elementAt(l + 1)));
                lineCounter = (byte) (lineCounter + 1);
                // Only lines drawn at or below top count toward the visible height.
                if (y >= top) {
                    heightOffset += lineHeight;
                }
                y += lineHeight;
            }
        }
        frameCounter = (short) (frameCounter + 1);
        // While the text plus two spare lines overflows maxHeight, after 20 frames it rises one
        // pixel per call, with frameCounter held at 20. Once it fits, it waits 25 + |lineOffset|/2
        // frames (45 at offset -40) and then jumps back to top.
        if (heightOffset + (lineHeight << 1) > maxHeight && frameCounter > 20) {
            lineOffset = (short) (lineOffset - 1);
            frameCounter = 20;
        } else if (heightOffset <= maxHeight && frameCounter > 25 + (Math.abs((int) lineOffset) / 2)) {
            lineOffset = (short) top;
            frameCounter = 0;
        }
    }

    public static String[] split(String source, char separator) {
        String str = source;
        if (str == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (str.charAt(i) == separator) {
                // Empty pieces are skipped, so "a,,b," split on ',' gives {"a", "b"}. The result
                // is null when no piece remains.
                if (i - start >= 1) {
                    parts.addElement(str.substring(start, i));
                }
                start = i + 1;
            } else if (i == length - 1) {
                parts.addElement(str.substring(start, length));
            }
        }
        int count = parts.size();
        if (count == 0) {
            return null;
        }
        String[] result = new String[count];
        for (int j = 0; j < count; j++) {
            result[j] = (String) parts.elementAt(j);
        }
        return result;
    }

    public static int randomInt(int lower, int upper) {
        int next = Math.abs(random.nextInt());
        // Both bounds are inclusive: lower 3 and upper 5 give next % 3 + 3, which is 3, 4 or 5.
        // upper must be at least lower.
        return next % ((upper + 1) - lower) + lower;
    }

    public static void drawNumber(Graphics g, Image img, int num, int x, int y, int s, int align) {
        String text = String.valueOf(num);
        int length = text.length();
        for (int i = 0; i < length; i++) {
            // img is used as a strip of 9-pixel cells for digits 0 to 9. Clipping to one cell and
            // shifting the strip left by digit * 9 shows that digit, so for 42 the 4 draws with
            // the strip at x - 36. The clip is left on the last cell.
            int shift = text.charAt(i) - '0';
            g.setClip(x + (i * 9), y, 9, 9);
            g.drawImage(img, (x + (i * 9)) - (shift * 9), y, 20);
        }
    }

    public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        int ax1 = ax;
        int ax2 = ax + aw;
        int bx1 = bx;
        int bx2 = bx + bw;
        int ay1 = ay;
        int ay2 = ay + ah;
        int by1 = by;
        int by2 = by + bh;
        // Edges are inclusive, so rectangles that only touch overlap: a at x 0 with width 10 and b
        // at x 10 give true.
        if (ax1 > bx2) {
            return false;
        }
        if (ax2 < bx1) {
            return false;
        }
        if (ay1 > by2) {
            return false;
        }
        if (ay2 < by1) {
            return false;
        }
        return true;
    }

    public static int easeOffset(int diff, long elapsed, int period) {
        // Each term is divided separately with integer truncation: elapsed 100 gives 0 + (-1) =
        // -1, and elapsed 1000 gives 0 - 150 = -150.
        return (int) (100 * elapsed / 1000000L + -150 * elapsed * elapsed / 1000000L);
    }
}
