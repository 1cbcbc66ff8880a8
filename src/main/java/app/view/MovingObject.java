/*
 * Moves an animated sprite in a straight line from a start point until the sprite reports event 1.
 * After that, isFinished returns true and draw paints nothing. setSprite must be called before
 * start, since start plays the sprite and registers this object as its listener.
 */
package app.view;

import basic.ActionListener;
import basic.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

public final class MovingObject implements ActionListener {
   private int posX;
   private int posY;
   private int velocityX;
   private int velocityY;
   private int elapsed;
   private AnimatedSprite sprite;
   private int state;

   public MovingObject() {
      this.state = 0;
   }

   public final void setSprite(AnimatedSprite sprite) {
      this.sprite = sprite;
   }

   public final void start(int x, int y, int velocityX, int velocityY) {
      this.state = 1;
      this.posX = x;
      this.posY = y;
      this.velocityX = velocityX;
      this.velocityY = velocityY;
      this.elapsed = 0;
      this.sprite.play(0, 1, 1);
      this.sprite.setListener(1, this);
   }

   public final boolean isFinished() {
      return this.state == 0;
   }

   public final void draw(Graphics graphics, long deltaMs, int cameraX, int cameraY) {
      if (this.state == 1) {
         this.elapsed = (int)((long)this.elapsed + deltaMs);
         // Velocity is pixels per second: a velocityX of 200 after 500 ms places the sprite 100 px
         // right of posX. elapsed grows only while draw is called.
         this.sprite.paint(graphics, deltaMs, this.posX + this.velocityX * this.elapsed / 1000 - cameraX * 1000 / 1000, this.posY + this.velocityY * this.elapsed / 1000 - cameraY * 1000 / 1000);
      }
   }

   public final void onEvent(int eventId, int param1, int param2, String message) {
      if (eventId == 1) {
         this.state = 0;
      }

   }
}
