/*
 * Runs a fish that waits hidden and then crosses horizontally at dashSpeed from a fixed start X to
 * a target X. It re-arms itself on arrival and loops. State 8 is the hidden wait, 1 the crossing
 * and 4 a stun that keeps moving. render draws only states 1 and 4. setX, setTargetX, setYRange
 * and setEventListener must be called before arm, because arm places the fish at startX and a
 * random Y, and the wait's end calls the listener.
 */
package app.view;

import basic.ActionListener;
import basic.TextUtil;

import javax.microedition.lcdui.Graphics;

/**
 * 定时鱼，继承自Fish。
 * 在横向固定X坐标出现，按当前方向移动，到达目标X坐标后等待指定时间再出现。
 */
public final class TimedFish extends Fish {

	/** 等待时间（毫秒） */
    private int waitTime;

    /** 累计等待时间 */
    private int elapsedWait;

    /** 事件ID */
    private int eventId;

    /** 事件监听器 */
    private ActionListener listener;

    /** Y坐标范围（start位置） */
    private int minStartY;

    /** Y坐标范围（limit位置） */
    private int maxStartY;

    /** 设置Y坐标范围 */
    public final void setYRange(int start, int limit) {
        minStartY = start;
        maxStartY = limit;
    }

    /** 设置事件监听器（事件ID固定为60） */
    public final void setEventListener(int eventId, ActionListener listener) {
        // The stored id is 60 whatever eventId is passed.
        this.eventId = 60;
        this.listener = listener;
    }

    /** 设置目标X坐标 */
    public final void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    /** 朝向左边并播放向左动画 */
    public final void faceLeft() {
        direction = 1;
        playAnimation(2);
    }

    /** 朝向右边并播放向右动画 */
    public final void faceRight() {
        direction = 2;
        playAnimation(3);
    }

    /**
     * 开始等待。
     *
     * @param waitTime 等待时间（毫秒）
     */
    public final void arm(int waitTime) {
        this.waitTime = waitTime;
        elapsedWait = 0;
        elapsedMs = 0;
        // State 8 is not handled by Fish; only this class's update and render act on it.
        state = 8;
        // Every wait restarts from the X given to setX, with a fresh Y in the range from
        // setYRange.
        posX = startX;
        posY = TextUtil.randomInt(minStartY, maxStartY);
    }

    /** 判断是否处于活动状态（仅游动状态参与碰撞检测） */
    public final boolean isActive() {
        // Waiting, stunned and leaving fish all report inactive, so only a crossing fish takes
        // part in hits.
        if (state == 1)
            return true;
        return false;
    }

    /** 开始受击眩晕 */
    public final void startHurt() {
        // Unlike Fish, this stuns from any state and keeps no earlier state; onEvent always
        // resumes swimming.
        state = 4;
        if (direction == 1) {
            forcePlayAnimation(6, 1, 2);
        } else if (direction == 2) {
            forcePlayAnimation(7, 1, 2);
        }
    }

    /** 开始离开 */
    public final void startLeaving() {
        // update and render ignore state 5, so the fish stays hidden and still until arm is called
        // again.
        state = 5;
    }

    /** 开始被捕获（空实现） */
    public final void startCaught() {
    }

    /**
     * 事件回调，眩晕动画结束后恢复游动。
     */
    public final void onEvent(int eventId, int frame, int anim, String spriteName) {
        if (eventId == 6) {
            // elapsedMs is not reset, so the crossing resumes from the stunned position without a
            // jump.
            resumeSwimming();
        } else if (eventId == 7) {
            resumeSwimming();
        }
    }

    /** 进入游动状态并播放对应方向的动画 */
    private void resumeSwimming() {
        state = 1;
        if (direction == 2) {
            playAnimation(3);
        } else if (direction == 1) {
            playAnimation(2);
        }
    }

    /** 设置X坐标（同时更新起始X坐标） */
    public final void setX(int x) {
        posX = x;
        startX = x;
    }

    /**
     * 每帧更新定时鱼逻辑。
     * 等待(8): 累计等待，到时通知监听器并开始游动
     * 游动(1): 按方向和速度匀速移动，到达目标后重新等待
     * 眩晕(4): 按方向继续移动
     */
    public final void update(long dt) {
        //等待计时
        if (state == 8) {
            elapsedWait += dt;
            // Once waitTime is reached, the listener is told, and the same update already moves
            // the fish by dt, because the swim check below follows without else.
            if (elapsedWait >= waitTime) {
                //通知事件监听器
                listener.onEvent(eventId, 1, 0, null);
                resumeSwimming();
            }
        }
        if (state == 1) {
            if (direction == 1) {
                elapsedMs += dt;
                // The move is purely horizontal; posY stays at the value picked in arm.
                posX = startX - (int) (elapsedMs * dashSpeed / 1000);

                if (posX <= targetX) {
                    // Re-arming with the same waitTime sends the fish back to startX, so it
                    // crosses again after each wait.
                    arm(waitTime);
                }
            } else if (direction == 2) {
                elapsedMs += dt;
                posX = startX + (int) (elapsedMs * dashSpeed / 1000);

                if (posX >= targetX) {
                    arm(waitTime);
                }
            }
        }
        if (state == 4) {
            // A stunned fish keeps moving without a target check, until the stun animation's end
            // returns it to swimming.
            if (direction == 1) {
                elapsedMs += dt;
                posX = startX - (int) (elapsedMs * dashSpeed / 1000);
            } else if (direction == 2) {
                elapsedMs += dt;
                posX = startX + (int) (elapsedMs * dashSpeed / 1000);

            }
        }
    }

    /** 渲染定时鱼（仅游动和眩晕状态可见） */
    public final void render(Graphics g, long dt, int rawX, int rawY) {
        // Waiting and leaving states draw nothing, which hides the fish between crossings.
        if (state == 1) {
            sprite.paint(g, dt, rawX, rawY);
        } else if (state == 4) {
            sprite.paint(g, dt, rawX, rawY);
        }
    }
}
