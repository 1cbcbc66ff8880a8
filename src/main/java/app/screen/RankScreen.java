/*
 * Requests a ranking list through the MBox client and draws it over a checkerboard, with soft-key
 * captions for opening the community view and for going back. The list lives in static fields that
 * InfoResponseListener fills: parseRankings builds rankings from the reply text, and setLoading
 * switches draw between the connecting text and the table. Every MBox call builds a fresh client
 * through createClient. The constructor and uploadScore both restart the timestamp that draw
 * compares against its 10-second limit. draw clears GameFlow.gameActive on each frame and sets it
 * again only when one of its two keys is handled.
 */
package app.screen;

import basic.BeginMidlet;
import basic.Bits;
import basic.GameCanvas;
import basic.GameConfig;
import basic.GameFlow;
import basic.TextUtil;
import basic.Widget;

import com.tencent.mbox.MBoxClient;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * 排行榜界面。
 * 从腾讯MBox平台（QQ社区）获取并显示玩家排名。
 */
public final class RankScreen extends Widget {
    // 屏幕布局参数
    private int marginX = 0;    // 列表Y坐标起始
    private int rowY = 0;       // 当前行Y坐标
    private int marginY = 0;
    private int listHeight = 0; // 列表区域高度

    // 网络请求超时时间记录
    private static long lastRequestTime = 0L;
    
    // 腾讯MBox游戏标识信息
    private static int appId      = Integer.parseInt(SmsPayScreen.areaCode); // 游戏ID
    private static int channelId  = SmsPayScreen.channelId;                  // 渠道ID
    /**
     * Static so that the listener callback, which holds no screen reference, can change it through
     * setLoading.
     */
    private static boolean loading = false; // 加载状态标志
    // 排行榜数据二维数组，格式：[排名][积分, 姓名]
    private static String[][] rankings;
    private static int maxRows = 0;

    /**
     * 构造排行榜界面。
     * 初始化MBox客户端并请求排行榜数据。
     */
    public RankScreen() {
        // The reply does not come back from this call; it is delivered to the InfoResponseListener
        // that createClient attaches.
        MBoxClient client = createClient();

        // 初始化加载状态和时间戳
        // 主动请求排行榜数据
        loading = false;
        // loading is cleared here, not set, and only a successful type-12 reply sets it true.
        // Until then draw shows the table from any earlier rankings.
        lastRequestTime = System.currentTimeMillis();
        client.requestData(2002);
    }

    /**
     * 创建并初始化MBox客户端实例。
     *
     * @return MBoxClient MBox客户端对象
     */
    private static MBoxClient createClient() {
        // A new listener is made for each client, so replies reach the screens only through the
        // static fields they write.
        final InfoResponseListener listener = new InfoResponseListener();
        // 创建MBox客户端实例
        return new MBoxClient(BeginMidlet.instance, Display.getDisplay(BeginMidlet.instance),
                GameCanvas.getCurrent(), listener, GameConfig.screenWidth, GameConfig.screenHeight, // 屏幕尺寸
                Bits.slots[18],
                Bits.slots[19],
                appId, channelId, "");
    }

    /**
     * 启动MBox平台界面（QQ社区）。
     */
    public static void startRanking() {
        final MBoxClient client = createClient();
        // Unlike the constructor and uploadScore, this leaves loading and lastRequestTime
        // untouched.
        client.startMBox(1, 10);
    }

    /**
     * 上传玩家积分到MBox平台。
     *
     * @param score 要上传的积分值
     */
    public static void uploadScore(final int score) {
        final MBoxClient client = createClient();

        // 初始化加载状态和时间戳，上传用户数据
        loading = false;
        lastRequestTime = System.currentTimeMillis();
        // Restarts the same timestamp as the constructor, so a later RankScreen draw measures its
        // timeout from this upload.
        client.uploadUserData(score, "", 0, 0, "", "", "");
    }

