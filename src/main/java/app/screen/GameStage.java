/*
 * Runs one stage of a fish game in which bigger fish eat smaller ones. runLoadStep builds the map,
 * hazards, fish, boss and three switchable heroes, and each step asks the parent for the next one.
 * draw then updates and paints each frame. While the visible flag is clear, draw resolves bites,
 * torpedo, jellyfish and reward contacts against fishList, then moves the camera onto the active
 * leader. onEvent answers three listener ids: 10 paints shells and fish, 20 handles hero swaps and
 * stage clear, and 30 handles shell events. Leader loss, the respawn countdown, shake and the
 * clear sequence live in static fields shared by draw, onEvent and saveLeaderPosition.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.view.BubbleEffect;
import app.view.Fish;
import app.view.Hero;
import app.view.HudBar;
import app.view.SceneRenderer;
import app.view.SparkPool;
import app.view.TimedFish;
import basic.ActionListener;
import basic.Assets;
import basic.Bits;
import basic.GameConfig;
import basic.GameFlow;
import basic.IniFile;
import basic.RecordStorage;
import basic.TextUtil;
import basic.Widget;
import gameui.Jellyfish;
import gameui.JellyfishManager;
import gameui.LevelData;
import gameui.RewardBubble;
import gameui.RewardManager;
import gameui.ScorePopupManager;
import gameui.ShellEffect;
import gameui.ShellManager;
import gameui.TextImages;
import gameui.TileMapLayer;
import gameui.Torpedo;
import gameui.TorpedoManager;

/**
 * Registers itself as a listener under ids 10 (backdrop), 20 (HudBar), 30 (ShellEffect) and 60
 * (boss).
 */
public final class GameStage extends Widget implements ActionListener {

	/**
	 * Background
	 */
	private TileMapLayer backdrop;

	/**
	 * camera
	 */
	private int cameraX;

	private int minCameraX;

	/**
	 * Upper camera limit in world pixels, set in step 0 to twice the map's excess over the screen;
	 * draw clamps cameraX to 0..maxCameraX.
	 */
	private int maxCameraX;

	private int cameraY;

	private int minCameraY;

	/**
	 * Same rule as maxCameraX, using map and screen heights.
	 */
	private int maxCameraY;

	/**
	 * blink
	 */
	private static long blinkTimer = 0;

	/**
	 * Must be set through setSettings before runLoadStep(0), since most load steps read it.
	 */
	private IniFile settings;

	/**
	 * World width that fish and heroes are bounded to: maxCameraX plus one screen width.
	 */
	private static int spawnX;

	/**
	 * World height, built the same way from maxCameraY; being static, it is overwritten by the
	 * next step 0.
	 */
	public static int spawnY;

	/**
	 * gameHeros
	 */
	private Hero activeLeader;

	/**
	 * The three heroes are built in step 99; onEvent events 2 and 3 make the second or third one
	 * active.
	 */
	private Hero leaderOne;

	private Hero leaderTwo;

	private Hero leaderThree;

	/**
	 * gameFishs
	 */
	private Vector fishList = new Vector();

	/**
	 * graphics
	 */
	private Graphics graphics;

	/**
	 * countdown
	 */
	private static boolean countdownActive = false;

	/**
	 * Milliseconds since the leader was lost; draw adds delta only while countdownActive and acts
	 * at 3000.
	 */
	private static long countdownElapsed = 0;

	/**
	 * Where the leader was when lost, so the respawn puts it back on the same spot.
	 */
	private static int savedLeaderX = 0, savedLeaderY = 0;

	/**
	 * shake
	 */
	private static long shakeElapsed = 0;

	/**
	 * While true, draw jitters the backdrop by up to 2 pixels each way until shakeElapsed reaches
	 * 500 ms.
	 */
	private static boolean shaking = false;

	/**
	 * gameBoss
	 */
	private TimedFish boss;

	/**
	 * Read from Boss_wait_time and passed to boss.arm.
	 */
	private int bossWaitTime;

	/**
	 * flags
	 */
	private boolean needsClear;

	/**
	 * hudBar
	 */
	private static Image hudImage;

	/**
	 * completeFlag
	 */
	private static boolean stageCleared;

	/**
	 * Milliseconds since the stage was cleared; after 2000 the result is saved and the parent is
	 * told to move on.
	 */
	private static long clearElapsed;

