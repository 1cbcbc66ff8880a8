/*
 * Drives one static media Player for background music. loadConfig sets the media type that play
 * and resume pass to Manager.createPlayer, so it must run first. play releases any previous
 * player, then builds and prefetches a new one without starting it. resume starts the current
 * player or rebuilds an endless loop from the last path. pause, restart and stop act only when
 * enabled. The stored volume is applied to each new player.
 */
package basic;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

	private static Player player;
	private static VolumeControl volumeControl;

	private static String musicPath = "";
	private static int volume = 60;
	private static String mediaType;
	public static boolean enabled = false;
	public static boolean stopped = false;
	public static int position = 0;

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void loadConfig() {
		IniFile iniFile = Assets.loadIniFile("/config.txt");
		mediaType = iniFile.getString("MUSIC_FOMAT", "audio/X-wav");
		// The result of this lookup is not used.
		iniFile.getString("SOUND_FOMAT", "audio/X-wav");
	}

	
	public static void play(String filename, int loopCount) {
		try {
			release();
			musicPath = filename;

			player = Manager
					.createPlayer(Assets.getResourceStream(filename),
							mediaType);
			
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume);
			// A loop count of -1 repeats forever.
			player.setLoopCount(loopCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void resume() {
		try {
			if (player != null) {
				player.start();
				return;
			}
			player = Manager
					.createPlayer(Assets.getResourceStream(musicPath),
							mediaType);
			player.realize();
			player.prefetch();
			// A rebuilt player always loops forever, whatever count play was given.
			player.setLoopCount(-1);
			player.start();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (!enabled)
			return;
		// Dropping the player means the next resume rebuilds it and plays from the start.
		release();
		player = null;
		stopped = true;
		position = 0;
	}

	public static void release() {
		try {
			if (player == null)
				return;

			player.stop();
			player.close();
			volumeControl = null;
			player = null;
			System.out.println("stopMusic :   ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void restart() {
		if (!enabled)
			return;
		// Skipped while musicPath still holds its initial empty value.
		if (musicPath != "") {
			play(musicPath, -1);
			// Loads the track and releases it at once, leaving resume to rebuild and start it.
			pause();
		}
	}

	public static void stop() {
		if (!enabled)
			return;
		release();
	}

	public static void setVolume(int level) {
		// Kept so the next player gets this level, even when no player exists now.
		volume = level;
		if (volumeControl != null) {
			volumeControl.setLevel(level);
		}
	}
}
