/*
 * Builds a pool of RewardBubbles from IniFile keys and releases them one at a time on a timer.
 * load reads the count, x range, period and each bubble's kind, hides every bubble and places them
 * evenly along the range, 27 below GameStage.spawnY. draw renders all bubbles, then after each
 * elapsed period advances a rotating index and activates the first hidden bubble at or after it.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.screen.GameStage;
import basic.IniFile;

public final class RewardManager {
	public static Vector rewards = new Vector();
	private static int minX, maxX;
	private static long createTime;
	private static long passTime = 0;
	private static int currentSprite = 0;
	private static int rewardSize;

	public static void load(IniFile iniFile) {
		RewardBubble.loadImages();
		rewardSize = iniFile.getInt("Reward_Size", 0);
		passTime = 0;
		rewards.removeAllElements();

		// With a zero count, the range and period keep values from any earlier load, and draw
		// returns early on the empty vector.
		if (rewardSize == 0) return;

		minX = iniFile.getInt("Reward_min_x", 0);
		maxX = iniFile.getInt("Reward_max_x", 0);
		createTime = iniFile.getInt("Reward_create_time", 0);

		int interval = (maxX - minX) / rewardSize;
		for (int i = 0; i < rewardSize; i++) {
			RewardBubble reward = new RewardBubble();
			reward.setKind(iniFile.getInt("Reward_" + i, 0));
			reward.hide(0);

			reward.setTarget(minX + i * interval, GameStage.spawnY + 27);
			reward.moveToTarget();
			rewards.addElement(reward);
		}
	}

	public static void draw(Graphics g, long deltaTime, int xx, int yy) {
		int size = rewards.size();
		if (size == 0) return;

		for (int i = 0; i < size; i++) {
			RewardBubble reward = (RewardBubble)rewards.elementAt(i);
			reward.draw(g, deltaTime, xx, yy);
		}

		passTime += deltaTime;
		if (passTime >= createTime) {
			passTime = 0;

			size = rewards.size();
			currentSprite++;
			// Wraps against rewardSize, which equals the vector size after load. The scan below
			// does not wrap, so if every bubble from currentSprite onward is active, none is
			// released.
			if (currentSprite >= rewardSize)
				currentSprite = 0;

			for (int i = currentSprite; i < rewardSize; i++) {
				RewardBubble reward = (RewardBubble)rewards.elementAt(i);
				if (reward.getState() == 0) {
					reward.moveToTarget();
					reward.activate();
					return;
				}
			}
		}
	}
}
