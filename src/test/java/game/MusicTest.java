/*
 * Starts the game without toMenu, so the first right soft key answers the music prompt. After that
 * answer the player is disabled and the volume level is 0. One step right on the volume screen
 * raises the level to 1 and enables the player.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: 否 at the music prompt leaves the music off; the volume setting turns it on again. */
public class MusicTest {

    @Test
    public void musicOffAtStartThenOnFromTheVolumeSetting() throws Exception {
        Game game = Game.start();
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("MenuScreen", 5000);
        assertFalse((Boolean) game.get("basic.MusicPlayer", "enabled"));
        assertEquals(0, game.get("app.screen.MusicVolumeScreen", "volumeLevel"));
        game.menuItem(4);
        game.waitForTop("MusicVolumeScreen", 2000);
        game.pressAction(javax.microedition.lcdui.Canvas.RIGHT);
        assertTrue((Boolean) game.get("basic.MusicPlayer", "enabled"));
        assertEquals(1, game.get("app.screen.MusicVolumeScreen", "volumeLevel"));
    }
}
