/*
 * Enters level 1 and puts a Form on the display, which hides the canvas and sets
 * GameCanvas.paused. When the canvas is shown again, a pause screen is on top and the flag is
 * clear. Fire returns to the same stage object.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 16: the game pauses while it is hidden and waits for the fire key when it shows again. */
public class PauseTest {

    @Test
    public void hiddenGamePausesAndResumesOnFire() throws Exception {
        Game game = Game.start().toMenu();
        Play play = Play.enter(game, 1);
        Canvas canvas = game.canvas();
        Display.getDisplay(game.midlet).setCurrent(new Form("call"));
        game.waitUntil("the game to pause", 3000, () -> (Boolean) game.get("basic.GameCanvas", "paused"));
        Display.getDisplay(game.midlet).setCurrent(canvas);
        game.waitForTop("PauseScreen", 3000);
        assertFalse((Boolean) game.get("basic.GameCanvas", "paused"));
        game.pressAction(Canvas.FIRE);
        game.waitForTop("GameStage", 2000);
        assertTrue(game.screens().contains(play.stage));
    }
}
