/*
 * Enters level 1, opens the in-game menu with the right soft key and steps through its items with
 * item(). Continue returns to the stage, settings opens the volume screen and help opens the info
 * page, each closing back to the menu. The 回主菜单 item opens a confirm dialog: the right soft key
 * cancels it and the left soft key leaves for the main menu. The menu keeps its selected index
 * between visits, and every step relies on that.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: the in-game menu: continue, settings, help, and 回主菜单 with its confirm. */
public class InGameMenuTest {

    /**
     * Moves right index times from the current selection and then fires. Item numbers are
     * therefore counted from wherever the menu was left, not from the first item.
     */
    private static void item(Game game, int index) throws Exception {
        for (int i = 0; i < index; i++) {
            game.pressAction(Canvas.RIGHT);
        }
        game.pressAction(Canvas.FIRE);
    }

    @Test
    public void inGameMenuPausesTheLevelAndEachItemWorks() throws Exception {
        Game game = Game.start().toMenu();
        Play play = Play.enter(game, 1);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);
        // The stage's visible flag is true while the menu is over it and false after continue.
        assertTrue("the level stands still under the menu", (Boolean) Game.get(play.stage, "visible"));
        item(game, 0);
        game.waitForTop("GameStage", 2000);
        assertFalse((Boolean) Game.get(play.stage, "visible"));

        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);
        item(game, 2);
        game.waitForTop("MusicVolumeScreen", 2000);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);
        item(game, 1); // index 2 is still selected: 3 is 游戏帮助
        game.waitForTop("InfoScreen", 2000);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);

        // One step right from index 3 reaches index 4, which opens the exit dialog.
        item(game, 1);
        game.waitForTop("ExitDialogScreen", 2000);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MainMenuScreen", 2000);
        // Cancelling keeps index 4 selected, so a plain fire reopens the same dialog.
        assertEquals(4, game.get("app.screen.MainMenuScreen", "index"));
        game.pressAction(Canvas.FIRE);
        game.waitForTop("ExitDialogScreen", 2000);
        game.press(Game.LEFT_SOFT);
        game.waitForTop("MenuScreen", 2000);
    }
}
