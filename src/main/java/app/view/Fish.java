/*
 * Runs one fish as a state machine driven by update(dt). While idle, a random roll picks a swim, a
 * dash or a turn. Moves go in a straight line from a start point toward a clamped target. When a
 * turn or stun animation ends, its id arrives in onEvent, which finishes that state. Other code
 * pushes the fish into stun, eaten, leaving, caught or flash through the start methods, and asks
 * collidesWith and eyeHits for box overlaps using direction-specific rectangles. loadConfig fills
 * a template fish, and copy clones its settings into new fish that share its rectangles and
 * be-eaten sprites.
 */
package app.view;

import basic.ActionListener;
import basic.GameConfig;
import basic.IniFile;
import basic.Assets;
import basic.TextUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 普通鱼类，继承自BoundedSprite，实现完整的鱼类AI行为。
 * 包含待机、游动、冲刺、转身、眩晕、离开、被吃、被捕获等状态机，
 * 以及碰撞检测、精灵管理、动画播放等功能。
 */
public class Fish extends BoundedSprite implements ActionListener {

	/** 当前状态：0待机 1游动 2冲刺 3转身 4眩晕 5离开 6被吞食 7被捕获 */
    protected int state;

    /** 当前朝向方向：1向左 2向右 */
    protected int direction;

    /** 随机决策阈值：低于此值进入游动 */
    private int swimThreshold;

    /** 随机决策阈值：低于此值进入冲刺 */
    private int dashThreshold;

    /** 随机决策阈值：低于此值进入转身 */
    private int turnThreshold;

    /** 移动X方向最小距离 */
    private int minStepX;

    /** 移动X方向最大距离 */
    private int maxStepX;

    /** 移动Y方向最小距离 */
    private int minStepY;

    /** 移动Y方向最大距离 */
    private int maxStepY;

    /** 游动速度 */
    private int swimSpeed;

    /** 冲刺速度 */
    protected int dashSpeed;

    /** 正在吞食本鱼的鱼 */
    protected Fish predator;

    /** 运动目标X坐标 */
    protected int targetX;

    /** 运动目标Y坐标 */
    protected int targetY;

    /** 运动起始X坐标 */
    protected int startX;

    /** 运动起始Y坐标 */
    protected int startY;

    /** 累计运动时间 */
    protected long elapsedMs;

    /** 眩晕前的状态（用于恢复） */
    private int stateBeforeStun;

    /** 鱼的等级 */
    private int level;

    /** 朝左时嘴巴位置X */
    private int leftMouthX;

    /** 朝左时嘴巴位置Y */
    private int leftMouthY;

    /** 朝右时嘴巴位置X */
    private int rightMouthX;

    /** 朝右时嘴巴位置Y */
    private int rightMouthY;

    /** 阶段值 */
    protected int phase = 0;

    /** 得分 */
    private int score;

    /** 是否正在闪烁（为真时转身结束后立即冲刺） */
    private boolean flashing = false;

    /** 累计闪烁时间 */
    private long flashElapsed;

    /** 被捕获后的累计时间 */
    protected int caughtElapsed;

    /** 被吃时左侧精灵 */
    private ClippedSprite beEatLeftSprite;

    /** 被吃时右侧精灵 */
    private ClippedSprite beEatRightSprite;

    /** 精灵文件路径（用于copy） */
    private String spriteName;

    /** PNG图片路径（用于copy） */
    private String pngName;

    /** 是否处于被捕获状态 */
    public final boolean isCaught() {
        if (state == 7)
            return true;
        return false;
    }

    /** 开始被捕获状态，播放对应方向的动画并重置计时 */
    public void startCaught() {
        // State 7 has no branch in update, so a caught fish holds its position; render counts
        // caughtElapsed and returns the fish to idle after 2000 ms.
        state = 7;
        if (direction == 1)
            playAnimation(2);
        else if (direction == 2)
            playAnimation(3);
        caughtElapsed = 0;
    }

    /** 判断此鱼是否处于活动状态，能够进行碰撞检测 */
    public boolean isActive() {
    	//非可见状态为不活动状态
        if (!visible)
            return false;
        //被吞食状态为不活动状态
        if (state == 6)
            return false;
        return true;
    }

