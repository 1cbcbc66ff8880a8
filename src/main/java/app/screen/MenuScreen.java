/*
 * Draws a main menu that shows one entry of a fixed list at a time on a board between two arrow
 * sprites, and turns key bits from Bits into selection changes or parent events. loadAssets must
 * run before the first draw, since draw paints the static images and sprites it fills without null
 * checks. The footer sprite is loaded by the constructor instead, and releaseAssets clears it
 * along with the rest, so only constructing a MenuScreen sets it again. The selected index is
 * static and wraps at both ends of the eight-item list.
 */
package app.screen;

import basic.AnimatedSprite;
import basic.Assets;
import basic.Bits;
import basic.GameConfig;
import basic.Widget;
import gameui.TextImages;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单界面。
 * 显示游戏主菜单，让玩家选择开始游戏、查看排行榜等功能。
 */
public final class MenuScreen extends Widget {
    // 图片资源
    private static Image backgroundImage;    // 背景图
    private static Image boardImage;         // 菜单面板图
    private static AnimatedSprite nameSprite;        // 游戏名称精灵
    private static AnimatedSprite arrowLeftSprite;   // 左箭头精灵
    private static AnimatedSprite arrowRightSprite;  // 右箭头精灵

    // 菜单状态
    public static boolean musicOn = false;
    /**
     * Stays within 0..menuItems.length - 1 because both navigation branches wrap instead of
     * stepping past an end, which keeps the menuItems lookup in draw in range.
     */
    private static int selectedIndex;        // 当前选中的菜单项索引
    private static int menuX;                // 菜单面板X坐标
    private static int menuY;                // 菜单面板Y坐标
    private static String[] menuItems = {   // 菜单项列表
            "开始游戏", "QQ社区", "积分排行",
            "游戏中心", "游戏设置", "游戏帮助",
            "关于游戏", "退出游戏"
    };
    
    public static AnimatedSprite cursorSprite;
    private static AnimatedSprite footerSprite;           // 底部装饰精灵

    /**
     * 构造主菜单界面。
     * 加载底部装饰精灵。
     */
    public MenuScreen() {
        // 加载底部装饰精灵
        footerSprite = Assets.loadSpriteImage("/zd5.sprite", "/zd5.png");
    }
    
    /**
     * 加载菜单资源。
     * 初始化所有图片并计算布局坐标。
     */
    public static void loadAssets() {
        // 重置选中项
        selectedIndex = 0;

        // 加载背景图片
        backgroundImage = Assets.loadImage("/bgPng/bg30.png");
        boardImage = Assets.loadImage("/menu/board.png");
        
        // 创建精灵对象
        nameSprite = Assets.loadSpriteImage("/name.sprite", "/name.png");
        arrowLeftSprite = Assets.loadSpriteImage("/arrowLeft.sprite", "/arrowLeft.png");
        arrowRightSprite = Assets.loadSpriteImage("/arrowRight.sprite", "/arrowRight.png");

        // 计算菜单面板位置（水平居中）
        menuY = 100 + (GameConfig.screenHeight - 100) / 2 - 15;
        // Subtracting 141 before halving centres a span 141 pixels wide, so a 240-pixel-wide
        // screen gives menuX = 49. menuY on the line above centres in the area below the top 100
        // pixels and then rises 15, so a 320-pixel-high screen gives 100 + 110 - 15 = 195.
        menuX = ( GameConfig.screenWidth - 141) / 2;        // 居中

        // 加载文本字符图片资源
        TextImages.loadGlyphs();
    }

    /**
     * 释放菜单资源。
     * 清理图片引用并释放字符图片资源。
     */
    public static void releaseAssets() {
        // 清理图片引用
        backgroundImage = null;
        boardImage = null;
        nameSprite = null;
        arrowLeftSprite = null;
        arrowRightSprite = null;
        cursorSprite = null;
        footerSprite = null;
        
        // 释放文本字符图片
        TextImages.release();
    }

    /**
     * 渲染主菜单界面。
     * 绘制背景、装饰、菜单面板、选中项文字和底部装饰。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     */
    @Override
    public final void draw(Graphics g, long t) {

        // 绘制背景图片（居中）
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(backgroundImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2,
                Graphics.VCENTER | Graphics.HCENTER);

        // 绘制游戏名称精灵（顶部居中）
        nameSprite.paint(g, t, GameConfig.screenWidth / 2, 0);

        // 绘制菜单面板
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(boardImage, menuX, menuY, Graphics.TOP | Graphics.LEFT);

        // 绘制左右箭头精灵（菜单面板两侧）
        arrowLeftSprite.paint(g, t, menuX - 2, menuY + 11);
        // Both arrows are placed from menuX and menuY, so they follow the centred board: the left
        // one at menuX - 2 and the right one at menuX + 143, each 11 pixels below the board top.
        arrowRightSprite.paint(g, t, menuX + 143, menuY + 11);
        
        // 绘制选中的菜单项文字
        TextImages.drawText(g, menuItems[selectedIndex], menuX + 10, menuY + 2, 0x1E,
                0x00);

        // 绘制底部装饰精灵（屏幕右下角）
        footerSprite.paint(g, t, GameConfig.screenWidth, GameConfig.screenHeight);
        
        // 仅在 visible 为假时处理键盘输入
        if (this.visible) {
            // All painting above happens on every call, and this return skips only the key
            // handling.
            return;
        }

        // 菜单项导航：选择上一项
        if (Bits.consume(32800)) {
			// Stepping back from index 0 jumps to 7, the last of the eight entries.
			if (selectedIndex > 0) {
				--selectedIndex;
			} else {
				// 循环到最后一项
				selectedIndex = menuItems.length - 1;
			}
            // Each handled key returns at once, so the later checks are not reached and at most
            // one key bit is consumed per frame.
            return;
        }
        // 菜单项导航：选择下一项
        if (Bits.consume(65664)) {
			if (selectedIndex < menuItems.length - 1) {
				++selectedIndex;
			} else {
				// 循环到第一项
				selectedIndex = 0;
			}
            return;
        }

        // 确认选择
        if (Bits.consume(131136)) {
			// The layer is sent as the event code and the index as the first parameter, so the
			// parent tells entries apart by the values 0 to 7 and also gets the label.
			this.parent.onEvent(this.layer, selectedIndex, 0, menuItems[selectedIndex]);
            return;
        }

        // 通知父界面事件150
        if (Bits.consume(524288)) {
			// 150 lies outside the 0 to 7 range of entry indices, and an empty string is sent in
			// place of a label.
			this.parent.onEvent(this.layer, 150, 0, "");

        }
    }
}
