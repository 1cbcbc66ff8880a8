/*
 * Builds a stack of positioned image sprites from an ini-style config and draws them with
 * per-sprite scroll factors. load reads the map size, one Sprite for each SET_i group of keys and
 * an optional MIDI track. draw paints the list from last to first, so entries loaded earlier end
 * up on top. A sprite whose frame value is 100 makes draw call the listener on every frame, so
 * setListener must come before any draw that meets such a sprite.
 */
package gameui;

import basic.ActionListener;
import basic.Assets;
import basic.IniFile;
import basic.MusicPlayer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 瓦片地图层类，负责渲染游戏地图和背景。
 * 支持多图层叠加、滚动效果和事件触发。
 */
public final class TileMapLayer {
    // 图像集合列表
    private Vector sets = new Vector();
    
    // 消息监听器和事件码
    private ActionListener listener;  // 事件监听器
    /**
     * Always 10 once setListener has run, and sent as the event code from draw.
     */
    private int eventCode;             // 事件码
    
    // 偏移量
    private int offsetX;        // X轴偏移量
    /**
     * Set only to 0 in this class, by resetOffset, and added to every sprite's drawn position.
     */
    private int offsetY;  // Y轴偏移量
    
    // 地图尺寸
    private int mapWidth;       // 地图总宽度
    private int mapHeight;      // 地图总高度

    /**
     * 获取地图宽度。
     *
     * @return 地图宽度
     */
    public final int getMapWidth() {
        return mapWidth;
    }

    /**
     * 获取地图高度。
     *
     * @return 地图高度
     */
    public final int getMapHeight() {
        return mapHeight;
    }

    /**
     * 将偏移量重置为0，参数未使用。
     *
     * @param x 未使用
     * @param y 未使用
     */
    public final void resetOffset(final int x, final int y) {
        offsetX = 0;  // 重置X偏移
        offsetY = 0;  // 重置Y偏移
    }

    /**
     * 加载瓦片图像层。
     * 从配置文件中读取瓦片集合信息并加载图像。
     *
     * @param configFile 配置文件名
     */
    public final void load(final String configFile) {
        // 加载配置文件
        final IniFile file = Assets.loadIniFile(configFile);

        // 读取地图尺寸
        mapWidth = file.getInt("mapWidth", 0);
        // Missing keys take the second getInt argument, 0, so a config without SET_TOTAL loads no
        // sprites.
        mapHeight = file.getInt("mapHeight", 0);

        // 读取瓦片集合数量
        final int setCount = file.getInt("SET_TOTAL", 0);

        // 遍历加载每个瓦片集合
        for (int i = 0; i < setCount; ++i) {
            // sets is not cleared in load, so calling it again appends new sprites after those
            // already held.
            final Sprite sprite = new Sprite();
			//设置图片资源
			sprite.setImage(Assets.loadImage(file.getString("SET_" + i + "_PNG", "")));
			//设置原点
			sprite.setOrigin(file.getInt("SET_" + i + "_BX", 0),
							 file.getInt("SET_" + i + "_BY", 0));
			//设置锚点与裁剪区域
			sprite.setAnchorAndClip(file.getInt("SET_" + i + "_RX", 0),
									file.getInt("SET_" + i + "_RY", 0),
									file.getInt("SET_" + i + "_RW", 0),
									file.getInt("SET_" + i + "_RH", 0));
			//设置位置
			sprite.setPosition(file.getInt("SET_" + i + "_SX", 0),
								file.getInt("SET_" + i + "_SY", 0));
			// The LEVEL value is stored as the sprite frame, and draw tests that frame for the
			// marker 100.
			sprite.setFrame(file.getInt("SET_" + i + "_LEVEL", 0));
			sets.addElement(sprite);
        }

        // 加载背景音乐
        final String midi = file.getString("MIDI", "");
        if (!midi.equals("")) {
            // The track is started and then paused at once, so loading a map does not leave music
            // playing.
            MusicPlayer.play(midi, -1);
            MusicPlayer.pause();
        }
    }

    /**
     * 设置消息监听器，事件码固定为10。
     *
     * @param eventCode 事件码（未使用）
     * @param listener 事件监听器
     */
    public final void setListener(final int eventCode, final ActionListener listener) {
        this.listener = listener;
        this.eventCode = 10;
    }

    /**
     * 绘制瓦片图像层。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public final void draw(final Graphics g, final long t, final int offsetX,
						   final int offsetY) {
        // 从后向前绘制
        final int count = sets.size();
        // Walking backwards makes the first loaded sprite the last one painted, on top of the
        // others.
        for (int i = count - 1; i >= 0; i--) {
            final Sprite sprite = (Sprite) sets.elementAt(i);

            // 检查特殊标记（100）表示需要触发事件
            if (sprite.getFrame() == 100) {
                // The frame time t is passed as the first parameter, cast to int.
                listener.onEvent(eventCode, (int) t, 0, null);
            }

            // 计算考虑滚动的坐标并绘制
            sprite.draw(g, sprite.getOriginX() - sprite.getX() * offsetX / 1000
                            + this.offsetX, sprite.getOriginY() - sprite.getY()
                            * offsetY / 1000 + this.offsetY);
        }
    }
}
