/*
 * Unlocks level 6, selects it and gets the SMS pay screen. The test waits for the send option,
 * sends, and waits for the sending to end in failure. It checks that nothing is marked as bought,
 * that the failure message stays up until state 1, and that the right soft key returns to the map.
 * With SmsPayScreen.done set to 1, fire enters level 6 directly.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 15: level 6 asks for the full game by SMS; sending fails here and the purchase stays unpaid. */
public class PurchaseTest {

    @Test
    public void levelSixAsksToPayAndTheFailedSmsLeavesItUnpaid() throws Exception {
        Game game = Game.start().toMenu();
        game.set("app.screen.LevelMapScreen", "unlockedLevel", 6);
        game.menuItem(0);
        game.waitForTop("LevelMapScreen", 3000);
        // Five steps down from level 1 select level 6.
        for (int i = 1; i < 6; i++) {
            game.pressAction(Canvas.DOWN);
        }
        game.pressAction(Canvas.FIRE);
        game.waitForTop("SmsPayScreen", 3000);
        Object pay = game.topScreen();
        // The send option appears only after sendEnabled turns true, so pressing earlier would not
        // send.
        game.waitUntil("发送 to show", 5000, () -> (Boolean) Game.get(pay, "sendEnabled"));
        game.press(Game.LEFT_SOFT);
        // State 3 is the end of sending. After that, sendResult tells success from failure.
        game.waitUntil("the sending to end", 5000, () -> (Byte) Game.get(pay, "state") == 3);
        assertEquals("短信发送失败", 2, Game.get(pay, "sendResult"));
        assertEquals(0, game.get("app.screen.SmsPayScreen", "done"));
        // A failed send leaves the purchase unrecorded, so RmsBuy reads -1 and done stays 0.
        assertEquals(-1, game.record("RmsBuy"));
        game.waitUntil("the failure to show its 2 s", 5000, () -> (Byte) Game.get(pay, "state") == 1);
        game.press(Game.RIGHT_SOFT);
        game.waitForTop("LevelMapScreen", 3000);

        game.set("app.screen.SmsPayScreen", "done", 1); // paid, as only a test may say here
        // The map still has level 6 selected, so fire tries it again, and with done at 1 it goes
        // straight to the stage.
        game.pressAction(Canvas.FIRE);
        game.waitForTop("GameStage", 15000);
        assertEquals(6, game.get("basic.GameFlow", "currentStageId"));
    }
}
