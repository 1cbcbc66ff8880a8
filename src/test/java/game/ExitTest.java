package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: 退出游戏 asks first; 否 goes back, 是 saves the unlocked level and ends the game. */
public class ExitTest {

    @Test
    public void exitConfirmsThenSavesProgressAndEnds() throws Exception {
        Game game = Game.start().toMenu();
        game.set("app.screen.LevelMapScreen", "unlockedLevel", 4);
        game.menuItem(7);
        game.waitForTop("ExitDialogScreen", 2000);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);
        // -1 means the store does not exist, so 否 saved nothing.
        assertEquals(-1, game.record("stageRms"));

        game.menuItem(7); // the menu starts again from its first item
        game.waitForTop("ExitDialogScreen", 2000);
        game.press(Game.LEFT_SOFT);
        game.waitUntil("the game to end", 3000, () -> game.stopped());
        // 4 is the unlocked level set at the start of the test.
        game.waitUntil("progress to be saved", 3000, () -> game.record("stageRms") == 4);
    }
}
