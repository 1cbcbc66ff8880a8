/*
 * Opens the community screen from the main menu and again from the in-game menu. Each time it
 * waits for the first page from the test server, leaves with the right soft key and resumes play
 * from the pause screen. It then builds a client of its own by reflection, with a proxy listener
 * that records each notification type. Finally it checks that a ranking request made after opening
 * the community screen still reaches that listener.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 9: QQ社区 from the main menu and from the in-game menu, and back through the pause screen. */
public class CommunityTest {

    private static void community(Game game) throws Exception {
        Canvas gameCanvas = game.canvas();
        game.waitUntil("the community screen", 3000, () -> game.current().getClass().getSimpleName().equals("MBoxCanvas"));
        // The first wait only sees the canvas appear; this one polls its lines until the
        // connecting line has been replaced by the first page.
        game.waitUntil("the first page", 5000, () -> game.current().getClass().getSimpleName().equals("MBoxCanvas")
                && ((Vector<?>) Game.get(game.current(), "lines")).elementAt(0).equals("积分排行 第1页"));
        // Right soft closes the community screen. The game canvas returns under a pause screen,
        // which FIRE dismisses.
        game.press(Game.RIGHT_SOFT);
        game.waitUntil("the game to come back", 3000, () -> game.current() == gameCanvas);
        game.waitForTop("PauseScreen", 3000);
        game.pressAction(Canvas.FIRE);
    }

    @Test
    public void communityOpensFromBothMenusAndReturnsToTheGame() throws Exception {
        Game game = Game.start().toMenu();
        game.menuItem(1);
        community(game);
        game.waitForTop("MenuScreen", 2000);

        // From the main menu: LEFT then level 1. Right soft opens the in-game menu, where one
        // RIGHT and FIRE pick the community item.
        game.pressAction(Canvas.LEFT);
        Play.enter(game, 1);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);
        game.pressAction(Canvas.RIGHT);
        game.pressAction(Canvas.FIRE);
        community(game);
        game.waitForTop("MainMenuScreen", 2000);
        // After returning, the in-game menu still has the community item, index 1, selected.
        assertEquals(1, game.get("app.screen.MainMenuScreen", "index"));
        assertSame(game.canvas(), game.current());
        assertTrue(game.screens().size() > 1);

        // a client that has opened the community screen still hands a later ranking to the game's listener
        java.util.List<Object> notified = new java.util.concurrent.CopyOnWriteArrayList<>();
        Object listener = game.implement("com.tencent.mbox.cp.InfoListener", (p, m, a) -> notified.add(a[0]));
        // Arguments: a 240x320 screen, left and right soft keys -6 and -7, app and channel 0, and
        // an empty extra string.
        Object client = game.type("com.tencent.mbox.MBoxClient").getConstructors()[0].newInstance(game.midlet,
                Display.getDisplay(game.midlet), game.canvas(), listener, 240, 320, -6, -7, 0, 0, "");
        Game.call(client, "startMBox", 1, 10);
        game.waitUntil("the first page", 5000, () -> game.current().getClass().getSimpleName().equals("MBoxCanvas")
                && ((Vector<?>) Game.get(game.current(), "lines")).elementAt(0).equals("积分排行 第1页"));
        Game.call(client, "requestData", 2002);
        // 12 is the type requestData notifies with; the handler stores each call's first argument,
        // the type, boxed as an Integer.
        game.waitUntil("the ranking notice", 5000, () -> notified.contains(12));
    }
}
