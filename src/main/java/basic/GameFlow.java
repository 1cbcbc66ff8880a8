/*
 * Acts as the single ActionListener that moves the game between screens. Each screen is given a
 * numeric callback id through setCallback, and onEvent branches on that id and on the reported
 * value or menu label to remove, create and push screens on GameCanvas's static stack. update sets
 * everything up on its first call and later shows the pause screen again. pauseGame and exitGame
 * handle losing visibility and leaving the game. Shared static state ties the branches together,
 * so each branch relies on earlier ones having set the right screen fields: gameActive,
 * gamePaused, currentStageId, loadPercent, and the exit and URL flags that GameCanvas.run reads.
 */
package basic;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import app.screen.ExitConfirmScreen;
import app.screen.ExitDialogScreen;
import app.screen.DownloadScreen;
import app.screen.GameStage;
import app.screen.InfoScreen;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen;
import app.screen.LogoScreen;
import app.screen.MainMenuScreen;
import app.screen.MenuScreen;
import app.screen.MusicVolumeScreen;
import app.screen.PauseScreen;
import app.screen.PointsUploadScreen;
import app.screen.RankScreen;
import app.screen.SmsPayScreen;
import app.screen.SoundPromptScreen;
import app.screen.SplashScreen;
import app.view.HudBar;

