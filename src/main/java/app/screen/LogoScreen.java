/*
 * Shows a logo animation centred on a black screen. The constructor loads the sprite into a static
 * field and registers this screen as its listener with id 100. When an event with source id 100
 * arrives, onEvent drops the sprite, which stops draw from painting, and asks the game to show the
 * sound prompt.
 */
package app.screen;

import basic.ActionListener;
import basic.AnimatedSprite;
import basic.Assets;
import basic.BeginMidlet;
import basic.GameConfig;
import basic.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Company logo screen
 */
public final class LogoScreen extends Widget implements ActionListener {
    public static AnimatedSprite cpLogoSprite;

    public LogoScreen() {
        cpLogoSprite = Assets.loadSpriteImage("/cplogo.sprite", "/cplogo.png");
        cpLogoSprite.play(0, 1, 2); //打开时执行动画动作
        cpLogoSprite.setListener(100, this);
    }

    public void draw(Graphics g, long dt) {
        if (cpLogoSprite != null) {
            g.setColor(0x000000);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            cpLogoSprite.paint(g, dt, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
        }
    }

    public void onEvent(int sourceId, int param1, int param2, String text) {
        switch (sourceId) {
            case 100: {
                cpLogoSprite = null;//引用的动画不需要的需要及时释放 释放掉图片的资源
                BeginMidlet.game.showSoundPrompt();
            }
        }
    }
}
