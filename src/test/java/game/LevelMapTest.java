/*
 * Unlocks up to level 3, opens the level map at level 1 and tries three steps down. The selection
 * stops at 3 and cannot reach locked level 4. It then goes up to 2 and enters it, which sets
 * GameFlow's current stage to 2.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: the level map lets the player pick any unlocked level and no locked one. */
public class LevelMapTest {

    @Test
    public void mapMovesOverUnlockedLevelsAndEntersThePickedOne() throws Exception {
        Game game = Game.start().toMenu();
        game.set("app.screen.LevelMapScreen", "unlockedLevel", 3);
        game.menuItem(0);
        game.waitForTop("LevelMapScreen", 5000);
        assertEquals(1, game.get("app.screen.LevelMapScreen", "level"));
        // DOWN, '8' and DOWN would reach level 4 from level 1. The cap at unlockedLevel keeps the
        // selection at 3.
        game.pressAction(Canvas.DOWN);
        game.press('8');
        game.pressAction(Canvas.DOWN);
        assertEquals("level 4 is locked", 3, game.get("app.screen.LevelMapScreen", "level"));
        game.press('2');
        game.pressAction(Canvas.FIRE);
        game.waitForTop("GameStage", 15000);
        assertEquals(2, game.get("basic.GameFlow", "currentStageId"));
    }
}