    /**
     * 解析排行榜数据字符串。
     * 原字符串按指定分隔符分割，拆分为多条记录，每条记录再按分隔符拆分为列数据。
     * 最后一段不作为记录。
     * @param data 原始字符串数据，"#"分隔，每部分再按"|"分隔
     */
    public static void parseRankings(final String data) {
        // Only the first rows.length - 1 parts become records, and whatever split returns last is
        // dropped.
        String[] rows = TextUtil.split(data, '#'); // 先按行分割
        // A null split result returns early and keeps the previous rankings.
        if (rows == null) {
            return;
        }
        int count = rows.length - 1;
        // The array is replaced, not merged. A part whose column split is null leaves a null row
        // in the new array.
        rankings = new String[count][];
        for (int i = 0; i < count; ++i) {
            String[] cols = TextUtil.split(rows[i], '|');
            if (cols != null) {
                rankings[i] = new String[2];
                // draw shows column 0 at the right edge under the score heading and column 1 in
                // the middle under the name heading.
                rankings[i][0] = cols[0]; // 第一列
                rankings[i][1] = cols[1]; // 第二列
            }
        }
    }

    /**
     * 渲染排行榜界面。
     *
     * @param g 图形上下文
     * @param t 时间增量（毫秒）
     */
    @Override
    public final void draw(Graphics g, long t) {
        // gameActive stays false while this screen is drawn, and only the two key branches below
        // set it true for that frame.
        GameFlow.gameActive = false;

        // 处理按键事件
        if (Bits.consume(262144)) { // 打开QQ社区
            loading = false;
            // Opening the community view clears loading first, so the table shows instead of the
            // connecting or timeout text.
            startRanking();
            GameFlow.gameActive = true;
        } else if (Bits.consume(524288)) { // 返回
            loading = false;
            GameFlow.gameActive = true;
            // Event 2 with this layer tells the parent to leave the screen, after gameActive has
            // been set true again.
            this.parent.onEvent(this.layer, 2, 0, null);
        }

        // 绘制背景棋盘格
        short cellY = 0; // y坐标
        int cellX = 0; // x
        int col = 0; // 列计数
        int row = 0; // 行计数

        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        // Rows and columns count from 1, so the top-left cell (row 1, col 1) gets 0x12396C and the
        // two shades alternate every 22 pixels in both directions. Cells past the screen edge are
        // clipped.
        while (cellY < GameConfig.screenHeight) {
            ++row; // 增加行计数

            while (cellX < GameConfig.screenWidth) {
                ++col;

                // 棋盘格颜色
				if (row % 2 == 0) {
					if (col % 2 == 0) {
						g.setColor(0x12396C);
					} else {
						g.setColor(0x0F3468);
					}
				} else {
					if (col % 2 != 0) {
						g.setColor(0x12396C);
					} else {
						g.setColor(0x0F3468);
					}
				}
                // 绘制格子
                g.fillRect(cellX, cellY, 22, 22);
                cellX += 22;
            }
            // Resetting col with cellX makes every row start its colour pattern at column 1, which
            // gives the offset between rows.
            col = 0;
            cellX = 0;
            cellY += 22;
        }

        // 绘制底部软键文字
        g.setColor(0x000000);
        // Each caption is drawn twice, first in black one pixel right and down, then in colour,
        // which forms a drop shadow.
        g.drawString("QQ社区", 4,  GameConfig.screenHeight -2, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(0x6A0000);
		g.drawString("QQ社区", 3,  GameConfig.screenHeight -3, Graphics.BOTTOM | Graphics.LEFT);
		
		g.setColor(0x000000);
		g.drawString("返回", GameConfig.screenWidth -2, GameConfig.screenHeight -2,  Graphics.BOTTOM | Graphics.RIGHT);
		g.setColor(0xFFFFFF);
		g.drawString("返回", GameConfig.screenWidth -3, GameConfig.screenHeight -3,  Graphics.BOTTOM | Graphics.RIGHT);
        // 设置文本颜色
        g.setColor(0xC1E1FD);

        // 加载状态处理
        if (loading) {
            // 检查请求是否超时（10秒）
            if (System.currentTimeMillis() - lastRequestTime > 10000L) {
                // Time is measured from the last constructor or uploadScore call. The text stays
                // until a key handler clears loading or a new request resets the timestamp.
                g.drawString("网络连接超时！", GameCanvas.SCREEN_WIDTH >> 1,
						(GameCanvas.SCREEN_HEIGHT >> 1) - 20,
						Graphics.TOP | Graphics.HCENTER);
                // Returning here keeps the connecting text below from being drawn over the timeout
                // text.
                return;
            }

            // 显示连接中提示
            g.drawString("连接中...", GameCanvas.SCREEN_WIDTH >> 1,
					(GameCanvas.SCREEN_HEIGHT >> 1) - 20,
					Graphics.TOP | Graphics.HCENTER);
        } else {
            // 计算列表布局
            rowY = 0;            // 列表起始Y坐标
            // Screen height minus two text rows and 8 pixels of padding: a 320-pixel screen with
            // unitHeight 20 gives 320 - 20 - 5 - 20 - 3 = 272.
            listHeight = GameCanvas.SCREEN_HEIGHT
					- GameConfig.unitHeight - 5 - GameConfig.unitHeight - 3; // 可用高度
            // 列标题行
            g.drawString("名次", 0, rowY,
					Graphics.TOP | Graphics.LEFT);
            g.drawString("姓名", GameCanvas.SCREEN_WIDTH >> 1, rowY,
					Graphics.TOP | Graphics.HCENTER);
            g.drawString("积分", GameCanvas.SCREEN_WIDTH, rowY,
					Graphics.TOP | Graphics.RIGHT);

            rowY += marginX;

            // 设置裁剪区域为列表内容区（排除标题行和底部区域）
            g.setClip(0, marginX + GameConfig.unitHeight + 5, GameCanvas.SCREEN_WIDTH,
                    listHeight);

            if (rankings != null) {
                // 渲染排行榜数据行
                for (int i = 0; i < rankings.length; i++) {
                    // rowY advances before each row, so entry i is drawn at (i + 1) * (unitHeight
                    // + 5). The first entry therefore starts at the top of the clip, one row below
                    // the headings.
                    rowY += GameConfig.unitHeight + 5;

                    // 绘制排名序号
                    g.drawString(new StringBuffer().append(i + 1).toString(),
                            0, rowY, Graphics.TOP | Graphics.LEFT);

                    // 处理无效数据（"null"标记）
                    if (rankings[i][1].equals("null")) {
                        // An entry whose name is the text "null" shows dashes in place of both
                        // name and score, but still keeps its rank number.
                        g.drawString("---", GameCanvas.SCREEN_WIDTH >> 1, rowY,
								Graphics.TOP | Graphics.HCENTER);
                        g.drawString("---", GameCanvas.SCREEN_WIDTH, rowY,
								Graphics.TOP | Graphics.RIGHT);
                    } else {
                        // 正常显示姓名和积分
                        g.drawString(rankings[i][1], GameCanvas.SCREEN_WIDTH >> 1,
								rowY, Graphics.TOP | Graphics.HCENTER);
                        g.drawString(rankings[i][0], GameCanvas.SCREEN_WIDTH, rowY,
								Graphics.TOP | Graphics.RIGHT);
                    }
                }

                // 计算列表末尾位置
                rowY += GameConfig.unitHeight + 5;

                // 重置裁剪区域
                g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);

                // 如果内容超出可视区域，绘制向下箭头提示
                if (rowY > marginX + listHeight) {
					// rowY is now one row past the last entry. With unitHeight 20 and a 272-pixel
					// list, nine entries give 250 and no arrow, while ten give 275 and draw it.
					g.fillTriangle( GameCanvas.SCREEN_WIDTH / 2,
							GameCanvas.SCREEN_HEIGHT - 5,
							GameCanvas.SCREEN_WIDTH / 2 - 5,
							GameCanvas.SCREEN_HEIGHT - 5 - 5,
							GameCanvas.SCREEN_WIDTH / 2 + 5,
							GameCanvas.SCREEN_HEIGHT - 5 - 5);
                }
            }
        }
    }

    /**
     * 设置排行榜加载状态。
     *
     * @param state true=加载中, false=加载完成
     */
    static void setLoading(final boolean state) {
        // Package-private, so InfoResponseListener can reach it from the same package.
        RankScreen.loading = state;
    }
}
