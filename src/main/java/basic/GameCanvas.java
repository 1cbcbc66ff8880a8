/*
 * Drives the game's one display canvas: a background thread requests a repaint every 40 ms, runs a
 * delayed music resume and calls one registered listener each frame. A static stack of Widget
 * screens is drawn from the last index to the first, so index 0 ends up on top. Key presses and
 * releases are matched against Bits.slots and recorded as bits in Bits.flags. Most state is
 * static, so GameFlow drives screens through static calls. startGame must run before frames flow;
 * stopGame ends the loop, after which run may open a URL and then destroys the MIDlet.
 */
package basic;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameCanvas extends Canvas implements Runnable {
	public GameCanvas(GameFlow gameFlow) {
		setFullScreenMode(true);
		flow = gameFlow;
		running = false;
		paused = true;
		// currentCanvas is static and is what getCurrent returns, so the most recently built
		// canvas is the one reported.
		currentCanvas = this;

		for (int i = 1; i < 30; i++) {
			if (i <= 10) {
				System.out.println("10关之内：  "+i*100);
			} else if (i<= 20) {
				System.out.println("20关之内：  "+0);
			} else if (i< 30) {
				System.out.println("30关之内：  "+0);
			}
		}

	}

	public static Displayable getCurrent() {
		return currentCanvas;
	}

	/**
	 * Only one listener is held: a new call replaces the old one, and passing null stops the
	 * per-frame events. The id is passed back as eventId on each call.
	 */
	public static void setListener(int id, ActionListener newListener) {
		listener = newListener;
		listenerId = id;
	}

	protected final void paint(Graphics graphics) {

		// A non-empty GameFlow.errorMessage replaces all screens: the screen is filled with
		// whatever colour is set, and the message is drawn in red at (10,10).
		if (!GameFlow.errorMessage.equals("")) {
			graphics.setClip(0, 0, GameConfig.screenWidth,
					GameConfig.screenHeight);
			graphics.fillRect(0, 0, GameConfig.screenWidth,
					GameConfig.screenHeight);
			graphics.setColor(0xFF0000);
			graphics.drawString(GameFlow.errorMessage, 10, 10, 0);
			return;
		}

		graphics.setFont(font);
		// Drawing runs from the last index down to 0, so the newest pushed screen is painted last
		// and appears on top. frameDelay is 0 after startGame or resetTimer and is set to 40 after
		// each frame's repaint request.
		for (int i = screenStack.size() - 1; i >= 0; i--) {
			Widget screen = (Widget) screenStack.elementAt(i);
			screen.draw(graphics, frameDelay);
		}

	}

	protected final void pointerPressed(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
	}

	public final void run() {
		while (running) {
			if (!paused) {

				// While MusicPlayer.stopped is set, music resumes only after six frames: position
				// counts up, and once it exceeds 5 it is reset and resume is called, about 240 ms
				// later.
				if (MusicPlayer.stopped) {
					MusicPlayer.position++;
					if (MusicPlayer.position > 5) {
						MusicPlayer.stopped = false;
						MusicPlayer.position = 0;
						MusicPlayer.resume();
					}
				}
				repaint();
				// The listener is called once per frame after the repaint request, with its own id
				// and zero or null for the other arguments.
				if (listener != null) {
					listener.onEvent(listenerId, 0, 0, null);
				}
				frameDelay = 40L;
				try {
					Thread.sleep(40L);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {

				// While paused, the loop only sleeps 1 ms at a time, so there are no repaints and
				// no listener calls until resetTimer clears paused.
				try {
					Thread.sleep(1L);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (exitRequested) {
			if (GameFlow.gameCenterOpen) {
				String webUrl = "";

				webUrl = flow.midlet
						.getAppProperty("GameCenterUrl");

				if (webUrl != null && !webUrl.startsWith("http://")) {
					webUrl = new StringBuffer("http://").append(
							webUrl).toString();
				}
				GameFlow.gameCenterOpen = false;
				flow.midlet.openUrl(webUrl);
			}
			if (GameFlow.gameCenterShareOpen) {
				String webUrl = "";

				webUrl = flow.midlet
						.getAppProperty("GameCenterUrl");

				if (webUrl != null && !webUrl.startsWith("http://")) {
					webUrl = new StringBuffer("http://").append(
							webUrl).toString();
				}
				GameFlow.gameCenterShareOpen = false;
				flow.midlet.openUrl(webUrl);
			}
		}

		// destroyApp(false) runs every time the loop ends, whether or not a URL was opened.
		try {
			flow.midlet.destroyApp(false);
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}

	}

	public static void removeScreen(Widget screen) {
		screenStack.removeElement(screen);
	}

	public static void clearScreens() {
		screenStack.removeAllElements();
	}

	/**
	 * The newest screen goes to index 0. A screen that is already stacked is moved there rather
	 * than added twice. Its setVisible flag is cleared first, the opposite of what
	 * setScreensPaused(true) sets on the others.
	 */
	public static void pushScreen(Widget screen) {
		screen.setVisible(false);
		if (!screenStack.contains(screen)) {
			screenStack.addElement(screen);
		}

		if (screenStack.contains(screen)) {
			screenStack.removeElement(screen);
			screenStack.insertElementAt(screen, 0);
		}

	}

	/**
	 * The check compares by reference against index 0. The stack must not be empty, because
	 * Vector.elementAt(0) throws then.
	 */
	public static boolean isTopScreen(Widget screen) {
		Widget entry = (Widget) screenStack.elementAt(0);
		if (entry == screen) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The same flag is passed to every stacked screen's setVisible, including the top one.
	 */
	public static void setScreensPaused(boolean screensPaused) {

		for (int i = screenStack.size() - 1; i >= 0; i--) {
			Widget screen = (Widget) screenStack.elementAt(i);
			screen.setVisible(screensPaused);
		}
	}

	/**
	 * This method and resumeTopScreen touch only index 0, and both need a non-empty stack.
	 */
	public static void pauseTopScreen() {
		Widget entry = (Widget) screenStack.elementAt(0);
		entry.setVisible(false);
	}

	public static void resumeTopScreen() {
		Widget entry = (Widget) screenStack.elementAt(0);
		entry.setVisible(true);
	}

	/**
	 * Clears bit 0 and sets bit i for the highest slot index i of at least 1 whose stored code
	 * equals the key code or its game action. For example, a match at slots[5] gives flags |= 32.
	 * Slot 0 is never matched, so an unmatched key changes only bit 0.
	 */
	public final void keyPressed(int keyCode) {
	
		Bits.flags &= -2;
		int index = Bits.slots.length - 1;
		while (index > 0) {
			if (Bits.slots[index] == getGameAction(keyCode)
					|| Bits.slots[index] == keyCode) {
				Bits.flags |= 1 << index;
				return;
			}
			index--;
		}

	}

	/**
	 * Mirrors keyPressed: bit 0 is set, and only the bit of the first slot matched while scanning
	 * down from the top is cleared.
	 */
	protected final void keyReleased(int keyCode) {

		Bits.flags |= 1;
		int index = Bits.slots.length - 1;
		while (index > 0) {
			if (Bits.slots[index] == keyCode
					|| Bits.slots[index] == getGameAction(keyCode)) {
				Bits.flags &= ~(1 << index);
				return;
			}
			index--;
		}

	}

	/**
	 * The running check stops a second call from starting another thread.
	 */
	public final void startGame() {
		if (!running) {
			paused = false;
			frameDelay = 0L;
			System.currentTimeMillis();
			running = true;
			gameThread = new Thread(this);
			gameThread.start();
		}

	}

	public static void resetTimer() {
		paused = false;
		frameDelay = 0L;
		System.currentTimeMillis();

	}

	public static void pauseTimer() {
		paused = true;

	}

	/**
	 * Clearing running lets run leave its loop on the next pass; the stack is emptied at once, so
	 * paint draws nothing in the meantime.
	 */
	public static void stopGame() {
		running = false;
		screenStack.removeAllElements();
	}

	/**
	 * Delegates to GameFlow.update, which pushes the pause screen when a pause is pending.
	 */
	public final void showNotify() {
		flow.update();

	}

	/**
	 * The game is paused only while the loop runs; GameFlow.pauseGame makes its own checks as
	 * well.
	 */
	public final void hideNotify() {
		if (running) {
			flow.pauseGame();
		}

	}

	private static Thread gameThread;
	/**
	 * This is the screen stack; index 0 is the top.
	 */
	private static Vector screenStack = new Vector();
	private static boolean running = false;
	private static GameFlow flow;
	/**
	 * This value is passed to each Widget.draw call.
	 */
	private static long frameDelay;
	private static boolean paused;
	private static ActionListener listener;
	private static int listenerId;
	public static boolean exitRequested = false;
	private static Canvas currentCanvas;
	/**
	 * These sizes are copied when the class is initialised, so later changes to GameConfig are not
	 * reflected.
	 */
	public static final int SCREEN_HEIGHT = GameConfig.screenHeight;
	public static final int SCREEN_WIDTH = GameConfig.screenWidth;
	/**
	 * In MIDP, Font.getFont(0, 0, 8) gives the system face in plain style at small size.
	 */
	private Font font = Font.getFont(0, 0, 8);

}