    /** 获取左眼宽度（使用leftEye碰撞区域） */
    public final int getLeftEyeWidth() {
        return leftEye.width;
    }

    /** 获取左眼高度（使用leftEye碰撞区域） */
    public final int getLeftEyeHeight() {
        return leftEye.height;
    }

    /** 获取身体宽度（使用leftBody碰撞区域） */
    public final int getBodyWidth() {
        return leftBody.width;
    }

    /** 获取身体高度（使用leftBody碰撞区域） */
    public final int getBodyHeight() {
        return leftBody.height;
    }

    /** 获取当前朝向 */
    public final int getDirection() {
        return direction;
    }

    /** 获取阶段值 */
    public final int getPhase() {
        return phase;
    }

    /** 获取得分 */
    public final int getScore() {
        return score;
    }

    /** 初始化向左游动的默认状态 */
    public void startSwimLeft() {
        // copy uses this so every new fish starts facing left and idle, and its first update rolls
        // a fresh action.
        direction = 1;
        playAnimation(2);
        resetIdle();
    }

    /**
     * 每帧更新鱼的逻辑，处理状态机和运动。
     * 通过随机数决策行为：游动/冲刺/转身，
     * 各状态下根据方向和速度驱动位置更新。
     */
    public void update(long dt) {
        int rand;

        //待机状态下，随机决策下一轮行为
        if (state == 0) {
            // The thresholds are cumulative. With swim 40, dash 60 and turn 80, a roll of 30
            // swims, 50 dashes and 70 turns, while 90 leaves the fish idle to roll again next
            // frame.
            rand = TextUtil.randomInt(0, 100);
            //根据随机数分配行为：游动/冲刺/转身
            if (rand < swimThreshold) {
                // The swim state is set before the target is known; if clamping leaves no
                // movement, resetIdle below undoes it in the same call.
                state = 1;
                elapsedMs = 0;
                //向左游动
                if (direction == 1) {
                    // Steps are drawn from the brain file's ranges. X is subtracted when facing
                    // left, but Y is always added, so the sign of the Y range decides whether the
                    // fish rises or sinks.
                    int stepX = TextUtil.randomInt(minStepX, maxStepX);
                    int stepY = TextUtil.randomInt(minStepY, maxStepY);

                    startX = posX;
                    startY = posY;
                    targetX = startX - stepX;
                    targetY = startY + stepY;


                    //检查边界
                    if (targetX < minX) {
                        targetX = minX;
                    }
                    if (targetX > maxX) {
                        targetX = maxX;
                    }

                    if (targetY < minY) {
                        targetY = minY;
                    }
                    if (targetY > maxY) {
                        targetY = maxY;
                    }
                    //目标与起点在某一方向上重合时回到待机
                    if ((targetX == startX) || (targetY == startY)) {
                        resetIdle();
                    } else {
                        playAnimation(2);
                    }
                }
                //向右游动
                else if (direction == 2) {
                    int stepX = TextUtil.randomInt(minStepX, maxStepX);
                    int stepY = TextUtil.randomInt(minStepY, maxStepY);

                    startX = posX;
                    startY = posY;
                    // This is the mirror of the left branch: X grows by the step, and right-facing
                    // swim animation 3 plays.
                    targetX = startX + stepX;
                    targetY = startY + stepY;


                    //检查边界
                    if (targetX < minX) {
                        targetX = minX;
                    }
                    if (targetX > maxX) {
                        targetX = maxX;
                    }

                    if (targetY < minY) {
                        targetY = minY;
                    }
                    if (targetY > maxY) {
                        targetY = maxY;
                    }

                    //目标与起点在某一方向上重合时回到待机
                    if ((targetX == startX) || (targetY == startY)) {
                        resetIdle();
                    } else {
                        playAnimation(3);
                    }
                }
            } else if (rand < dashThreshold) {
                startDash();
            } else if (rand < turnThreshold) {
                // Turning only starts the turn animation; the direction flips later, in onEvent.
                startTurn();
            }
        }
        //游动状态，按游动速度向目标位置移动
        if (state == 1) {
            // This test is not chained to the idle block above, so a swim chosen this frame
            // already moves by dt in the same update.
            if (direction == 1) {
                elapsedMs += dt;
                // Y is interpolated along the line through start and target, keyed on X. Example:
                // start (100,50), target (60,70), swimSpeed 40, 500 ms gives posX 100-20=80 and
                // posY 50+20*(-20)/(-40)=60.
                posX = startX - (int) (elapsedMs * swimSpeed / 1000);
                posY = startY + ((targetY - startY)
                    * (posX - startX) / (targetX - startX));

                // 到达目标
                if (posX <= targetX) {
                    // The fish may pass targetX by up to one frame's step; it stays where it
                    // landed and rolls again.
                    resetIdle();
                }
            } else if (direction == 2) {
                elapsedMs += dt;
                posX = startX + (int) (elapsedMs * swimSpeed / 1000);
                posY = startY + ((targetY - startY)
                    * (posX - startX) / (targetX - startX));

                if (posX >= targetX) {
                    resetIdle();
                }
            }
        } else if (state == 3) {
        }
        //冲刺状态，按冲刺速度向目标位置移动
        else if (state == 2) {
            // The empty turn branch above leaves the position alone until the turn animation's end
            // reaches onEvent. Dashing uses the same line as swimming, but at dashSpeed.
            if (direction == 1) {
                elapsedMs += dt;
                posX = startX - (int) (elapsedMs * dashSpeed / 1000);
                posY = startY
                    + ((targetY - startY) * (posX - startX)
                    / (targetX - startX));

                if (posX <= targetX) {
                    resetIdle();
                }
            } else if (direction == 2) {
                elapsedMs += dt;
                posX = startX + (int) (elapsedMs * dashSpeed / 1000);
                posY = startY
                    + ((targetY - startY) * (posX - startX)
                    / (targetX - startX));

                if (posX >= targetX) {
                    resetIdle();
                }
            }
        }
        //眩晕状态：沿眩晕前的运动继续移动
        else if (state == 4) {
        	//眩晕前状态为游动
            if (stateBeforeStun == 1) {
                // Stun keeps elapsedMs running from the interrupted move, so the drift continues
                // along the same line. Instead of idling at the target, it pins the fish there
                // until the stun animation ends.
                if (direction == 1) {
                    elapsedMs += dt;
                    posX = startX - (int) (elapsedMs * swimSpeed / 1000);
                    posY = startY
                        + ((targetY - startY)
                        * (posX - startX) / (targetX - startX));
                    if (posX < targetX) { // 同冲刺一样停在目标位置
                        posX = targetX;
                        posY = targetY;
                    }
                } else if (direction == 2) {
                    elapsedMs += dt;
                    posX = startX + (int) (elapsedMs * swimSpeed / 1000);
                    posY = startY
                        + ((targetY - startY)
                            * (posX - startX) / (targetX - startX));
                    if (posX > targetX) {
                        posX = targetX;
                        posY = targetY;
                    }
                }
            } else if (stateBeforeStun == 2) {
                if (direction == 1) {
                    elapsedMs += dt;
                    posX = startX - (int) (elapsedMs * dashSpeed / 1000);
                    // X is clamped before Y is worked out, so once the target is passed posY is
                    // set straight to targetY.
                    if (posX < targetX) {
                        posX = targetX;
                        posY = targetY;

                    } else {
                        posY = startY
                            + ((targetY - startY)
                                * (posX - startX)
                                / (targetX - startX));
                    }
                } else if (direction == 2) {
                    elapsedMs += dt;
                    posX = startX + (int) (elapsedMs * dashSpeed / 1000);
                    if (posX > targetX) {
                        posX = targetX;
                        posY = targetY;

                    } else {
                        posY = startY
                            + ((targetY - startY)
                            * (posX - startX) / (targetX - startX));
                    }
                }
            }
        }
        //离开状态，3秒后从屏幕边缘重新出现
        else if (state == 5) {
            // The fish stays hidden for 3000 ms after startLeaving, then reappears just outside
            // the bounds on the side it faces away from.
            elapsedMs += dt;
            if (elapsedMs > 3000) {
                visible = true;
                // Facing left, it re-enters past maxX by the right-body width; facing right, it
                // re-enters left of minX by the left-body width. Direction is kept, so its next
                // moves head back into the bounds.
                if (direction != 2) {
                    if (direction == 1) {
                        posX = maxX + rightBody.width;
                        resetIdle();
                    }
                    return;
                }
                posX = minX - leftBody.width;
                resetIdle();
            }
        }
        //正在被吞食状态，鱼会向吞它的鱼的嘴巴移动
        else if (state == 6) {
            elapsedMs += dt;
            // The target is recomputed each frame from the predator's current mouth, less half the
            // left-body size, so the pull follows a moving predator.
            targetX = predator.getMouthX() - leftBody.width / 2;
            targetY = predator.getMouthY() - leftBody.height / 2;
            if (elapsedMs < 150) {
                // The pull is linear over 150 ms. Example: startX 0 and targetX 30 at 75 ms give
                // posX 15.
                posX = startX + (int) ((targetX - startX) * elapsedMs / 150);
                posY = startY + (int) ((targetY - startY) * elapsedMs / 150);
            }
            // At 150 ms the position is not snapped to the mouth; the fish is hidden through
            // startLeaving and comes back after the leaving delay.
            if (elapsedMs >= 150) {
                startLeaving();
            }
        }
    }

