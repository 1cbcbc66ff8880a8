/*
 * Drives the music volume screen opened from the menu and reads its level and the music player's
 * on flag by class and field name, checking that four LEFT presses from 3 stop at 0 with music
 * off, that six presses of '6' stop at 5 with music on, and that the right soft key returns to the
 * menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 11: 游戏设置 sets the music volume in steps 0..5; 0 turns the music off. */
public class SettingsTest {

    /**
     * The cast assumes volumeLevel comes back as a boxed Integer.
     */
    private static int volume(Game game) throws Exception {
        return (Integer) game.get("app.screen.MusicVolumeScreen", "volumeLevel");
    }

    @Test
    public void volumeStepsBetweenOffAndFull() throws Exception {
        Game game = Game.start().toMenu();
        game.menuItem(4);
        game.waitForTop("MusicVolumeScreen", 2000);
        assertEquals("music on starts at 3", 3, volume(game));
        // Four steps from 3 go one past 0, so the check below also shows the level stops at 0
        // instead of wrapping.
        for (int i = 0; i < 4; i++) {
            game.pressAction(Canvas.LEFT);
        }
        assertEquals(0, volume(game));
        assertFalse("0 turns the music off", (Boolean) game.get("basic.MusicPlayer", "enabled"));
        // Six steps from 0 go one past 5, so the level must stop at 5.
        for (int i = 0; i < 6; i++) {
            game.press('6');
        }
        assertEquals(5, volume(game));
        assertTrue((Boolean) game.get("basic.MusicPlayer", "enabled"));
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 2000);
    }
}
