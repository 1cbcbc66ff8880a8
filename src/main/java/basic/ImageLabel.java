/*
 * Pairs a text label with an image for mixed display.
 */
package basic;

import javax.microedition.lcdui.Image;

//摘要：图片和文本混合显示类 
final class ImageLabel {
	String label;
	Image icon;
}
