/*
 * Checks level 1's hazards and rewards in one running game that every test shares. A torpedo falls
 * after its warning and explodes on a fish, and a jellyfish catches a fish and then rises. Each
 * reward kind has its own effect, the hero eats a shell's pearl, and the boss waits until armed
 * and then swims left. The tests pin objects together by rewriting their fields every 10 ms until
 * the game reacts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 5: torpedoes, jellyfish, the five reward kinds, shells with pearls and the boss of level 1. */
public class HazardsTest {
    private static Game game;
    private static Play play;

    @BeforeClass
    public static void enterLevelOne() throws Exception {
        game = Game.start().toMenu();
        play = Play.enter(game, 1);
        game.set("app.view.HudBar", "levelMax", 100000); // the level must not end while the tests run
    }

    private static Object first(String manager, String list) throws Exception {
        // Element 0 of a static Vector field of the named class.
        return ((Vector<?>) game.get(manager, list)).elementAt(0);
    }

    private static Object smallFish() throws Exception {
        Object fish = play.fishBy(true);
        // The fish used by a test is put into state 0 first.
        Game.set(fish, "state", 0);
        return fish;
    }

    @Test
    public void torpedoFallsAfterItsWarningAndExplodesOnAFish() throws Exception {
        Object torpedo = first("gameui.TorpedoManager", "torpedoes");
        Game.call(torpedo, "setLaunchPoint", -3000, 0); // away from every other fish: it hits the first it touches
        Game.call(torpedo, "arm");
        // waitUntil triples its limit, so this allows up to 24 s.
        game.waitUntil("the torpedo to fall after its 3 s warning", 8000, () -> (Boolean) Game.call(torpedo, "isMoving"));
        Object fish = smallFish();
        while ((Boolean) Game.call(torpedo, "isMoving")) {
            // The fish is moved onto the torpedo each step until the torpedo stops moving.
            Game.set(fish, "posX", Game.call(torpedo, "getX"));
            Game.set(fish, "posY", Game.call(torpedo, "getY"));
            Thread.sleep(10);
        }
        assertEquals("it explodes", 2, Game.get(torpedo, "state"));
        assertFalse("the fish it hit is gone", (Boolean) Game.get(fish, "visible"));
    }

    @Test
    public void jellyfishRisesAndCatchesTheFishItTouches() throws Exception {
        Object jellyfish = first("gameui.JellyfishManager", "jellyfish");
        Game.call(jellyfish, "activate");
        Object fish = smallFish();
        int y = 0;
        // The fish is reset to state 0 and the jellyfish moved onto it every 10 ms. y keeps the
        // last spot, which is where the catch happened.
        while (!(Boolean) Game.call(fish, "isCaught")) {
            Game.set(fish, "state", 0);
            Game.set(jellyfish, "x", Play.x(fish));
            Game.set(jellyfish, "y", y = Play.y(fish));
            Thread.sleep(10);
        }
        Thread.sleep(500);
        // Screen y grows downward, so rising means a smaller y than at the catch.
        assertTrue("it rises", (Integer) Game.call(jellyfish, "getY") < y);
    }

    /** Floats a reward of the kind to the hero and waits for the hero to take it. */
    private static void take(int kind) throws Exception {
        // The loop keeps the last reward of that kind in the list. If there is none, reward stays
        // null and the call below throws.
        Object reward = null;
        for (Object r : (Vector<?>) game.get("gameui.RewardManager", "rewards")) {
            if ((Integer) Game.get(r, "kind") == kind) {
                reward = r;
            }
        }
        Game.call(reward, "activate");
        // The reward follows the hero until its state is 0 again.
        while ((Integer) Game.call(reward, "getState") != 0) {
            Game.set(reward, "x", Play.x(play.hero()));
            Game.set(reward, "y", Play.y(play.hero()));
            Thread.sleep(10);
        }
    }

    @Test
    public void eachRewardKindDoesItsOwnThing() throws Exception {
        // Both effects are cleared first, so the speed and invincible checks can pass only through
        // the rewards.
        game.set("app.view.Hero", "sparkleOn", false);
        game.set("app.view.Hero", "glowOn", false);
        play.clearFishAbove(0); // the hero eats nothing but the rewards
        int progress = play.progress();
        // Kind 1 adds 100 to progress.
        take(1);
        assertEquals("score reward", progress + 100, play.progress());

        take(2);
        assertTrue("speed reward", (Boolean) game.get("app.view.Hero", "glowOn"));

        take(3);
        // Every object of class Fish other than the hero is checked.
        for (Object fish : play.fish()) {
            if (fish != play.hero() && fish.getClass().getSimpleName().equals("Fish")) {
                assertTrue("sleep reward catches every fish", (Boolean) Game.call(fish, "isCaught"));
            }
        }

        int lives = (Integer) game.call("app.view.HudBar", "getLives");
        take(4);
        assertEquals("life reward", lives + 1, game.call("app.view.HudBar", "getLives"));

        // Cleared again right before kind 5, so invincibility has to come from that reward.
        game.set("app.view.Hero", "sparkleOn", false);
        take(5);
        assertTrue("invincible reward", (Boolean) game.call("app.view.Hero", "isInvincible"));
    }

    @Test
    public void heroEatsThePearlOfAnOpenShell() throws Exception {
        Object shell = first("gameui.ShellManager", "shells");
        // The shell is set to state 3 with pearl type 2; the assertion below expects this pearl to
        // add 100.
        Game.set(shell, "state", 3);
        Game.set(shell, "pearlType", 2);
        play.clearFishAbove(0); // the hero eats nothing but the pearl
        int progress = play.progress();
        Object hero = play.hero();
        while ((Integer) Game.call(shell, "getPearlType") != 0) {
            // This puts the hero's mouth at 20 px right of and 35 px above the shell's point.
            // Example: shell at x 100, hero at x 110 with its mouth at x 130 gives x = 100 + 20 -
            // 130 + 110 = 100, which puts the mouth at 120.
            int x = (Integer) Game.call(shell, "getX") + 20 - (Integer) Game.call(hero, "getMouthX") + Play.x(hero);
            int y = (Integer) Game.call(shell, "getY") - 35 - (Integer) Game.call(hero, "getMouthY") + Play.y(hero);
            Game.set(hero, "posX", x);
            Game.set(hero, "posY", y);
            Thread.sleep(10);
        }
        assertEquals("a black pearl is worth 100", progress + 100, play.progress());
    }

    @Test
    public void bossWaitsThenCrossesTheSea() throws Exception {
        Object boss = Game.get(play.stage, "boss");
        // The boss of level 1 has level 140.
        assertEquals(140, Play.level(boss));
        assertFalse("it waits first", (Boolean) Game.call(boss, "isActive"));
        // After arm(200), the wait below allows up to 6 s for it to become active.
        Game.call(boss, "arm", 200);
        game.waitUntil("the boss to swim", 2000, () -> (Boolean) Game.call(boss, "isActive"));
        // x is sampled before a 500 ms sleep; the boss must have moved to a smaller x by then.
        int x = Play.x(boss);
        Thread.sleep(500);
        assertTrue("Boss_dir=left: it swims left", Play.x(boss) < x);
    }
}
