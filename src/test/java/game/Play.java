package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** Test helper for a running level: the stage, its hero and fish, and feeding the hero. */
public final class Play {
    public final Game game;
    public final Object stage;

    Play(Game game, Object stage) {
        this.game = game;
        this.stage = stage;
    }

    /** From the main menu: 开始游戏, then level n on the level map (n must be unlocked). */
    public static Play enter(Game game, int level) throws Exception {
        game.menuItem(0);
        game.waitForTop("LevelMapScreen", 5000);
        // The map opens on level 1, so level - 1 DOWN presses reach level n. A locked level stops
        // the cursor earlier.
        for (int i = 1; i < level; i++) {
            game.pressAction(Canvas.DOWN);
        }
        game.pressAction(Canvas.FIRE);
        game.waitForTop("GameStage", 15000);
        // The GameStage on top becomes the stage every other helper reads.
        return new Play(game, game.topScreen());
    }

    public Object hero() throws Exception {
        return Game.get(stage, "activeLeader");
    }

    public Vector<?> fish() throws Exception {
        return (Vector<?>) Game.get(stage, "fishList");
    }

    public static int level(Object fish) throws Exception {
        return (Integer) Game.call(fish, "getLevel");
    }

    public static int x(Object fish) throws Exception {
        return (Integer) Game.get(fish, "posX");
    }

    public static int y(Object fish) throws Exception {
        return (Integer) Game.get(fish, "posY");
    }

    public int progress() throws Exception {
        return (Integer) game.get("app.view.HudBar", "progress");
    }

    /** The first fish of the list (not the hero, not hidden) whose level is below or above the hero's. */
    public Object fishBy(boolean smaller) throws Exception {
        int heroLevel = level(hero());
        for (Object f : fish()) {
            // State 6 is a fish being swallowed (see RulesTest), so it counts as gone.
            boolean shown = (Boolean) Game.get(f, "visible") && (Integer) Game.get(f, "state") != 6;
            // The exact class name Fish skips the hero and other kinds. A fish of the hero's own
            // level never matches.
            if (f != hero() && shown && f.getClass().getSimpleName().equals("Fish")
                    && (smaller ? level(f) < heroLevel : level(f) > heroLevel)) {
                return f;
            }
        }
        // Returns null when no fish qualifies.
        return null;
    }

    /** Keeps the fish above the level away from the hero, at the far corner of the sea. */
    public void clearFishAbove(int fishLevel) throws Exception {
        for (Object f : fish()) {
            if (f.getClass().getSimpleName().equals("Fish") && level(f) > fishLevel) {
                // State 0 first, so the fish stays at (10000, 10000) instead of swimming back.
                Game.set(f, "state", 0);
                Game.call(f, "setPosition", 10000, 10000);
            }
        }
    }

    /** Holds fish still with its body in front of the facing fish's mouth (its eating box). */
    public static void putAtMouth(Object fish, Object eater) throws Exception {
        Game.set(fish, "state", 0);
        int direction = (Integer) Game.get(eater, "direction");
        // Direction 1 is facing left, which uses the leftEye box.
        Object box = Game.get(eater, direction == 1 ? "leftEye" : "rightEye");
        int bodyWidth = (Integer) Game.call(fish, "getBodyWidth");
        // The body overlaps the box by 2 px: eater x 100, box left 0, body 16 facing left gives x
        // 86. Facing right the body starts 2 px inside the box's right edge.
        int x = x(eater) + (Integer) Game.get(box, "left") + (direction == 1 ? 2 - bodyWidth : (Integer) Game.get(box, "width") - 2);
        Game.set(fish, "posX", x);
        Game.set(fish, "posY", y(eater) + (Integer) Game.get(box, "top"));
    }

    /** Puts a smaller fish at the hero's mouth until the hero eats it; returns the progress gained. */
    public int eatOne() throws Exception {
        // Only fish at or below the hero's level remain near, so nothing bigger can eat the hero
        // meanwhile.
        clearFishAbove(level(hero()));
        int before = progress();
        Object prey = fishBy(true);
        // The prey is placed again every 10 ms because the hero keeps moving. The 15 s limit turns
        // a hang into a failure.
        long end = System.currentTimeMillis() + 15000;
        while (progress() == before) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the hero did not eat the fish in front of its mouth");
            }
            putAtMouth(prey, hero());
            Thread.sleep(10);
        }
        return progress() - before;
    }

    /** Feeds the hero until the level is cleared and 是否上传 shows. */
    public void eatUntilCleared() throws Exception {
        while (!game.top().equals("PointsUploadScreen")) {
            // Once stageCleared is set, eating stops and the loop only waits for
            // PointsUploadScreen.
            if ((Boolean) game.get("app.screen.GameStage", "stageCleared")) {
                Thread.sleep(100);
            } else {
                eatOne();
            }
        }
    }
}