    /** 开始离开状态，标记为不可见，一段时间后重新出现 */
    public void startLeaving() {
        // Clearing visible makes render draw nothing and isActive report false until the fish
        // reappears.
        elapsedMs = 0;
        state = 5;
        visible = false;
    }

    /** 重置为待机状态并清零计时 */
    private void resetIdle() {
        // Only the action and its timer reset; position and direction stay, so the next update
        // rolls again from here.
        state = 0;
        elapsedMs = 0;
    }

    /** 开始冲刺状态，根据随机步长向目标位置移动 */
    private void startDash() {
        // Mirrors the swim setup but plays dash animation 0 or 1, and update then moves at
        // dashSpeed. The same zero-length rejection protects the division.
        state = 2;
        elapsedMs = 0;
        if (direction == 1) {
            int stepX = TextUtil.randomInt(minStepX, maxStepX);
            int stepY = TextUtil.randomInt(minStepY, maxStepY);

            startX = posX;
            startY = posY;
            targetX = posX - stepX;
            targetY = posY + stepY;

            //检查边界
            if (targetX < minX) {
                targetX = minX;
            }
            if (targetX > maxX) {
                targetX = maxX;
            }

            if (targetY < minY) {
                targetY = minY;
            }
            if (targetY > maxY) {
                targetY = maxY;
            }
            if ((targetX == startX) || (targetY == startY)) {
                resetIdle();
            } else {
                playAnimation(0);
            }
        } else if (direction == 2) {
            int stepX = TextUtil.randomInt(minStepX, maxStepX);
            int stepY = TextUtil.randomInt(minStepY, maxStepY);

            startX = posX;
            startY = posY;
            targetX = posX + stepX;
            targetY = posY + stepY;

            //检查边界
            if (targetX < minX) {
                targetX = minX;
            }
            if (targetX > maxX) {
                targetX = maxX;
            }

            if (targetY < minY) {
                targetY = minY;
            }
            if (targetY > maxY) {
                targetY = maxY;
            }
            if ((targetX == startX) || (targetY == startY)) {
                resetIdle();
            } else {
                playAnimation(1);
            }
        }

    }