	private static boolean gameOver;

	/**
	 * score
	 */
	public static boolean scoreReset = true;

	/**
	 * HudBar events reach onEvent with layer 20.
	 */
	public final void startScene() {
		HudBar.loadResources();
		HudBar.setListener(20,this);
	}

	public final void setSettings(IniFile settings) {
		this.settings = settings;
	}

	/**
	 * The shake ends once shakeElapsed reaches 500 ms, so duration works as a head start: 0 shakes
	 * a full 500 ms, 300 only 200 ms.
	 */
	private static void startShake(int duration) {
		GameStage.shaking = true;
		GameStage.shakeElapsed = duration;
	}

	/**
	 * Loads the stage one step at a time; each step triggers the next one.
	 * @param step
	 */
	public final void runLoadStep(int step) {
		if (step == 0) {

			backdrop = new TileMapLayer();
			backdrop.resetOffset(0, 0);
			// Registers this stage under id 10, the layer onEvent answers by drawing shells and
			// fish.
			backdrop.setListener(10, this);
			backdrop.load(settings.getString("background", ""));

			minCameraX = 0;
			// Example: a 400 px wide map on a 240 px screen gives (400 - 240) << 1 = 320.
			maxCameraX = (backdrop.getMapWidth() - GameConfig.screenWidth) << 1;
			minCameraY = 0;
			maxCameraY = (backdrop.getMapHeight() - GameConfig.screenHeight) << 1;
			// With that example, spawnX = 320 + 240 = 560.
			spawnX = maxCameraX + GameConfig.screenWidth;
			spawnY = maxCameraY + GameConfig.screenHeight;

			gameOver = false;
			stageCleared = false;

			GameStage.hudImage = Assets.loadImage("/menu.png");
			SparkPool.loadSparks(30);
			ScorePopupManager.load(10);
			BubbleEffect.init(30);

			HudBar.loadConfig(settings);
			// Asks the parent for step 10. Each later step does the same with the next number, up
			// to 99, which sends 100.
			parent.onEvent(this.layer, 10, 0, null);
		} else if (step == 10) {

			LevelData.load(settings);

			//魚雷
			int torpedoSize = settings.getInt("Torpedo_Size", 0);
			// A zero or missing Torpedo_Size still calls spawn(0), so every load gives the manager
			// a count.
			if (torpedoSize > 0) {
				int minX = settings.getInt("Torpedo_min_x", 0);
				int maxX = settings.getInt("Torpedo_max_x", 0);
				int minY = settings.getInt("Torpedo_min_y", 0);
				int maxY = settings.getInt("Torpedo_max_y", 0);
				int createTime = settings.getInt("Torpedo_create_time", 0);

				// X bounds go to setSpawnRange, Y bounds to setOrigin.
				TorpedoManager.setSpawnRange(minX, maxX);
				TorpedoManager.setOrigin(minY, maxY);
				TorpedoManager.setInterval(createTime);
				TorpedoManager.spawn(torpedoSize);
			}else {
				TorpedoManager.spawn(0);
			}

			parent.onEvent(this.layer, 20, 0, null);
		}  else if (step == 20) {//水母妖事件

			int jellyfishSize = settings.getInt("Jellyfish_Size", 0);
			// Same pattern as the torpedoes: no jellyfish size still calls load(0).
			if (jellyfishSize > 0) {
				int minX = settings.getInt("Jellyfish_min_x", 0);
				int maxX = settings.getInt("Jellyfish_max_x", 0);
				int createTime = settings.getInt("Jellyfish_create_time", 0);

				JellyfishManager.setRange(minX, maxX);
				JellyfishManager.setInterval(createTime);
				JellyfishManager.load(jellyfishSize);
			}else {
				JellyfishManager.load(0);
			}
			parent.onEvent(this.layer, 30, 0, null);
		}else if (step == 30) {

			SceneRenderer.asleepSprite= Assets.loadSpriteImage("/asleep.sprite", "/asleep.png");
			parent.onEvent(this.layer, 40, 0, null);
		}else if (step == 40) {

			RewardManager.load(settings);
			parent.onEvent(this.layer, 50, 0, null);
		} else if (step == 50) {

			// Steps 50, 70 and 90 load nothing and only pass control on.
			parent.onEvent(this.layer, 60, 0, null);
		} else if (step == 60) {

			ShellEffect.setListener(30, this);
			ShellManager.load(settings);
			parent.onEvent(this.layer, 70, 0, null);
		} else if (step == 70) {

			parent.onEvent(this.layer, 80, 0, null);
		}else if (step == 80) {

			// Empties the list so that running step 80 again does not stack fish.
			fishList.removeAllElements();

			final Vector fishTypes = new Vector();
			Fish fish;

			int fishTypeNum = settings.getInt("Fish_type_num", 0);

			for (int i = 0; i < fishTypeNum; i++) {

				// One template per type. Its bounds let fish swim 100 px past each side of the
				// world width.
				fish = new Fish();
				fish.loadConfig(settings.getString("Type_" + i + "_id", ""));
				fish.setBounds(-100, spawnX + 100, 0,
						spawnY);
				fish.startSwimLeft();
				fishTypes.addElement(fish);
			}

			int totalFish = settings.getInt("Total_fish_num", 0);
			for (int i = 0; i < totalFish; i++) {
				int fishType = settings.getInt("Fish_" + i + "_index", 0);
				// Fish_i_index picks a template; a value at or above Fish_type_num makes elementAt
				// throw.
				fish = (Fish) fishTypes.elementAt(fishType);
				fish = fish.copy();
				// Each fish starts at a random spot inside the world, 0..spawnX by 0..spawnY.
				fish.setPosition(TextUtil.randomInt(0,spawnX),
						TextUtil.randomInt(0, spawnY));
				fishList.addElement(fish);
			}

			int boss = settings.getInt("Boss", 0);
			// A boss exists only when Boss is exactly 1.
			if (boss == 1) {

				this.boss = new TimedFish();
				this.boss.loadConfig(settings.getString("Boss_id", ""));
				this.boss.setBounds(0,spawnX,0,spawnY);
				int minY = settings.getInt("Boss_min_y", 0);
				int maxY = settings.getInt("Boss_max_y", 0);
				this.boss.setYRange(minY, maxY);
				int startX = settings.getInt("Boss_site_x", 0);
				int destX = settings.getInt("Boss_target_x", 0);
				this.boss.setX(startX);
				this.boss.setTargetX(destX);
				String dir = settings.getString("Boss_dir", "");
				// Any other Boss_dir value leaves the facing the TimedFish already has.
				if (dir.equals("left")) {
					this.boss.faceLeft();
				} else if (dir.equals("right")) {
					this.boss.faceRight();
				}
				this.bossWaitTime = settings.getInt("Boss_wait_time", 0);
				this.boss.arm(this.bossWaitTime);
				this.boss.setEventListener(60, this);
				// Appended after the regular fish, so draw's backward outer loop tests it before
				// them and it can bite any of them with a lower level.
				fishList.addElement(this.boss);
			} else {
				this.boss = null;
			}
			parent.onEvent(this.layer, 90, 0, null);
		} else if (step == 90) {

			parent.onEvent(this.layer, 99, 0, null);

		} else if (step == 99) {

			this.leaderOne = new Hero();
			// Each static energy load is paired with, and runs right before, one hero's
			// loadConfig.
			Hero.loadEnergyConfig("/leaderFish/leaderFishEnengy111.txt");
			this.leaderOne.loadConfig("/fish111/fishId111.txt");
			this.leaderOne.setBounds(0, spawnX, 0,spawnY);
			this.leaderOne.startSwimLeft();

			this.leaderTwo = new Hero();
			Hero.loadEnergyConfig("/leaderFish/leaderFishEnengy121.txt");
			this.leaderTwo.loadConfig("/fish121/fishId121.txt");
			this.leaderTwo.setBounds(0, spawnX, 0,
					spawnY);
			this.leaderTwo.startSwimLeft();

			this.leaderThree = new Hero();
			Hero.loadEnergyConfig("/leaderFish/leaderFishEnengy131.txt");
			this.leaderThree.loadConfig("/fish131/fishId131.txt");
			this.leaderThree.setBounds(0, spawnX, 0,spawnY);
			this.leaderThree.startSwimLeft();

			// Only leaderOne enters fishList here; the other heroes join through onEvent swaps.
			activeLeader = this.leaderOne;
			activeLeader.startSwimLeft();
			activeLeader.stopSpeedUp();

			// While Hero is invincible, draw's checks skip the fish in phase 100.
			Hero.startInvincible();
			activeLeader.setPosition((GameConfig.screenWidth / 2), (GameConfig.screenHeight / 3));
			parent.onEvent(this.layer, 100, 0, null);

			// Inserted at its level position, so it bites and draws in line with the other fish.
			final int insertPosition = this.findInsertIndex(activeLeader
					.getLevel());
			fishList.insertElementAt(activeLeader,
					insertPosition);
			TextImages.loadGlyphs();
		}
	}