public final class GameFlow implements ActionListener {
	public GameFlow(BeginMidlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Does nothing while SmsPayScreen is on top, so that flow is not interrupted.
	 */
	public final void update() {
		if (SmsPayScreen.instance != null
				&& GameCanvas.isTopScreen(SmsPayScreen.instance)) {
			return;
		}

		// The first call does the one-time setup. Config and key slots load before the canvas is
		// created, and the canvas thread starts before the splash screen is pushed.
		if (firstLaunch) {
			firstLaunch = false;
			MusicPlayer.loadConfig();
			// Twenty key slots are read from /config.txt under the keys "0" to "19", each
			// defaulting to 0 when absent; GameCanvas matches key codes against them.
			Bits.slots = new int[20];
			IniFile config = Assets.loadIniFile("/config.txt");
			for (int i = 19; i > -1; i--) {
				Bits.slots[i] = config
						.getInt(new StringBuffer().append(i).toString(), 0);
			}

			GameConfig.loadConfig();
			canvas = new GameCanvas(this);
			Display.getDisplay(midlet).setCurrent(canvas);
			canvas.startGame();
			gameActive = true;
			// Callback 220 fires when the splash finishes; onEvent then sets callback 221 for a
			// second 1000 ms phase.
			splashScreen = new SplashScreen();
			splashScreen.setCallback(220, this);
			nameImage = Assets.loadImage("/name.png");
			logoImage = Assets.loadImage("/logo_1.png");
			splashScreen.setImages(nameImage, logoImage);
			GameCanvas.pushScreen(splashScreen);
			splashScreen.setElapsed(1000L);
			SmsPayScreen.loadState();
			// The highest unlocked level is kept in the stageRms record; without that record play
			// starts at level 1. exitGame writes the value back.
			if (RecordStorage.exists("stageRms")) {
				RecordStorage.openForRead("stageRms");
				LevelMapScreen.unlockedLevel = RecordStorage
						.readInt();
				RecordStorage.close();
			} else
				LevelMapScreen.unlockedLevel = 1;
			return;
		}
		// A pause recorded by pauseGame is resumed here: the timer restarts and the pause screen,
		// with callback 200, is pushed on top.
		if (gamePaused) {
			GameCanvas.resetTimer();
			gameActive = true;
			gamePaused = false;
			GameCanvas.pushScreen(pauseScreen);
			return;
		} else {
			return;
		}
	}

	/**
	 * Swaps the logo screen for the sound prompt, whose answer arrives as event 210; the logo
	 * sprite is released first.
	 */
	public final void showSoundPrompt() {
		GameCanvas.removeScreen(logoScreen);
		LogoScreen.cpLogoSprite = null;
		if (soundPromptScreen == null) {
			soundPromptScreen = new SoundPromptScreen();
		}
		soundPromptScreen.setCallback(210, this);
		GameCanvas.pushScreen(soundPromptScreen);
	}

	public final void pauseGame() {
		if (SmsPayScreen.instance != null
				&& GameCanvas.isTopScreen(SmsPayScreen.instance)) {
			return;
		}
		// Only an active game is paused. gamePaused is set so that the next update shows
		// pauseScreen; the screen itself is not pushed here.
		if (gameActive) {
			MusicPlayer.stop();
			GameCanvas.pauseTimer();
			gameActive = false;
			gamePaused = true;
			if (pauseScreen == null) {
				pauseScreen = new PauseScreen();
			}
			pauseScreen.setCallback(200, this);
			GameCanvas.resumeTopScreen();
		}
	}

	/**
	 * Saves unlockedLevel to stageRms, then releases music, stops the canvas loop, clears caches
	 * and ends the MIDlet. An exception stops the sequence where it happens, so a failed save also
	 * skips notifyDestroyed.
	 */
	public final void exitGame() {
		try {
			RecordStorage.openForWrite("stageRms");
			RecordStorage
					.writeInt(LevelMapScreen.unlockedLevel);
			RecordStorage.save();

			MusicPlayer.release();
			GameCanvas.stopGame();
			ImageCache.clear();
			SpriteCache.clear();
			midlet.notifyDestroyed();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Every screen reports here with the id it was given through setCallback; value and text carry
	 * the screen's result, such as the chosen menu label under 230 and 290.
	 */
	public final void onEvent(int eventId, int value, int extra, String text) {
		// Value 1 goes to the main menu, starting its music and then pausing it; value 0 closes
		// the exit screen and opens the in-game menu over the paused screens.
		if (eventId == 315) {
			if (value == 1) {
				System.out.println("YES");
				GameCanvas.clearScreens();
				soundPromptScreen = null;
				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.setCallback(230, this);

				MenuScreen.loadAssets();

				MusicPlayer.play("/music/zhucaidan.mid", -1);

				MusicPlayer.pause();

				MenuScreen.cursorSprite = null;

				GameCanvas.pushScreen(menuScreen);

			} else if (value == 0) {
				System.out.println("NO");
				GameCanvas.removeScreen(exitScreen);
				if (inGameMenuScreen == null) {
					inGameMenuScreen = new MainMenuScreen();
				}
				GameCanvas.setScreensPaused(true);
				inGameMenuScreen.setCallback(290, this);
				GameCanvas.pushScreen(inGameMenuScreen);
			}
		} else if (eventId == 200) {
			// When the pause screen is dismissed, it is removed, the screen now on top gets
			// setVisible(false) and music restarts.
			GameCanvas.removeScreen(pauseScreen);
			GameCanvas.pauseTopScreen();
			MusicPlayer.restart();
		} else if (eventId == 220) {
			splashScreen.setCallback(221, this);
			splashScreen.setElapsed(1000L);
		} else if (eventId == 221) {
			GameCanvas.removeScreen(splashScreen);
			if (logoScreen == null) {
				logoScreen = new LogoScreen();
			}
			GameCanvas.pushScreen(logoScreen);
		} else if (eventId == 210) {
			// For the sound choice, both answers start with music disabled at volume 0; only value
			// 1 then enables it at volume 60, sets level 3 and restarts it. Caches are emptied
			// before the menu assets load.
			GameCanvas.clearScreens();
			soundPromptScreen = null;

			if (value == 1) {
				MenuScreen.musicOn = true;

				MusicPlayer.setEnabled(false);
				MusicPlayer.setVolume(0);
				MusicVolumeScreen.setVolumeLevel(0);
			} else if (value == 0) {
				MenuScreen.musicOn = false;

				MusicPlayer.setEnabled(false);
				MusicPlayer.setVolume(0);
				MusicVolumeScreen.setVolumeLevel(0);
			}
			if (MenuScreen.musicOn) {
				MusicPlayer.setEnabled(true);
				MusicPlayer.setVolume(60);
				MusicVolumeScreen.setVolumeLevel(3);
				MusicPlayer.restart();
			}
			ImageCache.clear();
			SpriteCache.clear();

			if (menuScreen == null) {
				menuScreen = new MenuScreen();
			}
			menuScreen.setCallback(230, this);

			MenuScreen.loadAssets();

			MusicPlayer.play("/music/zhucaidan.mid", -1);

			MusicPlayer.pause();

			GameCanvas.pushScreen(menuScreen);

		} else if (eventId == 305) {

			// For the exit dialog result, a quit request builds a fresh main menu. Otherwise the
			// points-upload screen is shown in its confirm state, and the stage screen is dropped
			// first when the stage is 30.
			if (ExitDialogScreen.quitRequested) {
				ExitDialogScreen.quitRequested = false;

				GameCanvas.removeScreen(exitScreen);
				GameCanvas.clearScreens();

				System.gc();

				menuScreen = null;

				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.setCallback(230, this);

				MenuScreen.loadAssets();

				MenuScreen.cursorSprite = null;

				MusicPlayer.pause();

				GameCanvas.pushScreen(menuScreen);
				System.out.println("1111111111111111111111111");
			} else {

				System.out.println("222222222222222222222");

				GameCanvas.removeScreen(exitScreen);

				if (currentStageId == 30) {
					GameCanvas.removeScreen(stageScreen);
					stageScreen = null;
				}
				GameCanvas.removeScreen(pointsUploadScreen);
				pointsUploadScreen = null;
				if (pointsUploadScreen == null) {
					pointsUploadScreen = new PointsUploadScreen();
				}
				pointsUploadScreen.setCallback(330, this);
				PointsUploadScreen.state = PointsUploadScreen.STATE_CONFIRM;
				GameCanvas.pushScreen(pointsUploadScreen);
			}
		} else if (eventId == 310) {
			// Flags an exit without a URL, so GameCanvas.run only destroys the MIDlet once its
			// loop ends.
			GameCanvas.removeScreen(exitScreen);
			exitScreen = null;
			GameCanvas.exitRequested = true;
			gameCenterShareOpen = false;
			GameCanvas.stopGame();
		} else if (eventId == 320) {
			// Value 2 exits and lets GameCanvas.run open the game-centre URL; value 1 closes the
			// dialog and unpauses the screens beneath it.
			if (value == 2) {
				GameCanvas.exitRequested = true;
				gameCenterOpen = true;
				GameCanvas.stopGame();
			} else if (value == 1) {
				GameCanvas.removeScreen(gameCenterScreen);
				GameCanvas.setScreensPaused(false);
				gameCenterScreen = null;
			}
		} else if (eventId == 325) {
			if (value == 1) {
			} else if (value == 2) {
				GameCanvas.removeScreen(rankScreen);
				rankScreen = null;
				GameCanvas.setScreensPaused(false);
			}
		} else if (eventId == 335) {
			if (value == 25) {

				String switchUrl = "";

				if (moreGamesScreen != null) {
					if (moreGamesScreen.status == 10) {
						switchUrl = midlet
								.getAppProperty("Tj1Url");
					} else if (moreGamesScreen.status == 20) {
						switchUrl = midlet
								.getAppProperty("Tj2Url");
					}
				}

				if (switchUrl != null && !switchUrl.equals("")) {
					if (switchUrl != null && !switchUrl.startsWith("http://")) {
						switchUrl = new StringBuffer("http://").append(
								switchUrl).toString();
					}
					midlet.openUrl(switchUrl);
				}
				GameCanvas.stopGame();
			} else if (value == 30) {

				DownloadScreen.releaseImages();

				ImageCache.clear();
				SpriteCache.clear();

				MenuScreen.releaseAssets();

				GameCanvas.removeScreen(moreGamesScreen);

				DownloadScreen.releaseImages();

				GameCanvas.clearScreens();
				moreGamesScreen = null;

				menuScreen = null;

				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.setCallback(230, this);

				MenuScreen.loadAssets();

				GameCanvas.pushScreen(menuScreen);

			}
		} else if (eventId == 230) {
			// Value 150 replaces the menu with the download screen, using callback 335. The label
			// checks below still run afterwards, so text must not be null for any 230 event.
			if (value == 150) {
				GameCanvas.removeScreen(menuScreen);

				GameCanvas.clearScreens();
				ImageCache.clear();
				SpriteCache.clear();

				MenuScreen.releaseAssets();

				menuScreen = null;
				moreGamesScreen = null;

				moreGamesScreen = new DownloadScreen();
				moreGamesScreen.setCallback(335, this);
				GameCanvas.pushScreen(moreGamesScreen);

			}

			// Each menu label either opens a screen over the paused menu, starts play or exits.
			// The close events 240, 250 and 251 undo the pause.
			if (text.equals("QQ社区")) {
				RankScreen.startRanking();
			} else if (text.equals("积分排行")) {
				rankScreen = null;
				if (rankScreen == null) {
					rankScreen = new RankScreen();
				}
				rankScreen.setCallback(325, this);
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(rankScreen);
			} else if (text.endsWith("游戏中心")) {
				gameCenterScreen = null;
				if (gameCenterScreen == null) {
					gameCenterScreen = new ExitConfirmScreen();
				}
				GameCanvas.setScreensPaused(true);
				gameCenterScreen.setCallback(320, this);
				GameCanvas.pushScreen(gameCenterScreen);
			} else if (text.equals("更多目录")) {
				GameCanvas.exitRequested = true;
				gameCenterOpen = true;
				GameCanvas.stopGame();
			} else if (text.equals("游戏设置")) {
				if (settingsScreen == null) {
					settingsScreen = new MusicVolumeScreen();
				}
				settingsScreen
						.setCallback(240, this);
				settingsScreen.loadAssets();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(settingsScreen);
			} else if (text.equals("游戏帮助")) {
				if (helpScreen == null) {
					helpScreen = new InfoScreen();
				}
				helpScreen.setCallback(250, this);
				helpScreen.buildControlsPage();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(helpScreen);
			} else if (text.equals("开始游戏")) {
				// Starting play discards the menu and the caches before the level map, with
				// callback 260, loads its images.
				HudBar.reset();

				GameCanvas.clearScreens();
				MenuScreen.releaseAssets();
				menuScreen = null;
				ImageCache.clear();
				SpriteCache.clear();
				if (levelMapScreen == null) {
					levelMapScreen = new LevelMapScreen();
				}
				levelMapScreen.setCallback(260, this);
				LevelMapScreen.loadImages();
				GameCanvas.pushScreen(levelMapScreen);
			} else if (text.equals("关于游戏")) {
				if (helpScreen == null) {
					helpScreen = new InfoScreen();
				}
				helpScreen.setCallback(251, this);
				helpScreen.buildAboutPage();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(helpScreen);
			} else if (text.equals("退出游戏")) {
				// The exit dialog reports back under 300.
				exitScreen = null;
				GameCanvas.setScreensPaused(true);
				if (exitScreen == null) {
					exitScreen = new ExitDialogScreen();
				}
				exitScreen.setCallback(300, this);
				GameCanvas.pushScreen(exitScreen);
				System.out.println("退出游戏");
			}
		} else if (eventId == 300) {
			// Value 1 saves and ends through exitGame. Value 0 only flags an exit, so run destroys
			// the MIDlet without saving the level.
			if (value == 1) {
				System.out.println("MESSAGE_OPEN");
				exitGame();
			} else if (value == 0) {
				System.out.println("MESSAGE_CLOSE");
				GameCanvas.exitRequested = true;
				GameCanvas.stopGame();
			}
		} else if (eventId == 240) {
			if (value == 2) {
				GameCanvas.removeScreen(settingsScreen);
				settingsScreen = null;
				GameCanvas.setScreensPaused(false);
			}
		} else if (eventId == 250) {
			GameCanvas.removeScreen(helpScreen);
			helpScreen = null;
			GameCanvas.setScreensPaused(false);
		} else if (eventId == 251) {
			GameCanvas.removeScreen(helpScreen);
			helpScreen = null;
			GameCanvas.setScreensPaused(false);
		} else if (eventId == 241) {
			// Closing settings, help or about when they were opened from the in-game menu (events
			// 241, 252 and 253) clears only that menu's flag.
			if (value == 2) {
				GameCanvas.removeScreen(settingsScreen);
				settingsScreen = null;
				inGameMenuScreen.setVisible(false);
			}
		} else if (eventId == 252) {
			GameCanvas.removeScreen(helpScreen);
			helpScreen = null;
			inGameMenuScreen.setVisible(false);
		} else if (eventId == 253) {
			GameCanvas.removeScreen(helpScreen);
			helpScreen = null;
			inGameMenuScreen.setVisible(false);
		} else if (eventId == 260) {

			try {
				// Here value is the chosen stage id. When it equals SmsPayScreen.stateDone and
				// done is 0, the SmsPayScreen instance is pushed instead and loading does not
				// start.
				if (value == SmsPayScreen.stateDone
						&& SmsPayScreen.done == 0) {
					GameCanvas.pushScreen(SmsPayScreen
							.createInstance());
					return;
				}
				if (loadingScreen == null) {
					loadingScreen = new LoadingScreen();
				}
				loadingScreen.setCallback(280, this);
				loadingScreen.reset();

				// The loading screen replaces everything, and levelMapScreen is dropped before the
				// stage is built.
				GameCanvas.clearScreens();
				levelMapScreen = null;
				GameCanvas.pushScreen(loadingScreen);
				// the canvas fires stageTimerEvent every frame while the stage loads
				GameCanvas.setListener(stageTimerEvent, this);

				currentStageId = value;
				if (stageScreen == null) {
					stageScreen = new GameStage();
				}
				stageScreen.setCallback(stageLoadEvent, this);
				// Stage settings come from /stage/stage-<id>.txt; for example, stage 3 reads
				// /stage/stage-3.txt.
				stageScreen.setSettings(Assets
						.loadIniFile(new StringBuffer(
								"/stage/stage-").append(value).append(
								".txt").toString()));
				stageScreen.startScene();
				stageScreen.runLoadStep(0);
			} catch (Exception ex) {

					// Any load failure is stored in errorMessage, which GameCanvas.paint then
					// shows instead of the screens.
					errorMessage = ex.toString();
			}
		} else if (eventId == stageLoadEvent) {
			// The stage reports progress under 150. At 100 the per-frame listener is removed, and
			// the stage replaces the loading screen with callback 270.
			loadPercent = value;
			loadingScreen.setPercent(loadPercent);
			if (loadPercent == 100) {
				GameCanvas.setListener(0, null);
				GameCanvas.clearScreens();
				stageScreen.setCallback(270, this);
				GameCanvas.pushScreen(stageScreen);
			}
		} else if (eventId == stageTimerEvent) {
			// Each frame advances loading by one step, but only once a nonzero percent has been
			// reported.
			if (loadPercent != 0) {
				stageScreen.runLoadStep(loadPercent);
			}
		}

		else if (330 == eventId) {
			// For upload screen results, value 0 with extra 31 returns to the menu, and with extra
			// 30 uploads a score of 90 first. Any other extra uploads the SCORE record, or 0 when
			// that record is absent. Values 1 and 15 go on to the level map, and 20 starts the
			// ranking.
			if (value == 0 && extra == 31) {
				GameCanvas.clearScreens();

				if (levelMapScreen != null) {
					levelMapScreen = null;
				}
				menuScreen = null;
				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.setCallback(230, this);

				MenuScreen.loadAssets();

				MenuScreen.cursorSprite = null;

				MusicPlayer.pause();

				GameCanvas.pushScreen(menuScreen);

			} else if (value == 0 && extra == 30) {

				RankScreen.uploadScore(90);
				gameActive = false;
				menuScreen = null;

				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.setCallback(230, this);

				MenuScreen.loadAssets();

				MenuScreen.cursorSprite = null;

				MusicPlayer.pause();

				GameCanvas.pushScreen(menuScreen);

			} else if (value == 0) {
				int score = 0;
				if (RecordStorage
						.exists("SCORE")) {
					RecordStorage
							.openForRead("SCORE");
					score = RecordStorage.readInt();
					RecordStorage.close();
				}
				RankScreen.uploadScore(score);
				gameActive = false;
			} else if (value == 1) {
				GameCanvas.removeScreen(pointsUploadScreen);
				GameCanvas.clearScreens();
				// The next level is unlocked only when the stage just played is the highest
				// unlocked one. For example, finishing stage 4 with 4 unlocked raises the value to
				// 5, while replaying stage 2 leaves it unchanged.
				if (currentStageId == LevelMapScreen.getUnlockedLevel()) {
					LevelMapScreen.setUnlockedLevel(currentStageId + 1);
				}
				LevelMapScreen.selectNextLevel();
				if (levelMapScreen == null) {
					levelMapScreen = new LevelMapScreen();
				}
				System.out.println("                         NO");
				levelMapScreen.setCallback(260, this);
				LevelMapScreen.loadImages();

				GameCanvas.pushScreen(levelMapScreen);
			} else if (value == 15) {
				GameCanvas.removeScreen(pointsUploadScreen);
				GameCanvas.clearScreens();
				if (currentStageId == LevelMapScreen.getUnlockedLevel()) {
					LevelMapScreen.setUnlockedLevel(currentStageId + 1);
				}
				LevelMapScreen.selectNextLevel();
				if (levelMapScreen == null) {
					levelMapScreen = new LevelMapScreen();
				}
				levelMapScreen.setCallback(260, this);
				LevelMapScreen.loadImages();
				GameCanvas.pushScreen(levelMapScreen);
			} else if (value == 20) {

				RankScreen.startRanking();
			}
		}

		else if (eventId == 270) {
			// For stage results, 77 opens the in-game menu over the paused screens and 88 ends the
			// stage; any other value is ignored.
			if (value == 77) {
				if (inGameMenuScreen == null) {
					inGameMenuScreen = new MainMenuScreen();
				}
				GameCanvas.setScreensPaused(true);
				inGameMenuScreen.setCallback(290,
						this);

				MainMenuScreen.init();

				GameCanvas.pushScreen(inGameMenuScreen);
			} else if (value == 88) {
				GameCanvas.clearScreens();

				// With GameStage.scoreReset set, the stage ends on the points-upload screen
				// instead of the level map.
				if (GameStage.scoreReset) {
					GameCanvas.removeScreen(stageScreen);
					GameCanvas.removeScreen(loadingScreen);
					pointsUploadScreen = null;
					if (pointsUploadScreen == null) {
						pointsUploadScreen = new PointsUploadScreen();
					}
					pointsUploadScreen.setCallback(330, this);
					PointsUploadScreen.state = PointsUploadScreen.STATE_CONFIRM;
					GameCanvas.pushScreen(pointsUploadScreen);
				} else {
					if (currentStageId == LevelMapScreen
							.getUnlockedLevel()) {
						LevelMapScreen.setUnlockedLevel(currentStageId + 1);
					}
					LevelMapScreen.selectNextLevel();
					if (levelMapScreen == null) {
						levelMapScreen = new LevelMapScreen();
					}
					levelMapScreen.setCallback(260,
							this);
					LevelMapScreen.loadImages();
					GameCanvas.pushScreen(levelMapScreen);
				}
			} else {
				return;
			}
		} else if (eventId == 290) {
			if (text.equals("QQ社区")) {
				RankScreen.startRanking();
			} else if (text.equals("继续游戏")) {
				// Resuming removes only the in-game menu and clears the pause flag on every screen
				// left.
				GameCanvas.removeScreen(inGameMenuScreen);
				GameCanvas.setScreensPaused(false);
			} else if (text.equals("游戏设置")) {
				if (settingsScreen == null) {
					settingsScreen = new MusicVolumeScreen();
				}
				settingsScreen
						.setCallback(241, this);
				settingsScreen.loadAssets();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(settingsScreen);
			} else if (text.equals("游戏帮助")) {
				if (helpScreen == null) {
					helpScreen = new InfoScreen();
				}
				helpScreen.setCallback(252,
						this);
				helpScreen.buildControlsPage();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(helpScreen);
			} else if (text.equals("关于我们")) {
				if (helpScreen == null) {
					helpScreen = new InfoScreen();
				}
				helpScreen.setCallback(253,
						this);
				helpScreen.buildAboutPage();
				GameCanvas.setScreensPaused(true);
				GameCanvas.pushScreen(helpScreen);
			} else if (text.equals("回主菜单")) {
				// Going back to the main menu reuses the exit dialog in menu mode, which reports
				// under 300.
				GameCanvas.setScreensPaused(true);
				GameCanvas.removeScreen(exitScreen);
				exitScreen = null;
				if (exitScreen == null) {
					exitScreen = new ExitDialogScreen();
				}
				exitScreen.quitMode = false;
				exitScreen.menuMode = true;
				exitScreen.loadLogo();
				exitScreen.setCallback(300, this);
				GameCanvas.pushScreen(exitScreen);
			}
		}

	}

	/**
	 * Stays true until the first call to update performs the one-time setup.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Set by pauseGame and consumed by the next update.
	 */
	private static boolean gamePaused;
	public static boolean gameActive;
	/**
	 * These are the ids for the stage-loading exchange: the canvas fires 100 each frame, and the
	 * stage fires 150 with its percent.
	 */
	private static int stageTimerEvent = 100;
	private static int stageLoadEvent = 150;

	/**
	 * Holds the last percent reported through stageLoadEvent.
	 */
	private static int loadPercent;
	public BeginMidlet midlet;
	private GameCanvas canvas;
	private PauseScreen pauseScreen;
	private SoundPromptScreen soundPromptScreen;
	private SplashScreen splashScreen;
	private MenuScreen menuScreen;
	private MusicVolumeScreen settingsScreen;
	private InfoScreen helpScreen;
	private LevelMapScreen levelMapScreen;
	private GameStage stageScreen;
	private LoadingScreen loadingScreen;
	private MainMenuScreen inGameMenuScreen;
	/**
	 * The stage id chosen on the level map, used for unlocking and for the stage-30 case.
	 */
	public static int currentStageId;
	private Image nameImage;
	private Image logoImage;
	private ExitDialogScreen exitScreen;
	private LogoScreen logoScreen;

	/**
	 * GameCanvas.run reads and clears these flags after its loop ends to decide which URL to open.
	 */
	public static boolean gameCenterOpen = false;
	public static boolean gameCenterShareOpen = false;

	private ExitConfirmScreen gameCenterScreen;
	private RankScreen rankScreen;
	private PointsUploadScreen pointsUploadScreen;
	private DownloadScreen moreGamesScreen;

	/**
	 * Empty means no error; any other text makes GameCanvas.paint show only this message.
	 */
	public static String errorMessage = "";

}