    /** 开始转身状态，播放对应方向的转身动画 */
    private void startTurn() {
        // Animation 4 is the left-facing turn and 5 the right-facing one; forcePlayAnimation
        // registers this fish so onEvent sees the turn end.
        state = 3;
        if (direction == 1)
            forcePlayAnimation(4, 1, 2);
        else if (direction == 2)
            forcePlayAnimation(5, 1, 2);
    }

    /**
     * 从Sprite配置文件加载鱼的所有属性（碰撞区域、AI参数、嘴巴位置、被吃精灵等）。
     *
     * @param configPath 精灵等级文件路径
     */
    public final void loadConfig(String configPath) {
        // The root file names the sprite, the collision file and an optional brain file; every
        // missing numeric key falls back to 0.
        IniFile config = Assets.loadIniFile(configPath);

        // The width and height keys are stored as drawing offsets, not as collision sizes.
        offsetX = config.getInt("width", 0);
        offsetY = config.getInt("height", 0);

        spriteName = config.getString("SPRITE", null);
        pngName = config.getString("PNG", null);
        sprite = Assets.loadSpriteImage(spriteName, pngName);

        //碰撞数据文件名
        String fileName = config.getString("FISH_RECT", "");
        level = config.getInt("LEVEL", 0);
        score = config.getInt("SCORE", 0);
        int beEatExist = config.getInt("BE_EAT_EXIST", 0);

        // The be-eaten sprites are built only when BE_EAT_EXIST is 1. Otherwise they stay null,
        // and the drawBeEat methods draw nothing while the fish is being eaten.
        if (beEatExist == 1) {
            beEatLeftSprite = new ClippedSprite();
            Image img = Assets.loadImage(config.getString("BE_EAT_LEFT_PNG", ""));
            int x = config.getInt("BE_EAT_LEFT_PNG_X", 0);
            int y = config.getInt("BE_EAT_LEFT_PNG_Y", 0);
            int w = config.getInt("BE_EAT_LEFT_PNG_W", 0);
            int h = config.getInt("BE_EAT_LEFT_PNG_H", 0);
            beEatLeftSprite.setImage(img);
            beEatLeftSprite.setOffset(x, y);
            beEatLeftSprite.setClipSize(w, h);

            beEatRightSprite = new ClippedSprite();
            img = Assets.loadImage(config.getString("BE_EAT_RIGHT_PNG", ""));
            x = config.getInt("BE_EAT_RIGHT_PNG_X", 0);
            y = config.getInt("BE_EAT_RIGHT_PNG_Y", 0);
            w = config.getInt("BE_EAT_RIGHT_PNG_W", 0);
            h = config.getInt("BE_EAT_RIGHT_PNG_H", 0);
            beEatRightSprite.setImage(img);
            beEatRightSprite.setOffset(x, y);
            beEatRightSprite.setClipSize(w, h);
        }

        String brainFile = config.getString("BRAIN", "");
        //小鱼的逻辑文件
        if (!brainFile.equals("")) {
            IniFile brain = Assets.loadIniFile(brainFile);
            swimThreshold = brain.getInt("S_M_P", 0);
            dashThreshold = brain.getInt("F_M_P", 0);
            turnThreshold = brain.getInt("T_O_P", 0);
            swimSpeed = brain.getInt("S_M_S", 0);
            dashSpeed = brain.getInt("F_M_S", 0);
            minStepX = brain.getInt("MIN_T_X", 0);
            maxStepX = brain.getInt("MAX_T_X", 0);
            minStepY = brain.getInt("MIN_T_Y", 0);
            maxStepY = brain.getInt("MAX_T_Y", 0);
        }

        //小鱼的碰撞文件
        IniFile crash = Assets.loadIniFile(fileName);
        // Each rectangle has a left-facing and a right-facing version. Body boxes are what other
        // fish test against, touch boxes are this fish's side of collidesWith, and eye boxes are
        // its side of eyeHits. All are offsets from posX and posY.
        leftBody = new Rect();
        rightBody = new Rect();
        leftEye = new Rect();
        rightEye = new Rect();
        leftTouch = new Rect();
        rightTouch = new Rect();

        leftBody.left = crash.getInt("L_B_X", 0);
        leftBody.top = crash.getInt("L_B_Y", 0);
        leftBody.width = crash.getInt("L_B_W", 0);
        leftBody.height = crash.getInt("L_B_H", 0);

        rightBody.left = crash.getInt("R_B_X", 0);
        rightBody.top = crash.getInt("R_B_Y", 0);
        rightBody.width = crash.getInt("R_B_W", 0);
        rightBody.height = crash.getInt("R_B_H", 0);

        leftEye.left = crash.getInt("L_E_X", 0);
        leftEye.top = crash.getInt("L_E_Y", 0);
        leftEye.width = crash.getInt("L_E_W", 0);
        leftEye.height = crash.getInt("L_E_H", 0);

        rightEye.left = crash.getInt("R_E_X", 0);
        rightEye.top = crash.getInt("R_E_Y", 0);
        rightEye.width = crash.getInt("R_E_W", 0);
        rightEye.height = crash.getInt("R_E_H", 0);

        leftTouch.left = crash.getInt("L_S_X", 0);
        leftTouch.top = crash.getInt("L_S_Y", 0);
        leftTouch.width = crash.getInt("L_S_W", 0);
        leftTouch.height = crash.getInt("L_S_H", 0);

        rightTouch.left = crash.getInt("R_S_X", 0);
        rightTouch.top = crash.getInt("R_S_Y", 0);
        rightTouch.width = crash.getInt("R_S_W", 0);
        rightTouch.height = crash.getInt("R_S_H", 0);

        // Mouth points are offsets from posX and posY; getMouthX and getMouthY add them, and the
        // eaten pull aims at them.
        leftMouthX = crash.getInt("LEPX", 0);
        leftMouthY = crash.getInt("LEPY", 0);
        rightMouthX = crash.getInt("REPX", 0);
        rightMouthY = crash.getInt("REPY", 0);
    }