	/**
	 * Returns the index of the first entry whose level is above level, or size if none, so every
	 * entry before that index has a level no higher. Levels [1, 2, 2, 4] with level 2 give index
	 * 3.
	 */
	private int findInsertIndex(int level) {
		final int size = fishList.size();
		for (int i = 0; i < size; i++) {
			if (((Fish) fishList.elementAt(i)).getLevel() > level) {
				return i;
			}
		}
		return size;
	}

	/**
	 * Saves the leader's spot for the respawn, sends it off with startLeaving and restarts draw's
	 * 3000 ms countdown from zero.
	 */
	private void saveLeaderPosition() {
		GameStage.savedLeaderX = this.activeLeader.getPosX();
		GameStage.savedLeaderY = this.activeLeader.getPosY();
		this.activeLeader.startLeaving();
		GameStage.countdownActive = true;
		GameStage.countdownElapsed = 0;
	}

	/**
	 * Updates the stage and draws one frame.
	 * @param graphics
	 * @param delta
	 */
	public final void draw(Graphics graphics, long delta) {

		// When visible is set, the frame is frozen: delta becomes 0, so timers do not advance, and
		// the update block is skipped, but drawing still runs.
		if (this.visible) {
			delta = 0L;
		}

		SceneRenderer.advancePending = true;
		// Kept so that onEvent's layer 10 branch draws with this frame's Graphics.
		this.graphics = graphics;

		if (!this.visible) {

			Fish fish;
			Fish fishOther;
			// After the stage is cleared, bites stop, but torpedoes, jellyfish and rewards are
			// still checked.
			if (!stageCleared) {
				//大鱼吃小鱼
				for (int size = fishList.size(), i = size - 1; i >= 0; i--) {

					// Walks fishList from the end. Each fish tests only the entries before it and
					// bites only those of strictly lower level.
					fish = (Fish) fishList.elementAt(i);
					fish.update(delta);

					//fish起初不在屏幕中，无法进行接下来的判断
					if (fish.isActive() && !fish.isCaught()) {

						// Level 0 fish never bite.
						if (fish.getLevel() > 0) {
							for (int j = i - 1; j >= 0; j--) {

								fishOther = (Fish) fishList.elementAt(j);
								// Phase 100 marks the leader, as the torpedo check notes; it
								// cannot be bitten while Hero is invincible.
								if (fishOther.getPhase() == 100 && Hero.isInvincible()) {
									continue;
								}

								//if active
								if (fishOther.isActive()&& fish.getLevel() > fishOther.getLevel()
										) {

									// eyeHits decides a bite. The biter plays startHurt, and a
									// bitten leader goes through saveLeaderPosition instead of
									// being eaten.
									if (fish.eyeHits(fishOther)){	//collides

										fish.startHurt();
										if (fishOther.getPhase() == 100) {
												saveLeaderPosition();
										} else {
											fishOther.startBeingEaten(fish);
										}

										BubbleEffect.attachBubbles(fish, 5);

										//被杀掉增加分
										if (fish.getPhase() == 100) {
											// Only the leader scores. The popup goes to screen
											// coordinates by subtracting the camera.
											HudBar.addProgress(fishOther.getScore());
											ScorePopupManager.spawn(fishOther.getScore(),fishOther.getPosX() - cameraX, fishOther.getPosY() - cameraY);
										}
										// At most one bite per fish per frame.
										break;
									} else if(fishOther.collidesWith(fish)
											&& fishOther.getPhase() != 100
											&& !fishOther.isCaught()){

										// Body contact without a bite only flashes the lower-level
										// fish, and never the leader or a caught fish.
										fishOther.startFlash();
									}
								}
							}
						}
					}
				}
			}

			Torpedo torpedoEntity;
			// a torpedo hit ends the torpedo checks for this frame
			torpedoLoop:
			for (int i = 0; i < TorpedoManager.torpedoes.size(); i++) {

				// The torpedo box is 42 x 41 at its x, y and is tested against each fish body,
				// starting from the end of fishList.
				torpedoEntity = (Torpedo) TorpedoManager.torpedoes.elementAt(i);
				if (torpedoEntity.isMoving()) {
					for (int j = fishList.size() - 1; j >= 0;j--) {

						fish = (Fish) fishList.elementAt(j);
						if (fish.getPhase() == 100 && Hero.isInvincible()) {
							continue;
						}
						if (TextUtil.intersects(torpedoEntity.getX(), torpedoEntity.getY(), 42, 41,
								fish.getPosX(), fish.getPosY(),fish.getBodyWidth(),fish.getBodyHeight())) {

							BubbleEffect.emitRisingBubbles(torpedoEntity.getX() + 20, torpedoEntity.getY()
									+ 20, 10, 200);
							// init resets the torpedo. The labelled break ends all torpedo checks
							// for the frame, so only one torpedo lands per frame.
							torpedoEntity.init();
							// A zero head start gives a full 500 ms shake.
							GameStage.startShake(0);
							if (fish.getPhase() != 100) {	//!=leader
								// A non-leader fish leaves the scene; the leader is lost and
								// respawns after the countdown.
								fish.startLeaving();
							} else {
								saveLeaderPosition();
							}
							break torpedoLoop;
						}
					}
				}
			}
			// Every active jellyfish catches every active fish overlapping its 28 x 50 box, with
			// no break, so one jellyfish can catch several fish in a frame.
			for (int m = 0; m < JellyfishManager.jellyfish.size(); m++) {

				final Jellyfish jelly = (Jellyfish) JellyfishManager.jellyfish.elementAt(m);
				if (!jelly.isActive()) {
					continue;
				}
				for (int j = fishList.size() - 1; j >= 0; j--) {

					final Fish target = (Fish) fishList.elementAt(j);
					if (target.getPhase() == 100 && Hero.isInvincible()) {
						continue;
					}
					if (!target.isActive()) {
						continue;
					}
					if (TextUtil.intersects(jelly.getX(), jelly.getY(), 28, 50,
							target.getPosX(), target.getPosY(),target.getBodyWidth(),target.getBodyHeight())) {
						target.startCaught();
					}
				}
			}
			// Rewards in state 0 are skipped. The others take effect when their 26 x 27 box meets
			// the leader's body, then hide(0).
			for (int m = 0; m < RewardManager.rewards.size(); m++) {

				final RewardBubble reward = (RewardBubble) RewardManager.rewards.elementAt(m);
				if (reward.getState() == 0) {
					continue;
				}
				// An inactive leader collects nothing, so the loop stops.
				if (!activeLeader.isActive()) {
					break;
				}
				if (TextUtil.intersects(reward.getX(), reward.getY(), 26, 27,
						activeLeader.getPosX(), activeLeader.getPosY(),activeLeader.getBodyWidth(),activeLeader.getBodyHeight())) {
					BubbleEffect.attachBubbles(activeLeader, 5);
					if (reward.getState() == 1) {
						HudBar.addProgress(100);
						ScorePopupManager.spawn(100, reward.getX()	- cameraX, reward.getY() - cameraY);
					} else if (reward.getState() == 4) {
						HudBar.increaseLives(1);//生命
						// Four sparks at the corners of the reward box shifted 17 px left: (x-17,
						// y), (x+9, y+27), (x+9, y) and (x-17, y+27).
						SparkPool.emitSpark(reward.getX() - 17,reward.getY(), 0, 0);
						SparkPool.emitSpark(reward.getX() - 17 + 26, reward.getY() + 27, 0, 0);
						SparkPool.emitSpark(reward.getX() - 17 + 26, reward.getY(), 0, 0);
						SparkPool.emitSpark(reward.getX() - 17, reward.getY() + 27, 0, 0);
					} else if (reward.getState() == 3) {
						// State 3 catches every non-leader fish, shakes for 200 ms and asks for
						// one white frame through needsClear.
						for (int j = fishList.size() - 1; j >= 0; j--) {
							final Fish target = (Fish) fishList.elementAt(j);
							if (target.getPhase() == 100) {
								continue;
							}
							target.startCaught();
						}
						GameStage.startShake(300);
						needsClear = true;
					} else if (reward.getState() == 5) {
						// State 5 gives invincibility only; state 2 adds a speed-up as well.
						Hero.startInvincible();
					} else if (reward.getState() == 2) {
						Hero.startInvincible();
						Hero.startSpeedUp();
					}
					reward.hide(0);
				}
			}
			{

				// Centres the camera on the leader's body, then clamps it. Leader x 500, width 40,
				// screen 240 gives 500 + 20 - 120 = 400, cut to 320 when maxCameraX is 320. An
				// inactive leader leaves the camera where it was.
				if (activeLeader.isActive()) {
					cameraX = activeLeader.getPosX()+ (activeLeader.getBodyWidth() / 2)	- (GameConfig.screenWidth / 2);
					if (cameraX < 0) {
						cameraX = 0;
					}
					if (cameraX > maxCameraX) {
						cameraX = maxCameraX;
					}
					cameraY = activeLeader.getPosY()+ (activeLeader.getBodyHeight() / 2)	- (GameConfig.screenHeight / 2);
					if (cameraY < 0) {
						cameraY = 0;
					}
					if (cameraY > maxCameraY) {
						cameraY = maxCameraY;
					}
				}
				// If the first flag is set, it is consumed and the parent gets event 77; otherwise
				// the second flag is consumed and its result ignored.
				if (Bits.consume(524288)) {
					parent.onEvent(layer, 77, 0, null);
				}	else
					Bits.consume(0x40000);
			}
		}
		//震屏
		if (GameStage.shaking) {
			// A new random offset each frame shifts the backdrop drawn next.
			graphics.translate(TextUtil.randomInt(-2, 2),
					TextUtil.randomInt(-2, 2));
			// delta accumulates until it reaches 500 ms.
			if ((GameStage.shakeElapsed += delta) >= 500L) {
				GameStage.shakeElapsed = 0;
				GameStage.shaking = false;
			}
		}
		//绘制背景
		backdrop.draw(graphics, delta, cameraX, cameraY);
		// Resets translation to the origin, so the HUD and every later layer are drawn without the
		// shake offset.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());	//原坐标
		//绘制MENU
		HudBar.draw(graphics);
		//绘制漩涡大圆泡
		RewardManager.draw(graphics, delta, cameraX, cameraY);
		//show score scores class
		ScorePopupManager.update(graphics, delta);

		{
			// Short-circuit: time only adds up while a countdown runs. At 3000 ms, a spare life
			// respawns the leader at its saved spot, idle facing left and invincible. With no
			// lives left, the parent gets event 230 with a text message.
			if (GameStage.countdownActive
					&& (GameStage.countdownElapsed += delta) >= 3000L) {

				GameStage.countdownActive = false;
				if (HudBar.getLives() > 0) {
					HudBar.decreaseLives(1);
					activeLeader.setPosition(GameStage.savedLeaderX,
							GameStage.savedLeaderY);
					activeLeader.setVisible(true);

					this.activeLeader.idleLeft();
					Hero.startInvincible();

				} else {
					parent.onEvent(230, 0, 0, "开始游戏");
				}
			}
		}
		//火花
		SparkPool.renderSparks(graphics, delta, cameraX,
				cameraY);
		//绘制气泡
		BubbleEffect.drawBubbles(graphics, delta, cameraX,
				cameraY);
		//绘制水母
		JellyfishManager.draw(graphics, 	delta,cameraX, cameraY);
		//绘制鱼雷鱼
		TorpedoManager.drawAll(graphics, delta,cameraX, cameraY);
		//菜单图标
		graphics.setClip(GameConfig.screenWidth - 53, GameConfig.screenHeight - 30, 53, 30);
		// Anchor 20 is Graphics.TOP | LEFT. The clip limits drawing to the 53 x 30 corner and
		// stays set until the white flash resets it, unless a later call changes it.
		graphics.drawImage(GameStage.hudImage,GameConfig.screenWidth - 53, GameConfig.screenHeight - 30, 20);

		//show prop text (score gift and next stage)
		if (GameStage.stageCleared) {
			// Centres a 136 x 110 box; stage 30 gets its own final message.
			int winX = (GameConfig.screenWidth - 136) / 2;
			int winY = (GameConfig.screenHeight - 110) / 2;
			if (GameFlow.currentStageId==30) {
				TextImages.drawText(graphics, "游戏通关",winX, winY, 30,0);
			}else {
				TextImages.drawText(graphics, "游戏过关!",winX, winY, 30,0);
			}

			GameStage.clearElapsed += delta;
			// Cycles between 0 and 200 ms.
			if ((GameStage.blinkTimer += delta) >= 200) {
				GameStage.blinkTimer = 0;
			}

				// After 2000 ms of the clear screen, the stored stage is read into savedStage
				// first, because saveScore compares it with the current stage to decide the bonus.
				if (GameStage.clearElapsed > 2000) {
					GameStage.clearElapsed = 0;

					if (RecordStorage.exists("stageRms")) {
						RecordStorage.openForRead("stageRms");
						savedStage = RecordStorage.readInt();
						RecordStorage.close();
					}

					// Stage 30 stores 30 and sends event 305. Other stages store
					// LevelMapScreen.unlockedLevel and send event 88 on this layer.
					if (GameFlow.currentStageId == 30) {
						saveScore();
						RecordStorage.openForWrite("stageRms");	//保存关卡
						RecordStorage.writeInt(30);
						RecordStorage.save();
						parent.onEvent(305, 0, 0, null);

					} else {
						saveScore();
						RecordStorage.openForWrite("stageRms");	//保存关卡
						RecordStorage.writeInt(LevelMapScreen.unlockedLevel);
						RecordStorage.save();
						parent.onEvent(layer, 88, 0, null);
					}

					needsClear = false;
				}
			}
			// A single full-screen white frame set by reward state 3; the clip must be reset
			// first, since it still covers only the menu corner.
			if (needsClear) {
				graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				needsClear = false;
			}
		}

