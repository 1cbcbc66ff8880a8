/*
 * Walks all thirty stages in one run. It writes the payment flag and the unlocked level directly,
 * then enters stage 1. For each stage it checks the stage id, the order of the fish, the hero's
 * place in that order and the HUD level thresholds. It then leaves through the main menu and the
 * exit dialog and picks the next stage on the level map, rebuilding the Play handle from the new
 * top screen.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Every stage file 1..30 loads into a playable level whose fish meet the rules the eating loop rests on. */
public class StagesTest {

    @Test
    public void everyStageLoadsWithItsFishInRisingLevelsAroundTheLeader() throws Exception {
        Game game = Game.start().toMenu();
        game.set("app.screen.SmsPayScreen", "done", 1); // paid, as only a test may say here
        game.set("app.screen.LevelMapScreen", "unlockedLevel", 30);
        Play play = Play.enter(game, 1);
        // The loop has no bound in its header; it ends at the break once stage 30 has been
        // checked.
        for (int stage = 1; ; stage++) {
            assertEquals(stage, game.get("basic.GameFlow", "currentStageId"));
            Vector<?> fish = play.fish();
            // The hero's index must be above 0 and below the last index, so each stage has at
            // least one fish listed before and one after it.
            int leader = fish.indexOf(play.hero());
            assertTrue("stage " + stage + " has fish below the leader", leader > 0);
            assertTrue("stage " + stage + " has fish above the leader", leader < fish.size() - 1);
            // Neighbouring fish may share a level; only a drop fails.
            for (int i = 1; i < fish.size(); i++) {
                assertTrue("stage " + stage + " lists its fish lowest level first",
                        Play.level(fish.elementAt(i - 1)) <= Play.level(fish.elementAt(i)));
            }
            int[] levels = (int[]) game.get("app.view.HudBar", "levelThresholds");
            int max = (Integer) game.get("app.view.HudBar", "levelMax");
            assertTrue("stage " + stage + ": level_0 < level_1 < level_max", levels[0] < levels[1] && levels[1] < max);
            if (stage == 30) {
                break;
            }
            game.press(Game.RIGHT_SOFT);
            game.waitForTop("MainMenuScreen", 2000);
            game.pressAction(Canvas.LEFT);
            game.pressAction(Canvas.FIRE);
            game.waitForTop("ExitDialogScreen", 2000);
            game.press(Game.LEFT_SOFT);
            game.waitForTop("MenuScreen", 2000);
            game.pressAction(Canvas.FIRE);
            game.waitForTop("LevelMapScreen", 2000);
            // One DOWN step from the stage just left must reach the next stage, as the id check at
            // the top of the loop expects stage + 1.
            game.pressAction(Canvas.DOWN);
            game.pressAction(Canvas.FIRE);
            // Loading a stage gets 15 seconds, against 2 seconds for the other screen changes.
            game.waitForTop("GameStage", 15000);
            play = new Play(game, game.topScreen());
        }
    }
}