    /** 创建当前鱼的浅拷贝（共享碰撞区域数据），用于生成新鱼 */
    public final Fish copy() {
        // 创建副本
        Fish newFish = new Fish();

        newFish.spriteName = this.spriteName;
        newFish.pngName = this.pngName;
        // Calls loadSpriteImage again from the stored names instead of reusing this.sprite.
        newFish.sprite = Assets.loadSpriteImage(spriteName, pngName);

        //浅clone
        newFish.leftBody = this.leftBody;
        // The rectangles are shared by reference, so changing a Rect field through one fish
        // changes it for the template and every copy.
        newFish.rightBody = this.rightBody;
        newFish.leftEye = this.leftEye;
        newFish.rightEye = this.rightEye;
        newFish.leftTouch = this.leftTouch;
        newFish.rightTouch = this.rightTouch;
        newFish.minX = this.minX;
        newFish.maxX = this.maxX;
        newFish.minY = this.minY;
        newFish.maxY = this.maxY;
        newFish.visible = true;

        // 拷贝基础属性 (AI逻辑、数值等)
        newFish.swimThreshold = this.swimThreshold;
        newFish.dashThreshold = this.dashThreshold;
        newFish.turnThreshold = this.turnThreshold;
        newFish.minStepX = this.minStepX;
        newFish.maxStepX = this.maxStepX;
        newFish.minStepY = this.minStepY;
        newFish.maxStepY = this.maxStepY;
        newFish.swimSpeed = this.swimSpeed;
        newFish.dashSpeed = this.dashSpeed;

        newFish.level = this.level;
        newFish.leftMouthX = this.leftMouthX;
        newFish.rightMouthX = this.rightMouthX;
        newFish.leftMouthY = this.leftMouthY;
        newFish.rightMouthY = this.rightMouthY;
        newFish.score = this.score;

        // Position, state, timers and predator are not copied; the caller must place the new fish,
        // which starts idle and facing left.
        newFish.startSwimLeft();

        //拷贝被吃图片
        newFish.beEatLeftSprite = this.beEatLeftSprite;
        newFish.beEatRightSprite = this.beEatRightSprite;

        // Drawing offsets come from the template's width and height keys.
        newFish.offsetX = this.offsetX;
        newFish.offsetY = this.offsetY;

        return newFish;
    }

