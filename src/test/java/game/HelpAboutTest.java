/*
 * Opens the help page, checks that it starts at scroll offset zero, is drawn in white with no
 * yellow, scrolls down and back only as far as the top, and closes with the right soft key. It
 * then opens the item after help, checks that its text has more than twenty tokens, and closes
 * that page too.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: 游戏帮助 and 关于游戏 show their text, scroll with up and down, and close. */
public class HelpAboutTest {

    /**
     * Reads the static baseOffset of the dialogue screen class. Zero is the top of the text, and
     * scrolling down makes it negative.
     */
    private static int offset(Game game) throws Exception {
        return (Integer) game.get("app.screen.DialogueScreen", "baseOffset");
    }

    @Test
    public void helpAndAboutScrollAndClose() throws Exception {
        Game game = Game.start().toMenu();
        game.menuItem(5);
        game.waitForTop("InfoScreen", 2000);
        assertEquals(0, offset(game));
        int[] help = Game.paint(game.topScreen());
        assertTrue("the text is drawn white", Game.count(help, 0xFFFFFF, 300) > 0);
        assertEquals("yellow only for the arrow below it", 0, Game.count(help, 0xFFFF00, 300));
        game.pressAction(Canvas.DOWN);
        game.pressAction(Canvas.DOWN);
        assertTrue("down scrolls the text up", offset(game) < 0);
        // Two steps down are followed by three steps up, one by the action key and two by '2'. The
        // offset ends at 0 rather than above it, which shows that up stops at the top.
        game.pressAction(Canvas.UP);
        game.press('2');
        game.press('2');
        assertEquals("up scrolls back, no further than the top", 0, offset(game));
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);

        // The menu keeps the selection left by menuItem(5), so one step right and fire opens the
        // next page.
        game.pressAction(Canvas.RIGHT);
        game.pressAction(Canvas.FIRE);
        game.waitForTop("InfoScreen", 2000);
        // The first entry of the screen's menuItems holds the page text. Its token count separates
        // the about page from the help page.
        Object text = ((java.util.Vector<?>) Game.get(game.topScreen(), "menuItems")).elementAt(0);
        assertTrue("the about page", ((java.util.Vector<?>) Game.get(text, "tokens")).size() > 20);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);
    }
}