	private int savedStage=0;
	/**
	 * Adds this stage's result to the stored total: a 1000 bonus, plus a fifth of HudBar.score,
	 * capped at 50000. It also sets scoreReset.
	 */
	private void saveScore() {

		GameStage.scoreReset = true;
		int clearBonus = 0;
		// The bonus is 0 when savedStage is at or past this stage. Example: savedStage 5 replaying
		// stage 3 gets 0; savedStage 2 clearing stage 3 gets 1000.
		if (savedStage >= GameFlow.currentStageId&& (savedStage != 0 || GameFlow.currentStageId != 1)) {
			clearBonus= 0;}
		else {
			clearBonus= 1000;}
		//得分
		if (RecordStorage.exists("SCORE")) {
			RecordStorage.openForRead("SCORE");
			PointsUploadScreen.score = RecordStorage.readInt();
			RecordStorage.close();
		}
		//上限50000
		PointsUploadScreen.score = Math.min(50000, PointsUploadScreen.score + (clearBonus + HudBar.score / 5));

		System.out.println("NewTime  :    "+clearBonus);
		System.out.println("UploadMark.showMark :    "+PointsUploadScreen.score);


		// The capped total is written back. Example: stored 49000, bonus 1000 and HudBar.score
		// 2500 give 49000 + 1000 + 500 = 50500, saved as 50000.
		RecordStorage.openForWrite("SCORE");
		RecordStorage.writeInt(PointsUploadScreen.score);
		RecordStorage.save();

	}

