/*
 * The right soft key opens the more-games screen. Its status is 10 on the first page and 20 on the
 * second, and left and right turn between them. The right soft key goes back to the menu. On a
 * second visit, '4' and the left soft key open a page's url, after which the game stops.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 14: the right soft key on the main menu shows more games: two pages, back, or open the page's url. */
public class MoreGamesTest {

    @Test
    public void moreGamesTurnsPagesGoesBackAndOpensTheSecondGamesUrl() throws Exception {
        Game game = Game.start().toMenu();
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("DownloadScreen", 3000);
        assertEquals(10, Game.get(game.topScreen(), "status"));
        game.pressAction(Canvas.RIGHT);
        assertEquals(20, Game.get(game.topScreen(), "status"));
        game.pressAction(Canvas.LEFT);
        assertEquals(10, Game.get(game.topScreen(), "status"));
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 3000);

        game.press(Game.RIGHT_SOFT);
        game.waitForTop("DownloadScreen", 3000);
        // After '4' the left soft key opens the url ending in /tj2, as the assertion below checks.
        game.press('4');
        game.press(Game.LEFT_SOFT);
        // The test host adds each url the game asks to open to opened. The url carries the local
        // test server's port.
        game.waitUntil("the url to open", 3000, () -> !game.opened.isEmpty());
        assertTrue(game.opened.toString(), game.opened.get(0).endsWith("http://127.0.0.1:" + game.port + "/tj2"));
        assertTrue(game.stopped());
    }
}
