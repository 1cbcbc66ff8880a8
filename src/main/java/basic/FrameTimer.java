/*
 * Accumulates elapsed time against a threshold and keeps the excess; e.g. 30 then 30 against 50
 * fires once, leaving 10.
 */
package basic;

public final class FrameTimer {

	private long accumulated;

	public static FrameTimer create() {
		return new FrameTimer();
	}

	private FrameTimer() {
		accumulated = 0;
	}

	public final void reset() {
		accumulated = 0;
	}

	public final boolean advance(long elapsedTime, long threshold) {
		accumulated += elapsedTime;
		if (accumulated >= threshold) {
			accumulated -= threshold;
			return true;
		}
		return false;
	}
}
