/*
 * Shows a rectangular window of an image. The clip limits drawing to clipWidth by clipHeight at
 * the target point, and the image is shifted so that its pixel (offsetX, offsetY) lands there.
 */
package app.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClippedSprite {
   private int offsetX = 0;
   private int offsetY = 0;
   private int clipWidth;
   private int clipHeight;
   private Image image;

   public final void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public final void setClipSize(int clipWidth, int clipHeight) {
      this.clipWidth = clipWidth;
      this.clipHeight = clipHeight;
   }

   public final void setImage(Image image) {
      this.image = image;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // The clip stays set after drawing, so later drawing must reset it.
      graphics.setClip(x, y, this.clipWidth, this.clipHeight);
      graphics.drawImage(this.image, x - this.offsetX, y - this.offsetY, 20);
   }
}