    /** 获取鱼的等级 */
    public final int getLevel() {
        return level;
    }

    /** 触发闪烁效果，标记闪烁并开始转身 */
    public final void startFlash() {
        // A second call during a flash does nothing. Because flashing is still true when the turn
        // animation ends, onEvent follows the turn with a dash, and render clears the flag after
        // 1000 ms.
        if (!flashing) {
            flashing = true;
            flashElapsed = 0;
            startTurn();
        }
    }

    /** 获取鱼嘴巴的世界坐标X（根据当前朝向返回对应方向的嘴巴偏移） */
    public final int getMouthX() {
        // Returns 0 when direction is neither 1 nor 2.
        if (direction == 1)
            return posX + leftMouthX;
        else if (direction == 2)
            return posX + rightMouthX;
        return 0;
    }

    /** 获取鱼嘴巴的世界坐标Y */
    public final int getMouthY() {
        if (direction == 1)
            return posY + leftMouthY;
        else if (direction == 2)
            return posY + rightMouthY;
        return 0;
    }

    /** 开始被吞食，进入被吞食状态，记录吞食者和起始位置 */
    public void startBeingEaten(Fish p) {
        // Captures the current position as the start of the pull toward p's mouth. State 6 makes
        // isActive, collidesWith and eyeHits report false for this fish.
        state = 6;
        elapsedMs = 0;
        predator = p;
        startX = posX;
        startY = posY;
    }

