/*
 * Checks the ranking screen against the test's local score service. With the server stopped, the
 * screen's rankings stay null. After a restart on the same port and three uploads, reopening the
 * screen lists the three scores from highest to lowest.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** Job 8: 积分排行 lists the scores the MBox service holds, highest first; none while it is away. */
public class RankTest {

    /**
     * Posts score=N to the local server's upload command and requires HTTP 200, so later reads
     * only start after the score is stored.
     */
    private static void upload(Game game, int score) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + game.port + "/mbox?cmd=upload").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("score=" + score).getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void rankingListsStoredScoresHighestFirst() throws Exception {
        Game game = Game.start().toMenu();
        game.server.stop();
        game.menuItem(2);
        game.waitForTop("RankScreen", 2000);
        // Gives the failed request time to finish before the test checks that no rows were set.
        Thread.sleep(1500);
        assertNull("no service, no rows", game.get("app.screen.RankScreen", "rankings"));
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);

        // Restarts on the same port the game already uses, so its next request reaches this
        // server.
        game.server.start(game.port);
        upload(game, 300);
        upload(game, 900);
        upload(game, 500);
        // The menu still has the ranking item selected, so a plain fire reopens the screen.
        game.pressAction(javax.microedition.lcdui.Canvas.FIRE);
        game.waitForTop("RankScreen", 2000);
        game.waitUntil("the ranking", 5000, () -> game.get("app.screen.RankScreen", "rankings") != null);
        String[][] rows = (String[][]) game.get("app.screen.RankScreen", "rankings");
        assertEquals(3, rows.length);
        // Each row is a pair of score and name, and 900 comes first even though it was uploaded
        // second.
        assertArrayEquals(new String[] {"900", "QQ玩家2"}, rows[0]);
        assertEquals("500", rows[1][0]);
        assertEquals("300", rows[2][0]);
    }
}
