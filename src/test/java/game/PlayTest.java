/*
 * Plays level 1 through the Play helper. Holding keys moves the hero, and eating fish adds
 * progress and grows the hero from level 111 to 121 to 131. The helper then feeds the hero until
 * the upload prompt shows. The test checks the saved SCORE, the newly unlocked level 2 on the map,
 * and that destroyApp stores that level in the stageRms record.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: play level 1: steer, eat smaller fish, grow twice, clear; the next level is unlocked and kept. */
public class PlayTest {

    @Test
    public void heroSteersEatsGrowsTwiceAndClearsLevelOne() throws Exception {
        Game game = Game.start().toMenu();
        Play play = Play.enter(game, 1);
        assertEquals(111, Play.level(play.hero()));

        int x = Play.x(play.hero());
        // Holds the key for a full second, so the hero's position has time to change over several
        // updates.
        game.hold(game.key(Canvas.RIGHT), 1000);
        assertTrue("right moves the hero right", Play.x(play.hero()) > x);
        int y = Play.y(play.hero());
        game.hold('8', 1000);
        assertTrue("8 moves the hero down", Play.y(play.hero()) > y);

        int gained = play.eatOne();
        assertEquals("a fish of level 101 gives its SCORE", 10, gained);
        // Progress is counted at once, but the HUD score catches up only after the flying score
        // animation. The wait gives it time to match.
        game.waitUntil("the score to fly to the counter", 3000, () -> game.get("app.view.HudBar", "score").equals(play.progress()));
        // Keeps feeding while the hero is still level 111. The loop ends when the first growth
        // threshold changes its level.
        while (Play.level(play.hero()) == 111) {
            play.eatOne();
        }
        assertEquals("level_0 grows the hero into leader 2", 121, Play.level(play.hero()));
        while (Play.level(play.hero()) == 121) {
            play.eatOne();
        }
        assertEquals("level_1 grows it into leader 3", 131, Play.level(play.hero()));
        play.eatUntilCleared();
        int score = game.record("SCORE");
        // For example, a level score of 500 would be saved as 1000 + 500/5 = 1100, using integer
        // division.
        assertEquals("first clear: 1000 plus a fifth of the level's score",
                1000 + (Integer) game.get("app.view.HudBar", "score") / 5, score);

        game.press(Game.RIGHT_SOFT);
        game.waitForTop("LevelMapScreen", 3000);
        assertEquals(2, game.call("app.screen.LevelMapScreen", "getUnlockedLevel"));
        assertEquals(2, game.get("app.screen.LevelMapScreen", "level"));

        // destroyApp(true) is the point where the unlocked level is written to the record store.
        org.microemu.MIDletBridge.getMIDletAccess(game.midlet).destroyApp(true);
        assertEquals("the unlocked level is kept for the next start", 2, game.record("stageRms"));
    }
}
