/*
 * Checks single rules on the game's own classes through reflection, against one Game started once
 * for the whole class. The rules cover the ini reader, the binary sprite format and rotated
 * drawing, text splitting and wrapping, rank parsing, fish hit boxes, HUD thresholds, score and
 * level caps, and the HTTP communicator's redirects, proxy fallback and errors. Many of these
 * classes keep static state, such as HudBar, LevelMapScreen, RankScreen, RecordStorage and
 * HttpCommunicator. Values a test sets there stay in place for the tests that follow.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run on the game's own classes inside the host. */
public class RulesTest {
    /**
     * Shared by every test in the class, so static values set on the game's classes carry over
     * between tests.
     */
    private static Game game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    /**
     * Builds an IniFile with its no-argument constructor and loads the given resource path into
     * it.
     */
    private static Object ini(String name) throws Exception {
        Object ini = game.type("basic.IniFile").getConstructor().newInstance();
        Game.call(ini, "load", name);
        return ini;
    }

    @Test
    public void iniFileSkipsCommentsShortAndBrokenLinesAndReadsAnUnendedLastLine() throws Exception {
        Object ini = ini("/rules/ini.txt");
        // The lookups below show which lines are kept. Keys beginning with // or / are not read,
        // the spaced value comes back trimmed, and a line without '=' leaves its key at the
        // default.
        assertEquals(7, Game.call(ini, "getInt", "key", 0));
        assertEquals("text", Game.call(ini, "getString", "spaced", ""));
        assertEquals(-1, Game.call(ini, "getInt", "//skipped", -1));
        assertEquals(-1, Game.call(ini, "getInt", "/x", -1));
        assertEquals("dflt", Game.call(ini, "getString", "noequals", "dflt"));
        assertEquals("a last line with no newline is read", 9, Game.call(ini, "getInt", "last", -1));
        assertEquals("a missing file gives the defaults", 5, Game.call(ini("/rules/missing.txt"), "getInt", "key", 5));
    }

