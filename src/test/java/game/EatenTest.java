/*
 * Lets a bigger fish eat the hero and follows the life count. A life is taken only when the hero
 * reappears, and the hero is then briefly invincible. With no lives left, being eaten leads to the
 * level map.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: a bigger fish eats the hero; it comes back after 3 s while lives last, then the level map comes back. */
public class EatenTest {

    private static void beEaten(Play play) throws Exception {
        Object hero = play.hero();
        play.game.set("app.view.Hero", "sparkleOn", false); // the start's 9 s of safety are over
        Object bigger = play.fishBy(false);
        long end = System.currentTimeMillis() + 15000;
        while ((Boolean) Game.get(hero, "visible")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the bigger fish did not eat the hero");
            }
            // Every 10 ms the bigger fish is held in state 0 facing direction 1, and the hero is
            // placed 10 px left of its left-eye box, so the two keep meeting until the game hides
            // the hero.
            Game.set(bigger, "state", 0);
            Game.set(bigger, "direction", 1);
            Object box = Game.get(bigger, "leftEye");
            Game.set(hero, "posX", Play.x(bigger) + (Integer) Game.get(box, "left") - 10);
            Game.set(hero, "posY", Play.y(bigger) + (Integer) Game.get(box, "top"));
            Thread.sleep(10);
        }
    }

    @Test
    public void heroIsEatenComesBackAndLosesTheLevelWithNoLivesLeft() throws Exception {
        Game game = Game.start().toMenu();
        Play play = Play.enter(game, 1);
        assertEquals(3, game.call("app.view.HudBar", "getLives"));

        beEaten(play);
        assertFalse((Boolean) Game.get(play.hero(), "visible"));
        // 2.5 s is under the 3 s return delay, so the hero is still gone and no life has been
        // taken yet.
        Thread.sleep(2500);
        assertEquals("the life goes only when the hero comes back", 3, game.call("app.view.HudBar", "getLives"));
        // waitUntil triples its limit, so this allows up to 15 s.
        game.waitUntil("the hero to come back", 5000, () -> (Boolean) Game.get(play.hero(), "visible"));
        assertEquals(2, game.call("app.view.HudBar", "getLives"));
        assertTrue("it comes back safe for a while", (Boolean) game.call("app.view.Hero", "isInvincible"));

        // With the counter already at 0, the next loss leaves no life to come back with.
        game.set("app.view.HudBar", "lives", 0);
        beEaten(play);
        game.waitForTop("LevelMapScreen", 8000);
    }
}
