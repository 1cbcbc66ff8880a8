/*
 * Runs a purchase screen that shows a scrolling price description, sends text messages on a
 * background thread, and saves the success count and a completion flag to record storage. The
 * constructor takes the message address and text from SmsFeeHelper, according to the fee mode.
 * draw acts as both renderer and state machine, moving idle → sending → sent → idle. It polls
 * sendResult, which run sets to 1 or 2 from its own thread. The send label appears only once
 * drawWrapped has shown the whole text and set sendEnabled. loadState restores the counters, and
 * pressing back removes the single instance from GameCanvas.
 */
package app.screen;

import basic.BeginMidlet;
import basic.Bits;
import basic.FrameTimer;
import basic.GameCanvas;
import basic.GameConfig;
import basic.RecordStorage;
import basic.Widget;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import pay.sms.util.SmsFeeHelper;

public final class SmsPayScreen extends Widget implements Runnable {
    private static String smsAddress = "106680019";
    private static String smsText = "YOUR_FEE_COMMAND";
    /**
     * 0 means no result yet, 1 success, 2 failure. It is written by the run thread and read by
     * draw.
     */
    private int sendResult;
    private byte state = 1;
   
    public static SmsPayScreen instance;
    private static String rmsStoreName = "RmsBuy"; // 短信支付数据存储器名字
    /**
     * Becomes 1 when sentCount reaches msgCount, and is saved together with sentCount.
     */
    public static int done = 0; // 完成短信支付
    public static int stateDone = 6; // 需要短信支付的关卡
    /**
     * Set true by drawWrapped once the text has stayed on screen long enough. Cleared whenever a
     * result that needs another attempt is shown.
     */
    private boolean sendEnabled;
    private static byte STATE_IDLE = 1;
    private static byte STATE_SENDING = 2;
    private static byte STATE_SENT = 3;
    public  static byte smsCount = 3;
    private FrameTimer timer;
    /**
     * Number of messages needed: the constructor sets 2 in fee mode 0 and 1 in fee mode 1.
     */
    private static byte msgCount;
    /**
     * Static, so it survives new instances; loadState restores it from storage.
     */
    private static byte sentCount = 0;
    private static boolean loaded = false;
    /**
     * scrollY, lastText, lines, pauseTicks and lineCount together hold the scrolling text cache
     * used by drawWrapped.
     */
    private static short scrollY = 0;
    private static String lastText = "";
    private static Vector lines;
    private static short pauseTicks;
    private static byte lineCount = 0;
    /**
     * Only mode 1 produces fee code "01"; the constructor resets the mode to 1 afterwards.
     */
    private static byte startMode = 1;
    private static SmsFeeHelper smsHelper = new SmsFeeHelper(BeginMidlet.instance);
    public static byte channelId = 33; // 渠道号
    public static String areaCode = "021"; // 区号

    private SmsPayScreen() {
        String feeCode = "";
        String adCode = null;
        String discCode = "01";

        switch (startMode) {
            case 1:
              feeCode = "01";
              break;
        }
        // 计费模式的参数管理
        if (SmsFeeHelper.getFeeMode() == 0) {
            msgCount = 2;
            String[] result;
           
            result = SmsFeeHelper.getFeeCommand(4);
            this.smsAddress = result[1];
            // The command is followed by channel, area code and fixed tokens, then the helper's
            // fields in the order first, second, fourth, third, fifth, and finally the fee and
            // discount codes.
            this.smsText = result[0] + " " + this.channelId + " "
                    + this.areaCode
                    + " Z600 "
                    + SmsFeeHelper.getFirstField() + " "
                    + SmsFeeHelper.getSecondField() + " " + SmsFeeHelper.getFourthField()
                    + " " + SmsFeeHelper.getThirdField() + " " + SmsFeeHelper.getFifthField()
                    + " " + feeCode + " " + discCode + " Z600";

            System.out.println( this.smsText);
        } else {
            if (SmsFeeHelper.getFeeMode() == 1) {
                msgCount = 1;
                String[] result;
                // If the helper returns null, the address and text from earlier stay in use.
                if ((result = smsHelper.getChargeCommand(1, this.channelId)) != null) {
                    this.smsAddress = result[1];
                    this.smsText = result[0];
                    System.out.println("noteAddress:" + this.smsAddress);
                    System.out.println("noteAddress:" + this.smsText);
                }
            }
        }
        System.out.println("mQQSms.getFeeMode():" + SmsFeeHelper.getFeeMode());
        this.state = STATE_IDLE;
        this.sendEnabled = false;
        this.timer = FrameTimer.create();
        startMode = 1;
    }

