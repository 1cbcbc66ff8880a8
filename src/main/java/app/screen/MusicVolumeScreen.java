/*
 * Lets the player step the game music volume between 0 and 5 and paints that level as bars.
 * loadAssets must run before draw, because it loads the sprite and image and centres a 146 by 41
 * box on screen. Each draw call reads at most one lowering or raising key, applies the new level
 * to MusicPlayer and reports a close key to the parent. It then repaints. The level is static, so
 * all instances share it, and it can be set from outside through setVolumeLevel.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.MusicPlayer;
import basic.Widget;

public final class MusicVolumeScreen extends Widget {
   private AnimatedSprite volumeSprite;
   private Image noteImage;
   private int originX;
   private int originY;
   /**
    * draw keeps this between 0 and 5; the percentage shown and passed to the player is the level
    * times 20, so 3 gives 60.
    */
   private static int volumeLevel = 5;

   /**
    * Sets only the stored level; the player is not touched and no range check applies.
    */
   public static void setVolumeLevel(int level) {
      volumeLevel = level;
   }

   public final void loadAssets() {
      this.volumeSprite = Assets.loadSpriteImage("/select.sprite", "/select.png");
      this.noteImage = Assets.loadImage("/music.png");
      this.originX = (GameConfig.screenWidth - 146) / 2;
      this.originY = (GameConfig.screenHeight - 41) / 2;
   }

   public final void draw(Graphics graphics, long time) {
      if (!visible && GameCanvas.isTopScreen(this)) {
         // Because of the else-if, one frame either lowers or raises the level, never both.
         if (Bits.consume(32800)) {
            if (volumeLevel > 0) {
               --volumeLevel;
               if (volumeLevel == 0) {
                  // Volume reached zero: turn the music off
                  MusicPlayer.enabled = true;
                  MusicPlayer.release();
                  MusicPlayer.setEnabled(false);
               } else {
                  MusicPlayer.setVolume(volumeLevel * 20);
               }
            }
         } else if (Bits.consume(65664) && volumeLevel < 5) {
            ++volumeLevel;
            // Coming up from zero, the player is re-enabled and given volume 20 before pause is
            // called.
            if (volumeLevel == 1) {
               MusicPlayer.setEnabled(true);
               MusicPlayer.setVolume(volumeLevel * 20);
               MusicPlayer.pause();
            } else {
               MusicPlayer.setVolume(volumeLevel * 20);
            }
         }

         if (Bits.consume(524288)) {
            parent.onEvent(layer, 2, 0, null);
         }
      }

      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      this.volumeSprite.paint(graphics, time, this.originX + 21, this.originY + 28);
      // Clips the image to the 125 by 41 area to the right of the sprite.
      graphics.setClip(this.originX + 21, this.originY, 125, 41);
      graphics.drawImage(this.noteImage, this.originX + 21, this.originY, 20);

      // One bar per volume step, cut out of the same image
      for(int i = 0; i < volumeLevel; ++i) {
         // The image shifts along with the clip, so every bar shows the same 6 by 32 piece of the
         // image, at offset 60,67; bar 2 starts at originX plus 107.
         graphics.setClip(this.originX + 93 + i * 7, this.originY + 5, 6, 32);
         graphics.drawImage(this.noteImage, this.originX + 93 + i * 7 - 60, this.originY + 5 - 67, 0);
      }

      // Resets the clip so the text below is not cut to the last bar's rectangle.
      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      graphics.setColor(16777215);
      if (volumeLevel == 0) {
         // Anchor 65 is BASELINE|HCENTER, which centres the text with its baseline 41 pixels below
         // the middle of the screen.
         graphics.drawString("游戏音乐： 关", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 41, 65);
      } else {
         graphics.drawString((new StringBuffer("游戏音乐:")).append(volumeLevel * 20).append("%").toString(), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 41, 65);
      }

      graphics.drawString("返回", GameConfig.screenWidth - (GameConfig.unitWidth << 1) - 5, GameConfig.screenHeight - GameConfig.unitHeight - 5, 20);
   }
}
