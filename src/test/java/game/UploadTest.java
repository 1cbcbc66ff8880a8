/*
 * Clears stage 1, reads the saved SCORE record, accepts the upload with the left soft key and
 * waits for the upload screen to reach its community state. It checks that the message holds that
 * score and 第1名, then leaves and expects level 2 unlocked.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: after a cleared level, 是 uploads the saved score and shows the community's message. */
public class UploadTest {

    @Test
    public void clearedLevelUploadsItsScoreAndShowsTheServersMessage() throws Exception {
        Game game = Game.start().toMenu();
        Play play = Play.enter(game, 1);
        play.eatUntilCleared();
        int score = game.record("SCORE");
        game.press(Game.LEFT_SOFT);
        // The state is compared with the screen's own STATE_COMMUNITY value, read the same way, so
        // the test does not rely on its number.
        game.waitUntil("the server's answer", 5000, () -> game.get("app.screen.PointsUploadScreen", "state").equals(
                        game.get("app.screen.PointsUploadScreen", "STATE_COMMUNITY")));
        String message = (String) game.get("app.screen.PointsUploadScreen", "communityText");
        // The message is also the failure text, so a failing run shows what came back.
        assertTrue(message, message.contains(String.valueOf(score)) && message.contains("第1名"));

        game.press(Game.RIGHT_SOFT);
        game.waitForTop("LevelMapScreen", 3000);
        assertEquals(2, game.call("app.screen.LevelMapScreen", "getUnlockedLevel"));
    }
}
