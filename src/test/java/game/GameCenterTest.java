/*
 * Checks the game-center confirmation. Right soft returns to the menu; left soft ends the game and
 * asks the host to open a URL on the test server's port that ends in /gamecenter.
 */
package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: 游戏中心 asks first; 否 goes back, 是 leaves the game and opens GameCenterUrl. */
public class GameCenterTest {

    @Test
    public void gameCenterConfirmsThenExitsAndOpensItsUrl() throws Exception {
        Game game = Game.start().toMenu();
        game.menuItem(3);
        game.waitForTop("ExitConfirmScreen", 2000);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);

        // FIRE without moving the selection reaches the same confirmation again.
        game.pressAction(javax.microedition.lcdui.Canvas.FIRE);
        game.waitForTop("ExitConfirmScreen", 2000);
        game.press(Game.LEFT_SOFT);
        game.waitUntil("the game to exit", 3000, () -> game.stopped());
        game.waitUntil("the url to open", 3000, () -> !game.opened.isEmpty());
        assertTrue(game.opened.toString(), game.opened.get(0).endsWith("http://127.0.0.1:" + game.port + "/gamecenter"));
    }
}
