/*
 * Converts elapsed milliseconds into whole units at scale units per second, carrying the fraction;
 * e.g. scale 30 and 50 ms give 1500, so one unit with remainder 500.
 */
package basic;

/**
 * 时间比例缩放
 */
public final class TimeScaler {

	private int scale; // 每秒的单位数
	private long elapsed;
	private int remainder;

	public static TimeScaler create(int scale) {
		return new TimeScaler(scale);
	}

	private TimeScaler(int scale) {
		this.scale = scale;
		elapsed = 0;
		remainder = 0;
	}

	public final void reset() {
		elapsed = 0;
		remainder = 0;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public final int takeUnits(long elapsedTime) {
		elapsed += elapsedTime;
		if ((scale * elapsed + remainder) >= 1000) {
			int units = (int) ((scale * elapsed + remainder) / 1000);
			remainder = (int) ((scale * elapsed + remainder) - units * 1000);
			// Below 1000 nothing is taken and elapsed keeps growing, so small steps are not lost.
			elapsed = 0;
			return units;
		}
		return 0;
	}
}