    /** 开始眩晕状态，记录眩晕前状态，根据方向播放对应眩晕动画 */
    public void startHurt() {
        // Only a swimming or dashing fish can be stunned; in any other state the call does
        // nothing. stateBeforeStun decides whether the stun drift in update uses swimSpeed or
        // dashSpeed.
        if ((state == 1) || (state == 2)) {
            stateBeforeStun = state;
            state = 4;
            if (direction == 1) {
                forcePlayAnimation(6, 1, 2);
            } else if (direction == 2) {
                forcePlayAnimation(7, 1, 2);
            }
        }
    }

    /** 渲染向左被吃状态的鱼 */
    protected final void drawBeEatLeft(Graphics g, int x, int y) {
        if (beEatLeftSprite != null)
            beEatLeftSprite.draw(g, x, y);
    }

    /** 渲染向右被吃状态的鱼 */
    protected final void drawBeEatRight(Graphics g, int x, int y) {
        if (beEatRightSprite != null)
            beEatRightSprite.draw(g, x, y);
    }

    /**
     * 渲染鱼到屏幕上，处理可见性、闪烁效果、离屏更新和捕获状态。
     */
    public void render(Graphics g, long dt, int rawX, int rawY) {
        //离开屏幕的不需要绘制
        if (!visible) {
            return;
        }
        // While being eaten, the be-eaten image replaces the animated sprite, and the flash and
        // caught handling below is skipped.
        if (state == 6) {
            if (direction == 1)
                drawBeEatLeft(g, rawX, rawY);
            else if (direction == 2)
                drawBeEatRight(g, rawX, rawY);
        } else {
            if (flashing) {
                // The flash timer advances in render, not update, so it only counts down while the
                // fish is visible and not being eaten.
                flashElapsed += dt;
                if (flashElapsed >= 1000) {
                    flashing = false;
                    flashElapsed = 0;
                }

            }
            //在屏幕范围内绘制(偏移20像素)
            if (rawX > -20 && rawX < GameConfig.screenWidth + 20 && rawY > -20
                && rawY < GameConfig.screenHeight + 20) {
                //绘制并播放动画
                sprite.paint(g, dt, rawX, rawY);
            }
            //在屏幕范围外更新精灵动画
            else {
                // Outside the screen plus a 20-pixel margin, the sprite is advanced by dt without
                // drawing, so its animation keeps time.
                sprite.update(dt);
            }

            //播放被捕获的动画(特效播放)
            if (state == 7) {
                caughtElapsed += dt;
                // The effect is drawn 12 pixels above the fish, with an x offset derived from the
                // body width. SceneRenderer moves its own animation forward only when its pending
                // flag is set.
                SceneRenderer.renderFrame(g, dt, rawX
                    + (leftBody.width - 52) / 2 + 10, rawY - 12);
                if (caughtElapsed >= 2000) {
                    // Returning to idle ends state 7, which stops this effect from drawing.
                    resetIdle();
                }
            }
        }
    }

    /** 播放动画（与当前动画相同时不重新播放） */
    public final void playAnimation(int id) {
        // Skipping a repeated id keeps the running animation from restarting each time update
        // re-enters the same state.
        if (id == currentAnimation)
            return;
        currentAnimation = id;
        sprite.setListener(id, this);
        sprite.play(id, -1, 0);
    }

    /** 强制播放动画（立即打断并播放一遍），time和end参数未使用 */
    public final void forcePlayAnimation(int id, int time, int end) {
        // Always restarts and records the id, so a later playAnimation with another id still
        // switches.
        currentAnimation = id;
        //设置监听器，动画结束时回调onEvent
        sprite.setListener(id, this);
        //强制播放一遍
        sprite.play(id, 1, 2);
    }