	/**
	 * @see basic.ActionListener#onEvent(int, int, int,
	 *      java.lang.String)
	 */
	public final void onEvent(int layer, int eventId, int param, String message) {

		// Layer 20 comes from HudBar. Events 2 and 3 swap in another hero at the current leader's
		// spot and facing, and event 10 starts the clear sequence.
		if (layer == 20) {

			if (eventId == 2) {
				this.fishList.removeElement(this.activeLeader);
				// Direction 1 maps to idleLeft; any other value maps to idleRight.
				if (this.activeLeader.getDirection() == 1) {
					this.leaderTwo.idleLeft();
				} else {
					this.leaderTwo.idleRight();
				}
				// The position must be read from the outgoing leader before activeLeader is
				// replaced.
				this.leaderTwo.setPosition(this.activeLeader.getPosX(),
						this.activeLeader.getPosY());
				this.activeLeader = this.leaderTwo;
				// The outgoing hero was removed first, so it does not stay in fishList. The new
				// one goes to its level position.
				this.fishList.insertElementAt(this.activeLeader, this.findInsertIndex(this.activeLeader.getLevel()));

				return;

			} else if (eventId == 3) {
				this.fishList.removeElement(this.activeLeader);
				if (this.activeLeader.getDirection() == 1) {
					this.leaderThree.idleLeft();
				} else {
					this.leaderThree.idleRight();
				}
				this.leaderThree.setPosition(this.activeLeader.getPosX(),
						this.activeLeader.getPosY());
				this.activeLeader = this.leaderThree;
				this.fishList.insertElementAt(this.activeLeader, this.findInsertIndex(this.activeLeader.getLevel()));

				return;
			}else if (eventId == 10) {
				Hero.startInvincible();
				// draw then stops bites and, after 2000 ms, saves and leaves the stage.
				GameStage.stageCleared = true;
				GameStage.clearElapsed = 0;
				return;
			}

		} else if (layer == 30) {
				// Layer 30 comes from ShellEffect, and every shell is checked. Event 3 makes
				// shells in state 30 bubble, event 4 is a pearl pickup and event 1 is a clap.
				for (int i = 0; i < ShellManager.shells.size(); i++) {
					final ShellEffect shellEntity = (ShellEffect) ShellManager.shells
							.elementAt(i);
					if (eventId == 3) {
						if (shellEntity.getState() == 30) {
							BubbleEffect.emitBubbles(shellEntity.getX() + 30,shellEntity.getY() - 30, 7);
						}
					} else if (eventId == 4) {
						// The pearl box is 22 x 22 at (x+20, y-35), tested against the leader's
						// mouth point sized by its left-eye width and height. Type 1 gives 50
						// points, type 2 gives 100, and the pearl is then cleared.
						if (this.activeLeader.isActive()
								&& TextUtil.intersects(
										shellEntity.getX() + 20, shellEntity.getY() - 35, 22,
										22,this.activeLeader.getMouthX(),this.activeLeader.getMouthY(), this.activeLeader.getLeftEyeWidth(),this.activeLeader.getLeftEyeHeight())) {

							if (shellEntity.getPearlType() == 1) {
								HudBar.addProgress(50);
								ScorePopupManager.spawn(50, shellEntity.getX() + 10 - this.cameraX, shellEntity.getY() - 30 - this.cameraY);
								BubbleEffect.emitBubbles(shellEntity.getX()
										+ 30, shellEntity.getY() - 30, 5);
								this.activeLeader.startHurt();
								shellEntity.clearPearl();
							} else if (shellEntity.getPearlType() == 2) {
								HudBar.addProgress(100);
								ScorePopupManager.spawn(100, shellEntity.getX() + 10 - this.cameraX, shellEntity.getY() - 30 - this.cameraY);
								BubbleEffect.emitBubbles(shellEntity.getX()
										+ 30, shellEntity.getY() - 30, 5);
								this.activeLeader.startHurt();
								shellEntity.clearPearl();
							}
						}
					} else if (eventId == 1) {
						// A shell in state 10 always bubbles. An inactive or invincible leader
						// skips only this shell; otherwise overlap with the 63 x 32 box above the
						// shell loses the leader.
						if (shellEntity.getState() == 10) {	//clap shellEntity

							BubbleEffect.emitBubbles(shellEntity.getX() + 30,
									shellEntity.getY() - 30, 7);
							if (!this.activeLeader.isActive()
									|| Hero.isInvincible()) {
								continue;
							}
							if (TextUtil.intersects(shellEntity.getX(),
									shellEntity.getY() - 32, 63, 32,
									this.activeLeader.getPosX(), this.activeLeader.getPosY(),
									this.activeLeader.getBodyWidth(), this.activeLeader.getBodyHeight())) {
								this.saveLeaderPosition();
							}
						}
					}
				}
				return;
		} else if (layer == 10) {

				// eventId passes through to ShellManager.draw and each fish's render. Fish are
				// painted in fishList order, so later entries appear on top, at world position
				// minus camera.
				ShellManager.draw(this.graphics, eventId, this.cameraX,	this.cameraY);
				final int size = fishList.size();
				for (int i = 0; i < size; i++) {
					final Fish fish = (Fish) fishList.elementAt(i);
					fish.render(this.graphics, eventId, fish.getPosX() - cameraX,	fish.getPosY() - cameraY);
				}
				return;
		}
	}

}
