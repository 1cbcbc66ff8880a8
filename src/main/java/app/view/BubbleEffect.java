/*
 * Animates short-lived bubbles from a pool of 30 reusable FishSlot records, whose fields are
 * reused: zOrder holds the bubble stage, left its elapsed milliseconds, width and height its base
 * position, and top its sideways drift. The emit and attach methods claim free slots and put them
 * in the waiting stage. drawBubbles both advances and paints every slot, so bubble time moves only
 * while it is called each frame. init must run first; until then the pool is empty and the images
 * are unset.
 */
package app.view;

import basic.Assets;
import basic.GameConfig;
import basic.TextUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BubbleEffect {
   /**
    * Shared by all callers; init refills it with exactly 30 slots, so no more than 30 bubbles
    * exist at once.
    */
   private static Vector bubbles = new Vector();
   private static Image smallBubbleImage;
   private static Image secondBubbleImage;

   public static void init(int level) {
      smallBubbleImage = Assets.loadImage("/effect/bubbleSmall.png");
      secondBubbleImage = Assets.loadImage("/effect/bubbleSmall2.png");
      // Clearing before refilling lets init run again, once per level, without growing the pool.
      bubbles.removeAllElements();

      for(int i = 0; i < 30; ++i) {
         FishSlot slot;
         (slot = new FishSlot()).left = 0;
         slot.zOrder = 0;
         bubbles.addElement(slot);
      }

   }

   public static void drawBubbles(Graphics graphics, long deltaMs, int cameraX, int cameraY) {
      // Resets any clip left by earlier drawing, such as ClippedSprite's, so bubbles anywhere on
      // screen are not cut off.
      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      int count = bubbles.size();

      for(int i = 0; i < count; ++i) {
         FishSlot slot;
         if ((slot = (FishSlot)bubbles.elementAt(i)).zOrder != 0) {
            // state 3 waits before showing, 1 draws the small bubble, 2 the second bubble, 0 is free
            if (slot.zOrder == 3) {
               // left counts up from 0, or from the negative start set by emitRisingBubbles, and
               // the wait ends once it passes 200 ms.
               slot.left = (int)((long)slot.left + deltaMs);
               if (slot.left > 200) {
                  slot.zOrder = 1;
                  if (slot.fish != null) {
                     // Attached bubbles take their position only at this moment, from the fish
                     // mouth plus jitter, and do not follow the fish afterwards.
                     slot.width = slot.fish.getMouthX() + TextUtil.randomInt(-20, 20);
                     slot.height = slot.fish.getMouthY() + TextUtil.randomInt(-15, 15);
                  }

                  slot.left = 0;
               }
            } else if (slot.zOrder == 1) {
               // Drift is top pixels per second: top 30 at left 150 gives 30*150/1000 = 4 px to
               // the right. Anchor 20 is TOP|LEFT.
               graphics.drawImage(smallBubbleImage, slot.width - cameraX + slot.top * slot.left / 1000, slot.height - cameraY + TextUtil.easeOffset(100, slot.left, -150), 20);
               slot.left = (int)((long)slot.left + deltaMs);
               if (slot.left > 200) {
                  slot.zOrder = 2;
               }
            } else if (slot.zOrder == 2) {
               graphics.drawImage(secondBubbleImage, slot.width - cameraX + slot.top * slot.left / 1000, slot.height - cameraY + TextUtil.easeOffset(100, slot.left, -150), 20);
               slot.left = (int)((long)slot.left + deltaMs);
               // The second stage keeps the same count running from about 200, so it lasts roughly
               // another 200 ms before the slot is freed.
               if (slot.left > 400) {
                  slot.zOrder = 0;
                  slot.left = 0;
               }
            }
         }
      }

   }

   public static void attachBubbles(Fish fish, int amount) {
      byte used = 0;
      int count = bubbles.size();

      for(int i = 0; i < count; ++i) {
         // Claiming stops after amount slots. With fewer free slots, fewer bubbles start, and an
         // amount of zero or less claims none.
         if (used >= amount) {
            return;
         }

         FishSlot slot;
         if ((slot = (FishSlot)bubbles.elementAt(i)).zOrder == 0) {
            ++used;
            slot.fish = fish;
            slot.top = TextUtil.randomInt(-30, 30);
            slot.left = 0;
            slot.zOrder = 3;
         }
      }

   }

   public static void emitBubbles(int x, int y, int amount) {
      byte used = 0;
      int count = bubbles.size();

      for(int i = 0; i < count; ++i) {
         if (used >= amount) {
            return;
         }

         FishSlot slot;
         if ((slot = (FishSlot)bubbles.elementAt(i)).zOrder == 0) {
            ++used;
            slot.fish = null;
            slot.width = x + TextUtil.randomInt(-60, 60);
            slot.height = y + TextUtil.randomInt(-35, 35);
            slot.top = TextUtil.randomInt(-30, 30);
            slot.left = 0;
            slot.zOrder = 3;
         }
      }

   }

   public static void emitRisingBubbles(int x, int y, int amount, int delay) {
      byte used = 0;
      int count = bubbles.size();

      for(int i = 0; i < count; ++i) {
         if (used >= amount) {
            return;
         }

         FishSlot slot;
         if ((slot = (FishSlot)bubbles.elementAt(i)).zOrder == 0) {
            ++used;
            slot.fish = null;
            slot.width = x + TextUtil.randomInt(-60, 60);
            slot.height = y + TextUtil.randomInt(-35, 35);
            slot.top = TextUtil.randomInt(-30, 30);
            // A negative start lengthens the wait: delay 300 makes the bubble appear after about
            // 500 ms instead of 200.
            slot.left = -delay;
            slot.zOrder = 3;
         }
      }

   }
}
