package gameui;

/**
 * This is a pooled entry. timer restarts at 0 on every state change and sums deltaTime.
 */
final class ScorePopup {
	int x, y;
	int state;  //0:free 1:waiting 2:draw num&add 3:fly to score
	int value;
	int timer;
}