    /**
     * 动画事件回调。
     * 转身动画结束（4向左转为向右、5向右转为向左）后切换方向，
     * 若正在闪烁则立即冲刺，否则回到待机状态；
     * 眩晕动画结束（6、7）后回到待机状态。
     */
    public void onEvent(int id, int arg1, int arg2, String name) {
        // Animation 5 is the right-facing turn, so the fish now faces left; during a flash the
        // turn chains straight into a dash in the new direction.
        if (id == 5) {
            direction = 1;

            if (flashing) {
                startDash();
            } else
                resetIdle();
            return;
        }

        if (id == 4) {
            direction = 2;
            if (flashing) {
                startDash();
            } else
                resetIdle();
            return;
        }
        //鱼朝左眩晕动画结束
        if (id == 6) {
            // A stun always ends in idle with elapsedMs cleared, ready for a fresh roll.
            state = stateBeforeStun;
            resetIdle();
            return;
        }

        //鱼朝右眩晕动画结束
        if (id == 7) {
            state = stateBeforeStun;
            resetIdle();
            return;
        }
    }

    /** 与另一条鱼进行身体碰撞检测，使用对应方向的碰撞区域 */
    public final boolean collidesWith(Fish target) {
        // Tests this fish's touch box against the target's body box, each for its current facing;
        // only this fish's eaten state is checked here.
        if (state == 6) {
            return false;
        }
        int aLeft = 0;
        int aTop = 0;
        int aRight = 0;
        int aBottom = 0;
        int bLeft = 0;
        int bTop = 0;
        int bRight = 0;
        int bBottom = 0;

        if (direction == 1) {
            aLeft = posX + leftTouch.left;
            aTop = posY + leftTouch.top;
            aRight = aLeft + leftTouch.width;
            aBottom = aTop + leftTouch.height;
        } else if (direction == 2) {
            aLeft = posX + rightTouch.left;
            aTop = posY + rightTouch.top;
            aRight = aLeft + rightTouch.width;
            aBottom = aTop + rightTouch.height;
        }

        if (target.direction == 1) {
            bLeft = target.posX + target.leftBody.left;
            bTop = target.posY + target.leftBody.top;
            bRight = bLeft + target.leftBody.width;
            bBottom = bTop + target.leftBody.height;
        } else if (target.direction == 2) {
            bLeft = target.posX + target.rightBody.left;
            bTop = target.posY + target.rightBody.top;
            bRight = bLeft + target.rightBody.width;
            bBottom = bTop + target.rightBody.height;
        }

        // The tests use strict comparisons, so edges that only meet count as overlap: aRight 50
        // and bLeft 50 pass every test.
        if (aLeft > bRight) {
            return false;
        }
        if (aRight < bLeft) {
            return false;
        }
        if (aTop > bBottom) {
            return false;
        }
        if (aBottom < bTop) {
            return false;
        }
        return true;
    }

    /** 眼睛碰撞检测，使用leftEye/rightEye碰撞区域与目标的身体区域判定 */
    public boolean eyeHits(Fish target) {
        // This is the same overlap test as collidesWith, but with this fish's eye box, and either
        // fish being eaten rules out a hit.
        if (target.state == 6) {
            return false;
        }
        if (state == 6) {
            return false;
        }
        int aLeft = 0;
        int aTop = 0;
        int aRight = 0;
        int aBottom = 0;
        int bLeft = 0;
        int bTop = 0;
        int bRight = 0;
        int bBottom = 0;

        if (direction == 1) {
            aLeft = posX + leftEye.left;
            aTop = posY + leftEye.top;
            aRight = aLeft + leftEye.width;
            aBottom = aTop + leftEye.height;
        } else if (direction == 2) {
            aLeft = posX + rightEye.left;
            aTop = posY + rightEye.top;
            aRight = aLeft + rightEye.width;
            aBottom = aTop + rightEye.height;
        }

        if (target.direction == 1) {
            bLeft = target.posX + target.leftBody.left;
            bTop = target.posY + target.leftBody.top;
            bRight = bLeft + target.leftBody.width;
            bBottom = bTop + target.leftBody.height;
        } else if (target.direction == 2) {
            bLeft = target.posX + target.rightBody.left;
            bTop = target.posY + target.rightBody.top;
            bRight = bLeft + target.rightBody.width;
            bBottom = bTop + target.rightBody.height;
        }

        if (aLeft > bRight) {
            return false;
        }
        if (aRight < bLeft) {
            return false;
        }
        if (aTop > bBottom) {
            return false;
        }
        if (aBottom < bTop) {
            return false;
        }
        return true;
    }
}
