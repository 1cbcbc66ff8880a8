/*
 * MIDlet entry point that builds the GameFlow, publishes it and itself through static fields, and
 * forwards lifecycle calls to it.
 */
package basic;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BeginMidlet extends MIDlet {

	public static GameFlow game;
	public static BeginMidlet instance;

	public BeginMidlet() {

		game = new GameFlow(this);
		instance = this;
	}

	protected void startApp() {
		// MIDP calls startApp on first start and again after a pause, so update runs each time.
		game.update();
	}

	protected void pauseApp() {
		game.pauseGame();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		game.exitGame();
	}

	public final void openUrl(String url) {

		try {
			platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