    /**
     * Each call replaces the shared instance. Static counters such as sentCount carry over.
     */
    public static SmsPayScreen createInstance() {
        SmsPayScreen.instance = new SmsPayScreen();
        return SmsPayScreen.instance;
    }

    /*
     * 绘制短信界面
     */
    @Override
	public final void draw(Graphics g, long time) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);
        // The clip leaves a 10-pixel margin plus room for the bottom labels.
        g.setClip(10, 10, GameConfig.screenWidth - 20, GameConfig.screenHeight
                - 10 - GameConfig.unitHeight - 4);
        String info = "";
        boolean drawSendHint = false;
        if (this.state == STATE_IDLE) {
            // 4 / msgCount is integer division: 2 per message in fee mode 0, 4 in fee mode 1.
            info = "一次性开启所有关卡。只需信息费4元。需发送" + msgCount + "条短信，"
                    + 4 / msgCount + "元/条(不含通信费)。已成功发送"+ sentCount + "条";
            drawSendHint = true;
        } else if (this.state == STATE_SENDING) {
            info = "短信发送中...";
        } else if (this.state == STATE_SENT) {
            boolean isStop = false;
            if (this.instance.sendResult == 1) {
                // After a success with messages still owed, the screen returns to idle so the next
                // message can be sent.
                if (sentCount >= msgCount) {
                    info = "短信发送成功。点击返回继续游戏。";
                } else {
                    info = "短信发送成功。";
                    isStop = true;
                    this.sendEnabled = false;
                }
            } else if (this.instance.sendResult == 2) {
                info = "短信发送失败，请重新发送。";
                isStop = true;
                this.sendEnabled = false;
            }
            // The idle state is restored only once the timer reports 2000 ms, so each result
            // message stays visible for that long.
            if (isStop && this.timer.advance(time, 2000L)) {
                this.state = STATE_IDLE;
                this.sendResult = 0;
                this.timer.reset();
            }
        }
        drawWrapped(g, info, 10, 10, GameConfig.screenWidth - 20,
                GameConfig.screenHeight - 20, 20, -1);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The send label appears only in the idle state, and only after the text has finished
        // displaying.
        if (this.sendEnabled && drawSendHint) {
            g.drawString("发送", 2, GameConfig.screenHeight - 2, 36);
        }
        g.drawString("返回", GameConfig.screenWidth - 2,
                GameConfig.screenHeight - 2, 40);

        // Results are checked after drawing. On success, done is written before sentCount, the
        // same order in which loadState reads them.
        if (this.state == STATE_SENDING) {
            if (this.instance.sendResult == 1) {
                this.state = STATE_SENT;
                if (++sentCount == msgCount) {
                    SmsPayScreen.done = 1;
                }
                RecordStorage.openForWrite(rmsStoreName);
                RecordStorage.writeInt(SmsPayScreen.done);
                RecordStorage.writeInt(sentCount);
                RecordStorage.save();
                return;
            }
            if (this.instance.sendResult == 2) {
                this.state = STATE_SENT;
                return;
            }
        } else if (Bits.consume(262144)) {
            if (this.instance.sendResult != 1 && this.sendEnabled) {
                this.state = STATE_SENDING;
                // 开始发送线程
                new Thread(this.instance).start();
                return;
            }
        } else if (Bits.consume(524288)
                && (this.state != STATE_SENT || sentCount >= msgCount)) {
            GameCanvas.removeScreen(this.instance);
            SmsPayScreen.instance = null;
            return;
        }
    }

    /**
     * Reads the two ints in the order draw wrote them. If the store is absent, the current values
     * stay.
     */
    public static void loadState() {
        if (RecordStorage.exists(rmsStoreName)) {
            RecordStorage.openForRead(rmsStoreName);
            SmsPayScreen.done = RecordStorage.readInt();
            sentCount = (byte) RecordStorage.readInt(); // 读取已经成功发送的短信条数

            RecordStorage.close();
        }
    }
    /**
     * Builds, once per distinct text, a vector alternating line text with anchor strings. It then
     * draws the lines from scrollY downwards and scrolls them up when they overflow h.
     */
    private void drawWrapped(Graphics g, String s, int x, int y, int w, int h,
            int align, int color) {
        if (s == null) {
            return;
        }
        // A new text restarts scrolling at y 10 and forces the lines to be rebuilt.
        if (!lastText.equals(s)) {
            scrollY = 10;
            lastText = s;
            pauseTicks = 0;
            lines = null;
        }
        int maxY = 0;
        int len = s.length();
        int lineHeight = GameConfig.unitHeight + 1;
        int lastX = 0;
        int startX = 0;
        int ns = scrollY;
        this.lineCount = 0;
        if (lines == null) {
            lines = new Vector();
            for (int i = 0; i < len; i++) {
                boolean isNewLine = false;
                // "/n" 换行, "/m" 换行并改为居中对齐
                if ((i < len - 2)
                        && (s.substring(i, i + 2).equals("/n"))) {
                    lines.addElement(s.substring(startX, i));
                    lines.addElement(new StringBuffer().append(align)
                            .toString());
                    isNewLine = true;
                }
                if ((i < len - 2)
                        && (s.substring(i, i + 2).equals("/m"))) {
                    lines.addElement(s.substring(startX, i));
                    lines.addElement(new StringBuffer().append(align)
                            .toString());
                    // 0x11 is TOP|HCENTER, which applies to later lines until a width wrap sets
                    // 0x14 (TOP|LEFT).
                    align = 0x000011;
                    isNewLine = true;
                }
                if (isNewLine) {
                    i += 2;
                    startX = i;
                    if (i < len - 3) {
                        lastX = Font.getDefaultFont().stringWidth(
                                s.substring(i + 2, i + 3));
                    }
                }
                lastX += Font.getDefaultFont().stringWidth(
                        s.substring(i, i + 1));
                // When the running width reaches w, the text before i becomes a line and character
                // i starts the next one.
                if (lastX >= w) {
                    lines.addElement(s.substring(startX, i));

                    lines.addElement(new StringBuffer().append(align)
                            .toString());
                    startX = i;

                    lastX = Font.getDefaultFont()
                            .stringWidth(s.substring(i, i + 1));
                    if (align != 0x000014) {
                        align = 0x000014;
                    }
                }
                if (i == len - 1) {
                    lines.addElement(s.substring(startX, len));
                    lines.addElement(new StringBuffer().append(align)
                            .toString());
                }
            }
        }
        if (lines != null) {
            int maxW2 = lines.size();
            for (int i = 0; i < maxW2; i += 2) {
                g.setColor(0xffffff);
                g.drawString((String) lines.elementAt(i), x, ns, Integer
                        .parseInt((String) lines.elementAt(i + 1)));
                this.lineCount++;
                // Only lines at or below y add to maxY, so lines scrolled above the top no longer
                // count.
                if (ns >= y) {
                    maxY += lineHeight;
                }
                ns += lineHeight;
            }
        }
        this.pauseTicks++;
        // Overflowing text scrolls up one pixel per frame after 20 ticks, with pauseTicks pinned
        // at 20. Once the text fits, the code waits 25+|scrollY|/2 ticks, for example 45 at
        // scrollY -40. It then resets the scroll and enables sending.
        if ((maxY + (lineHeight << 1)) > h && this.pauseTicks > 20) {
            scrollY--;
            this.pauseTicks = 20;
        } else if (maxY <= h
                && this.pauseTicks > 25 + Math.abs(scrollY) / 2) {
            scrollY = 10;
            this.sendEnabled = true;
            this.pauseTicks = 0;
        }
    }

    public final void run() {

        MessageConnection connection;
        TextMessage textMessage = null;
        connection = null;
        String address;
        try {           
            if (this.smsAddress.startsWith("sms://"))
                address = smsAddress;
            else
                address = "sms://" + this.smsAddress;
            connection= ((MessageConnection) Connector.open(address));
            textMessage = (TextMessage) connection.newMessage("text");
            if ((connection.newMessage("text") != null) && (connection instanceof MessageConnection)) {
                textMessage.setAddress(address);
                textMessage.setPayloadText(smsText);
                {
                    // 设置短信内容并发送, 发送成功后关闭连接
                    if (null != connection) {
                        try {
                            connection.send(textMessage);
                        } catch (Exception e) {
                            try {
                                connection.close();
                            } catch (Exception ce) {
                            }
                            sendResult = 2;
                            return;
                        }
                        try {
                            connection.close();
                        } catch (Exception e) {
                        }
                        sendResult = 1;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            sendResult = 2;
            return;
        } catch (Throwable e) {
            sendResult = 2;
            return;
        }
        sendResult = 2;
        return;
    }
}