    /**
     * Writes a sprite in big-endian order with DataOutputStream. It holds the header int, a
     * version byte and a byte-order byte, one 8x6 part at (0,0), and one composite placed at
     * (-4,-3) with the given transform. The last block is a frame of two parts whose last value is
     * 250.
     */
    private static byte[] sprite(int header, int version, int order, int transform) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(header);
        out.writeByte(version);
        out.writeByte(order);
        out.writeInt(1);
        out.writeShort(0); out.writeShort(0); out.writeShort(8); out.writeShort(6);
        out.writeInt(1);
        out.writeInt(1); out.writeInt(0); out.writeInt(0);
        out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeShort(0);
        out.writeShort(0); out.writeShort(-4); out.writeShort(-3); out.writeShort(transform);
        out.writeInt(1);
        out.writeInt(2); out.writeByte(1); out.writeInt(0);
        out.writeShort(0); out.writeShort(100); out.writeShort(0); out.writeShort(250);
        return bytes.toByteArray();
    }

    private static Object loadSprite(byte[] data) throws Exception {
        Object sprite = game.type("basic.SpriteData").getConstructor().newInstance();
        Game.call(sprite, "load", new ByteArrayInputStream(data));
        return sprite;
    }

    @Test
    public void spriteDataReadsSpriteXAndRefusesAWrongHeaderVersionOrByteOrder() throws Exception {
        // The header 1397772888, version 34 and order 1 are accepted. Changing the header by one,
        // the version to 33 or the order to 0 leaves parts null.
        Object sprite = loadSprite(sprite(1397772888, 34, 1, 0));
        assertEquals(1, Game.get(sprite, "frameCount"));
        assertEquals(2, Game.call(sprite, "getFramePartCount", 0));
        assertEquals(250, Game.call(sprite, "getFramePartValue", 0, 1));
        // Value 9 of composite 0 is the -4 offset written in the composite block.
        assertEquals(-4, Game.call(sprite, "getCompositeValue", 0, 9));
        assertNull(Game.get(loadSprite(sprite(1397772889, 34, 1, 0)), "parts"));
        assertNull(Game.get(loadSprite(sprite(1397772888, 33, 1, 0)), "parts"));
        assertNull(Game.get(loadSprite(sprite(1397772888, 34, 0, 0)), "parts"));

        // the 8x6 part turned a quarter (transform 5) covers 6x8 from (10-4, 10-3)
        Image part = Image.createImage(8, 6);
        Graphics red = part.getGraphics();
        red.setColor(0xFF0000);
        red.fillRect(0, 0, 8, 6);
        Object turned = game.type("basic.AnimatedSprite").getConstructors()[0].newInstance(loadSprite(sprite(1397772888, 34, 1, 5)), part);
        Image screen = Image.createImage(20, 20);
        Game.call(turned, "paint", screen.getGraphics(), 0L, 10, 10);
        int[] pixel = new int[1];
        // Painted at (10,10) with offset (-4,-3), the turned part covers x 6 to 11 and y 7 to 14.
        // Pixel (7,14) lies in its last row, so it is red only if the full 8-pixel height is drawn
        // and not cut to the original 6.
        screen.getRGB(pixel, 0, 1, 7, 14, 1, 1);
        assertEquals("the turned part is drawn whole", 0xFF0000, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void textUtilSplitsOnTheSeparatorDroppingEmptyPartsAndWrapsLines() throws Exception {
        // The leading '#' and the doubled '#' make empty parts, which are dropped. Text with no
        // separator gives one part, and text that is only separators, or null, gives null.
        assertArrayEquals(new String[] {"a", "bc", "d"}, (String[]) game.call("basic.TextUtil", "split", "#a#bc##d", '#'));
        assertArrayEquals(new String[] {"x"}, (String[]) game.call("basic.TextUtil", "split", "x", '#'));
        assertNull(game.call("basic.TextUtil", "split", "##", '#'));
        assertNull(game.call("basic.TextUtil", "split", null, '#'));

        Vector<Object> lines = new Vector<>();
        // The two characters "/n" in the text force a line break, giving the lines "ab" and "cd".
        game.call("basic.TextUtil", "wrapText", lines, "ab/ncd", 240);
        assertEquals("/n breaks the line", 2, lines.size());
        assertEquals("cd", lines.elementAt(1));
        lines.clear();
        String text = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz"; // glyphs every font has
        game.call("basic.TextUtil", "wrapText", lines, text, 100);
        assertTrue("a long line wraps", lines.size() > 2);
        // Joined again, the wrapped lines equal the input, so wrapping neither drops nor adds
        // characters.
        assertEquals(text, String.join("", lines.toArray(new String[0])));
    }

    @Test
    public void rankingRecordsAreScoreAndNameWithTheLastSegmentDropped() throws Exception {
        // Records are split on '#' and each record on '|' into score and name. The final segment
        // "2" is dropped, which leaves two rows, and "0" alone gives an empty array rather than
        // null.
        game.call("app.screen.RankScreen", "parseRankings", "900|甲#300|乙#2");
        String[][] rows = (String[][]) game.get("app.screen.RankScreen", "rankings");
        assertEquals(2, rows.length);
        assertArrayEquals(new String[] {"300", "乙"}, rows[1]);
        game.call("app.screen.RankScreen", "parseRankings", "0");
        assertEquals(0, ((String[][]) game.get("app.screen.RankScreen", "rankings")).length);
    }

    /**
     * Loads a fish of the given class from its config and sets bounds of plus and minus 1000, so
     * the test positions lie inside them. Direction 1 faces left and 2 faces right.
     */
    private static Object fish(String type, String file, int x, int y, int direction) throws Exception {
        Object fish = game.type(type).getConstructor().newInstance();
        Game.call(fish, "loadConfig", file);
        Game.call(fish, "setBounds", -1000, 1000, -1000, 1000);
        Game.call(fish, "setPosition", x, y);
        Game.set(fish, "direction", direction);
        return fish;
    }

    @Test
    public void fishEatWithTheMouthBoxOfTheirFacingSideAndTouchWithTheirTouchBox() throws Exception {
        // fish111 (24x14) facing left eats with (0,3,8,7); fish101 is 16x10
        Object hero = fish("app.view.Hero", "/fish111/fishId111.txt", 100, 100, 1);
        // The hero's left mouth box spans x 100 to 108. The prey at 86 is 16 wide and reaches 102,
        // so they overlap. The prey at 118 starts beyond the box.
        assertTrue("prey at its mouth", (Boolean) Game.call(hero, "eyeHits", fish("app.view.Fish", "/fish101/fishId101.txt", 86, 100, 1)));
        assertFalse("prey at its tail", (Boolean) Game.call(hero, "eyeHits", fish("app.view.Fish", "/fish101/fishId101.txt", 118, 100, 2)));
        Game.set(hero, "direction", 2);
        assertTrue("facing right it eats at the tail side", (Boolean) Game.call(hero, "eyeHits", fish("app.view.Fish", "/fish101/fishId101.txt", 118, 100, 2)));
        // State 108 is swallowing. No fish is eaten while the hero is in it, even with prey inside
        // the box.
        Game.set(hero, "state", 108);
        assertFalse("not while it is swallowing", (Boolean) Game.call(hero, "eyeHits", fish("app.view.Fish", "/fish101/fishId101.txt", 118, 100, 2)));

        Object big = fish("app.view.Fish", "/fish125/fishId125.txt", 200, 100, 1);
        assertTrue((Boolean) Game.call(big, "eyeHits", fish("app.view.Fish", "/fish101/fishId101.txt", 186, 104, 1)));
        Object swallowed = fish("app.view.Fish", "/fish101/fishId101.txt", 186, 104, 1);
        // State 6 marks a fish already being swallowed. eyeHits ignores it, so one fish cannot be
        // eaten twice.
        Game.set(swallowed, "state", 6);
        assertFalse("a fish being swallowed is eaten once", (Boolean) Game.call(big, "eyeHits", swallowed));
        Object near = fish("app.view.Fish", "/fish101/fishId101.txt", 240, 100, 1);
        assertTrue("4 px around the body it feels the big fish", (Boolean) Game.call(near, "collidesWith", big));
        // Moving the small fish 6 px right, from 240 to 246, takes it out of the big fish's touch
        // box.
        Game.set(near, "posX", 246);
        assertFalse((Boolean) Game.call(near, "collidesWith", big));
    }

    @Test
    public void hudBarGrowsAtEachThresholdOnceAndClearsAtLevelMax() throws Exception {
        List<Integer> events = new ArrayList<>();
        // Registers a listener through setListener with id 20. The listener records the second
        // argument of each event, which is the event number HudBar sends.
        game.call("app.view.HudBar", "setListener", 20, game.implement("basic.ActionListener", (p, m, a) -> {
            events.add((Integer) a[1]);
            return null;
        }));
        game.call("app.view.HudBar", "loadConfig", ini("/stage/stage-1.txt")); // 37, 93, 150
        // Traced against thresholds 37, 93 and 150: 36 gives no event, and 37 sends 2. 47 sends
        // nothing, because 37 is passed only once. 107 crosses 93 and sends 3, and 153 passes 150
        // and sends 10, the clear.
        game.call("app.view.HudBar", "addProgress", 36);
        game.call("app.view.HudBar", "addProgress", 1);
        game.call("app.view.HudBar", "addProgress", 10);
        assertEquals(java.util.Arrays.asList(2), events);
        game.call("app.view.HudBar", "addProgress", 60);
        assertEquals(java.util.Arrays.asList(2, 3), events);
        game.call("app.view.HudBar", "addProgress", 46);
        assertEquals(java.util.Arrays.asList(2, 3, 10), events);
    }

    @Test
    public void savedScoreStopsAt50000AndUnlockingStopsAtLevel30() throws Exception {
        // The stored score of 49500, plus what saveScore adds for a HUD score of 5000, goes past
        // 50000. Both the upload score and the SCORE record stop at 50000.
        game.call("basic.RecordStorage", "openForWrite", "SCORE");
        game.call("basic.RecordStorage", "writeInt", 49500);
        game.call("basic.RecordStorage", "save");
        game.set("app.view.HudBar", "score", 5000);
        Object stage = game.type("app.screen.GameStage").getConstructor().newInstance();
        Game.call(stage, "saveScore");
        assertEquals(50000, game.get("app.screen.PointsUploadScreen", "score"));
        assertEquals(50000, game.record("SCORE"));

        // Asking to unlock level 31 stores 30, and selectNextLevel at level 30 stays there.
        game.call("app.screen.LevelMapScreen", "setUnlockedLevel", 31);
        assertEquals(30, game.call("app.screen.LevelMapScreen", "getUnlockedLevel"));
        game.set("app.screen.LevelMapScreen", "level", 30);
        game.call("app.screen.LevelMapScreen", "selectNextLevel");
        assertEquals(30, game.get("app.screen.LevelMapScreen", "level"));
    }

    /** Sends one request through a new HttpCommunicator; returns "onResponse:data" or "onError:message". */
    private static String send(String url) throws Exception {
        // The communicator calls the listener on its own thread, so results pass through a
        // blocking queue. poll waits up to 10 s and returns null if no callback comes.
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        Object listener = game.implement("com.tencent.mbox.ResponseListener", (p, m, a) -> {
            byte[] data = (byte[]) Game.call(a[0], "getData");
            results.add(m.getName() + ":" + (data != null ? new String(data, "UTF-8") : Game.call(a[0], "getErrorMessage")));
            return null;
        });
        // The NetworkInfo proxy answers "test" to every method it is asked.
        Object info = game.implement("com.tencent.mbox.NetworkInfo", (p, m, a) -> "test");
        Object comm = game.type("com.tencent.mbox.HttpCommunicator").getConstructors()[0].newInstance(info, 0);
        Game.call(comm, "start");
        Game.call(comm, "enqueue", game.type("com.tencent.mbox.HttpRequest").getConstructors()[0].newInstance(url, null, listener));
        String result = results.poll(10, TimeUnit.SECONDS);
        // Stops the communicator's worker after each request, so every call to send starts fresh.
        Game.call(comm, "stop");
        return result;
    }

    @Test
    public void httpCommunicatorFollowsRedirectsFallsBackToTheProxyAndReportsErrors() throws Exception {
        // Binds to port 0 so the system picks a free port, which the test reads back for its urls.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> hosts = new ArrayList<>();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Records the X-Online-Host header of every request, as the string "null" when the
            // header is absent. The proxied request can then be told from the direct ones.
            hosts.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Online-Host")));
            byte[] body = "ok".getBytes();
            // /moved answers 302 to /here, /here answers 200 "ok", and any other path answers 500
            // with the same body.
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/here");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(path.equals("/here") ? 200 : 500, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Opens and closes a socket to get a port with nothing listening on it, so connections
        // there are refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int closed = socket.getLocalPort(); // nothing listens there
        socket.close();
        try {
            game.set("com.tencent.mbox.HttpCommunicator", "proxyUrl", base);
            assertEquals("onResponse:ok", send(base + "/moved"));
            assertEquals("onError:网络连接遇到未知错误, 请稍后再试!", send(base + "/broken"));

            hosts.clear();
            // The direct request to the closed port fails and is sent again through proxyUrl, the
            // test server, with the original host and port in X-Online-Host. The header list holds
            // just that one entry.
            assertEquals("direct fails, the MBox-Proxy answers", "onResponse:ok", send("http://127.0.0.1:" + closed + "/here"));
            assertEquals(java.util.Arrays.asList("127.0.0.1:" + closed), hosts);
            game.set("com.tencent.mbox.HttpCommunicator", "useProxy", false);

            // With useProxy off and the proxy also pointed at the closed port, both routes fail
            // and the timeout message is reported.
            game.set("com.tencent.mbox.HttpCommunicator", "proxyUrl", "http://127.0.0.1:" + closed);
            assertEquals("onError:连接超时,请重试.", send("http://127.0.0.1:" + closed + "/here"));
        } finally {
            // Stops the server even when an assertion fails, so its port and threads do not
            // outlive the test.
            server.stop(0);
        }
    }
}
