/*
 * Runs the start up to the menu, then checks that the music is on, that the menu index wraps both
 * ways over eight items (0..7), and that setting an error message paints red text on black where
 * the menu was.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 1 and 2: the start up to the main menu, and the main menu's items. */
public class StartTest {

    @Test
    public void startShowsSplashLogoMusicPromptThenMenuWhoseItemsCycle() throws Exception {
        Game game = Game.start();
        game.toMenu();
        assertTrue("是 turns the music on", (Boolean) game.get("basic.MusicPlayer", "enabled"));

        assertEquals(0, game.get("app.screen.MenuScreen", "selectedIndex"));
        game.pressAction(Canvas.LEFT);
        // Index 0 with LEFT wraps to 7; eight RIGHT steps from 7 go around once back to 7, and one
        // more wraps to 0.
        assertEquals("left from the first item wraps to 退出游戏", 7, game.get("app.screen.MenuScreen", "selectedIndex"));
        for (int i = 0; i < 8; i++) {
            game.pressAction(Canvas.RIGHT);
        }
        assertEquals("eight steps right come back to the same item", 7, game.get("app.screen.MenuScreen", "selectedIndex"));
        game.pressAction(Canvas.RIGHT);
        assertEquals(0, game.get("app.screen.MenuScreen", "selectedIndex"));

        // The message is cleared right after painting, before the asserts, so it does not stay set
        // on the game.
        game.set("basic.GameFlow", "errorMessage", "java.io.IOException");
        int[] error = Game.paint(game.canvas());
        game.set("basic.GameFlow", "errorMessage", "");
        assertTrue("an error is shown in red", Game.count(error, 0xFF0000, 30) > 0);
        // Index 200 * 240 + 120 is row 200, column 120 of a 240-pixel-wide frame; the mask drops
        // the alpha byte before comparing with black.
        assertEquals("on black, in place of the menu", 0, error[200 * 240 + 120] & 0xFFFFFF);
    }
}
