/*
 * Shows one scrollable page of text, either key help or an about page, over a checkered
 * background. A build method must run first. It resets the shared DialogueScreen scroll offset,
 * loads both arrow sprites and puts a single DialogueScreen into menuItems. Each draw call then
 * reads keys to move that shared offset and reports a close key to the parent through onEvent. It
 * then paints the background, a return label and the stored dialogue.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.Widget;
import gameui.CheckerBackground;

public final class InfoScreen extends Widget {
   /**
    * After either build method this holds exactly one DialogueScreen; draw reads element 0, so
    * calling draw before a build fails.
    */
   private Vector menuItems;
   private int selectedIndex;
   private AnimatedSprite arrowLeftSprite;
   private AnimatedSprite arrowRightSprite;

   public final void buildControlsPage() {
      // The offset is static on DialogueScreen, so resetting it here makes each newly built page
      // start unscrolled, however far an earlier page was scrolled.
      DialogueScreen.baseOffset = 0;
      this.selectedIndex = 0;
      this.arrowLeftSprite = Assets.loadSpriteImage("/arrowLeft.sprite", "/arrowLeft.png");
      this.arrowLeftSprite.setAnimIndex(0);
      this.arrowRightSprite = Assets.loadSpriteImage("/arrowRight.sprite", "/arrowRight.png");
      this.arrowRightSprite.setAnimIndex(0);
      if (this.menuItems == null) {
         this.menuItems = new Vector();
      }

      // Clearing first keeps a rebuilt page to one element, so element 0 is always the newest
      // dialogue.
      this.menuItems.removeAllElements();
      DialogueScreen dialogue;
      (dialogue = new DialogueScreen()).start(2);
      int width = GameConfig.screenWidth;
      int height = GameConfig.screenHeight;
      // Because width is the full screen width, the x origin always works out to 0.
      dialogue.setOrigin((GameConfig.screenWidth - width) / 2, 0);
      dialogue.setLineHeight(GameConfig.unitHeight);
      dialogue.setMaxWidth(width);
      dialogue.setMaxLines(height);
      dialogue.setText("按键控制:\\n方向键 上、下、左、右 或 数字键 2、8、4、6\\n左上、左下、右上、右下 或 数字键 1、7、3、9\\n确定:\\n确定键或数字键5\\n系\u7edf菜\u5355：\\n右\u8f6f键\\n返回或取消:\\n右\u8f6f键");
      this.menuItems.addElement(dialogue);
   }

   public final void buildAboutPage() {
      DialogueScreen.baseOffset = 0;
      this.selectedIndex = 0;
      this.arrowLeftSprite = Assets.loadSpriteImage("/arrowLeft.sprite", "/arrowLeft.png");
      this.arrowLeftSprite.setAnimIndex(0);
      this.arrowRightSprite = Assets.loadSpriteImage("/arrowRight.sprite", "/arrowRight.png");
      this.arrowRightSprite.setAnimIndex(0);
      if (this.menuItems == null) {
         this.menuItems = new Vector();
      }

      this.menuItems.removeAllElements();
      int width = GameConfig.screenWidth;
      int height = GameConfig.screenHeight;
      DialogueScreen dialogue;
      (dialogue = new DialogueScreen()).start(2);
      dialogue.setOrigin((GameConfig.screenWidth - width) / 2, 0);
      dialogue.setLineHeight(GameConfig.unitHeight);
      dialogue.setMaxWidth(width);
      dialogue.setMaxLines(height);
      // Same layout as the help page; only the text differs.
      dialogue.setText("游戏名称：\\n《大鱼吃小鱼-深海探险》\\n开发商：\\n示例互动旗下SampleStudio\\n北京客服：\\n(000)12345678\\n客服邮箱：\\nservice@studio.example\\n版权所有：\\n示例互动娱乐集团");
      this.menuItems.addElement(dialogue);
   }

   public final void draw(Graphics graphics, long time) {
      // Keys are handled only when the inherited visible flag is false and this widget is the top
      // screen; the painting below runs either way.
      if (!visible && GameCanvas.isTopScreen(this)) {
         // Up keys scroll the text back, down keys scroll it forward
         if (!Bits.consume(8192) && !Bits.consume(8)) {
            if (!Bits.consume(16384) && !Bits.consume(512)) {
               if (Bits.consume(524288)) {
                  parent.onEvent(layer, 0, 0, null);
               }
            } else if (DialogueScreen.baseOffset > -120) {
               DialogueScreen.baseOffset -= GameConfig.unitHeight / 2;
            }
         } else if (DialogueScreen.baseOffset < 0) {
            DialogueScreen.baseOffset += GameConfig.unitHeight / 2;
         }
      }

      // The background goes first so the label and the dialogue paint over it.
      CheckerBackground.draw(graphics);
      graphics.setColor(16777215);
      // Anchor 20 is TOP|LEFT; the label sits two units plus 5 pixels in from the right edge and
      // one unit plus 5 up from the bottom.
      graphics.drawString("返回", GameConfig.screenWidth - (GameConfig.unitWidth << 1) - 5, GameConfig.screenHeight - GameConfig.unitHeight - 5, 20);
      DialogueScreen dialogue;
      (dialogue = (DialogueScreen)this.menuItems.elementAt(0)).draw(graphics, time);
   }
}
