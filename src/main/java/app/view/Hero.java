/*
 * Controls the player fish. update reads direction keys from Bits and moves through numeric
 * states: idle, horizontal swim, vertical swim, coasting, transition animations, hurt, being eaten
 * and respawn wait. It then moves the fish from per-axis speeds that decay over time.
 * Animation-end events arrive through onEvent and return the fish to idle. render draws the fish
 * and runs the timed invincibility sparkle and speed-up bubble effects. Boost values, their timers
 * and the effect flags are static and shared by every Hero, while speeds and move accumulators
 * belong to each instance.
 */
package app.view;

import basic.ActionListener;
import basic.Assets;
import basic.Bits;
import basic.IniFile;
import basic.TextUtil;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Fish implements ActionListener {
   /**
    * Vertical heading: 3 moves up (posY decreases) and 4 moves down. Horizontal facing lives in
    * direction, where 1 is left and 2 is right.
    */
   private int verticalDir;
   /**
    * Speed in pixels per second, set while a key is held; loadEnergyConfig may replace it and the
    * other tuning statics.
    */
   private static int fastSpeedX = 150;
   private static int fastSpeedY = 150;
   private int speedX;
   private int speedY;
   /**
    * Extra coast built up while swimming at full speed; each whole 1000 units cuts one from every
    * speed decay step.
    */
   private static int boostX = 0;
   private static int boostY = 0;
   private static long boostTimerX = 0L;
   private static long boostTimerY = 0L;
   private static int maxBoostX = 9000;
   private static int maxBoostY = 9000;
   private static int boostStepX = 300;
   private static int boostStepY = 300;
   /**
    * Thousandths of a pixel not yet applied, so low speeds still move across several frames.
    */
   private int moveAccumX;
   private int moveAccumY;
   private long decayTimerX;
   private long decayTimerY;
   private static int decayIntervalX = 50;
   private static int decayIntervalY = 50;
   private static int decayRateX = 10;
   private static int decayRateY = 10;
   /**
    * Invincibility sparkle, on for 9000 ms after startInvincible and timed in render.
    */
   private static boolean sparkleOn = false;
   private static int sparkleElapsed = 0;
   private static int sparkleTimer;
   private static int sparkleInterval = 200;
   /**
    * Speed-up: while it is on, the move methods add 150 to the held speed and render emits
    * bubbles; it lasts 9000 ms.
    */
   private static boolean glowOn = false;
   private static int glowElapsed = 0;
   private static int glowTimer;
   private static int glowInterval = 200;
   /**
    * Counts toward the 50 ms steps that shrink vertical speed in state 107.
    */
   private static long idleTimer = 0L;

   public Hero() {
      this.phase = 100;
   }

   public static void startInvincible() {
      sparkleOn = true;
      sparkleElapsed = 0;
      sparkleTimer = 0;
   }

   public static boolean isInvincible() {
      return sparkleOn;
   }

   public static void startSpeedUp() {
      glowOn = true;
      glowElapsed = 0;
      glowTimer = 0;
   }

   public final void stopSpeedUp() {
      glowOn = false;
   }

   /**
    * Stops all motion on both axes before idling left, so no coasting carries over.
    */
   public final void startSwimLeft() {
      this.speedY = 0;
      boostY = 0;
      boostTimerY = 0L;
      this.speedX = 0;
      boostX = 0;
      boostTimerX = 0L;
      this.idleLeft();
   }

   public final void update(long deltaMs) {
      // input handling; leaving it early still applies the movement below
      stateMachine: {
      // State 106 is vertical swimming. Horizontal keys are read first, and starting a turn ends
      // input handling for this frame.
      if (this.state == 106) {
         if (this.verticalDir == 3) {
            if (isKeyLeft()) {
               if (this.direction == 1) {
                  this.moveLeft();
               } else if (this.direction == 2) {
                  this.turnToLeft();
                  break stateMachine;
               }
            } else if (isKeyRight()) {
               if (this.direction == 2) {
                  this.moveRight();
               } else if (this.direction == 1) {
                  this.turnToRight();
                  break stateMachine;
               }
            }

            // Releasing the vertical key drops to state 107 with the idle animation for the
            // facing, while the speed keeps coasting.
            if (isKeyUp()) {
               this.moveUp();
            } else {
               this.state = 107;
               if (this.direction == 1) {
                  this.playAnimation(2);
               } else if (this.direction == 2) {
                  this.playAnimation(3);
               }
            }

            // The opposite vertical key cancels vertical speed and boost at once.
            if (isKeyDown()) {
               this.speedY = 0;
               boostY = 0;
               boostTimerY = 0L;
            }
         } else if (this.verticalDir == 4) {
            if (isKeyDown()) {
               this.moveDown();
            } else {
               this.state = 107;
               if (this.direction == 1) {
                  this.playAnimation(2);
               } else if (this.direction == 2) {
                  this.playAnimation(3);
               }
            }

            if (isKeyUp()) {
               this.speedY = 0;
               boostY = 0;
               boostTimerY = 0L;
            }

            if (isKeyLeft()) {
               if (this.direction == 1) {
                  this.moveLeft();
               } else if (this.direction == 2) {
                  this.turnToLeft();
               }
            } else if (isKeyRight()) {
               if (this.direction == 2) {
                  this.moveRight();
               } else if (this.direction == 1) {
                  this.turnToRight();
               }
            }
         }
      } else if (this.state == 101) {
         // At idle the horizontal boost is dropped. Keys are checked in the order facing side,
         // opposite side, up, down, so only one acts per frame.
         boostX = 0;
         boostTimerX = 0L;
         if (this.direction == 1) {
            if (isKeyLeft()) {
               this.prepareLeft();
            } else if (isKeyRight()) {
               this.turnToRight();
            } else if (isKeyUp()) {
               this.jumpUp();
            } else if (isKeyDown()) {
               this.jumpDown();
            }
         } else if (this.direction == 2) {
            if (isKeyRight()) {
               this.prepareRight();
            } else if (isKeyLeft()) {
               this.turnToLeft();
            } else if (isKeyUp()) {
               this.jumpUp();
            } else if (isKeyDown()) {
               this.jumpDown();
            }
         }
      } else if (this.state == 102) {
         // State 102 is horizontal swimming. Holding the facing key refreshes the speed, and
         // releasing it moves to state 104 to coast. Vertical keys also steer unless the opposite
         // horizontal key is held.
         if (this.direction == 1) {
            if (isKeyLeft()) {
               this.moveLeft();
            } else {
               this.state = 104;
               this.playAnimation(2);
            }

            if (!isKeyRight()) {
               if (isKeyUp()) {
                  this.moveUp();
               } else if (isKeyDown()) {
                  this.moveDown();
               }
            }
         } else if (this.direction == 2) {
            if (isKeyRight()) {
               this.moveRight();
            } else {
               this.state = 104;
               this.playAnimation(3);
            }

            if (!isKeyLeft()) {
               if (isKeyUp()) {
                  this.moveUp();
               } else if (isKeyDown()) {
                  this.moveDown();
               }
            }
         }
      } else if (this.state != 103) {
         if (this.state == 107) {
            // Bits 8192 and 16384 are among those read by isKeyUp and isKeyDown. When neither is
            // set, vertical speed falls to 80% every 50 ms, for example 150, then 120, then 96.
            if (!Bits.isSet(8192) && !Bits.isSet(16384)) {
               if ((idleTimer += deltaMs) >= 50L) {
                  this.speedY = this.speedY * 8 / 10;
                  boostY = 0;
                  boostTimerY = 0L;
                  idleTimer = 0L;
               }
            } else {
               idleTimer = 0L;
            }

            if (isKeyLeft()) {
               if (this.direction == 2) {
                  this.turnToLeft();
                  break stateMachine;
               }

               if (this.direction == 1) {
                  this.prepareLeft();
                  break stateMachine;
               }
            }

            if (isKeyRight()) {
               if (this.direction == 2) {
                  this.prepareRight();
                  break stateMachine;
               }

               if (this.direction == 1) {
                  this.turnToRight();
                  break stateMachine;
               }
            }

            // The key matching verticalDir resumes vertical swimming. The opposite key stops
            // vertical motion and enters state 103 with a flip animation, and onEvent sets the new
            // verticalDir when that animation's event arrives.
            if (this.verticalDir == 3) {
               if (isKeyUp()) {
                  this.jumpUp();
               } else if (isKeyDown()) {
                  this.speedY = 0;
                  boostY = 0;
                  boostTimerY = 0L;
                  this.state = 103;
                  if (this.direction == 1) {
                     this.forcePlayAnimation(13, 1, 2);
                  } else if (this.direction == 2) {
                     this.forcePlayAnimation(15, 1, 2);
                  }

                  this.speedY = 0;
                  boostY = 0;
                  boostTimerY = 0L;
               }
            } else if (this.verticalDir == 4) {
               if (isKeyDown()) {
                  this.jumpDown();
               } else if (isKeyUp()) {
                  this.speedY = 0;
                  boostY = 0;
                  boostTimerY = 0L;
                  this.state = 103;
                  if (this.direction == 1) {
                     this.forcePlayAnimation(12, 1, 2);
                  } else if (this.direction == 2) {
                     this.forcePlayAnimation(14, 1, 2);
                  }

                  this.speedY = 0;
                  boostY = 0;
                  boostTimerY = 0L;
               }
            }
         } else if (this.state == 104) {
            // State 104 coasts after a horizontal release; any direction key starts a new move or
            // turn.
            if (isKeyLeft()) {
               if (this.direction == 2) {
                  this.turnToLeft();
                  break stateMachine;
               }

               if (this.direction == 1) {
                  this.prepareLeft();
                  break stateMachine;
               }
            }

            if (isKeyUp()) {
               this.jumpUp();
            } else if (isKeyDown()) {
               this.jumpDown();
            } else if (isKeyRight()) {
               if (this.direction == 2) {
                  this.prepareRight();
                  break stateMachine;
               }

               if (this.direction == 1) {
                  this.turnToRight();
                  break stateMachine;
               }
            } else if (this.direction == 1) {
            }
         } else if (this.state != 108) {
            // States 103 and 108 take no input and wait for onEvent. State 6 pulls the fish toward
            // the predator's mouth.
            if (this.state == 6) {
               this.elapsedMs += deltaMs;
               // The target is recomputed every frame, so the fish follows a moving predator,
               // offset by half the body size so the body is centred.
               this.targetX = this.predator.getMouthX() - this.leftBody.width / 2;
               this.targetY = this.predator.getMouthY() - this.leftBody.height / 2;
               if (this.elapsedMs < 150L) {
                  // Linear interpolation over 150 ms: start 100, target 160 and 75 ms elapsed give
                  // 130. Long arithmetic keeps the product from overflowing int.
                  this.posX = (int)((long)this.startX + (long)(this.targetX - this.startX) * this.elapsedMs / 150L);
                  this.posY = (int)((long)this.startY + (long)(this.targetY - this.startY) * this.elapsedMs / 150L);
               }

               if (this.elapsedMs >= 150L) {
                  this.elapsedMs = 0L;
                  this.state = 5;
                  this.visible = false;
               }
            } else if (this.state == 5) {
               // State 5 keeps the fish hidden for 3000 ms, then shows it with invincibility and
               // returns it to idle.
               this.elapsedMs += deltaMs;
               if (this.elapsedMs > 3000L) {
                  this.visible = true;
                  startInvincible();
                  if (this.direction == 2) {
                     this.idleLeft();
                  } else if (this.direction == 1) {
                     this.idleRight();
                  }
               }
            }
         }
      }
      }

      // Boost builds only while speed is at least full speed. With the defaults, 300 per 50 ms
      // reaches the 9000 cap in about 1.5 s. Subtracting 50 keeps the leftover time for the next
      // step.
      if (this.speedX >= fastSpeedX) {
         if ((boostTimerX += deltaMs) > 50L) {
            boostTimerX -= 50L;
            boostX += boostStepX;
         }

         if (boostX > maxBoostX) {
            boostX = maxBoostX;
         }
      }

      if (this.speedY >= fastSpeedY) {
         if ((boostTimerY += deltaMs) > 50L) {
            boostTimerY -= 50L;
            boostY += boostStepY;
         }

         if (boostY > maxBoostY) {
            boostY = maxBoostY;
         }
      }

      // Speed times milliseconds gives thousandths of a pixel: 150 for 40 ms adds 6000, so the
      // fish moves 6 px and keeps 0. The test is strict, so an exact 1000 waits for more.
      this.moveAccumX += (int)((long)this.speedX * deltaMs);
      if (this.moveAccumX > 1000) {
         int steps = this.moveAccumX / 1000;
         this.moveAccumX -= steps * 1000;
         // Speeds stay non-negative; the sign of the step comes from direction and verticalDir.
         if (this.direction == 1) {
            this.setPosition(this.posX - steps, this.posY);
         } else if (this.direction == 2) {
            this.setPosition(this.posX + steps, this.posY);
         }
      }

      this.moveAccumY += (int)((long)this.speedY * deltaMs);
      if (this.moveAccumY > 1000) {
         int steps = this.moveAccumY / 1000;
         this.moveAccumY -= steps * 1000;
         if (this.verticalDir == 3) {
            this.setPosition(this.posX, this.posY - steps);
         } else if (this.verticalDir == 4) {
            this.setPosition(this.posX, this.posY + steps);
         }
      }

      // Decay is applied at most once per axis per update. When a frame is longer than the
      // interval, the rest stays in the timer for later frames.
      this.decayTimerX += deltaMs;
      this.decayTimerY += deltaMs;
      if (this.decayTimerX >= (long)decayIntervalX) {
         this.decayTimerX -= (long)decayIntervalX;
         // Each step removes decayRate minus whole thousands of boost. A rate of 10 with a boost
         // of 9000 removes only 1, so a boosted fish coasts longer.
         this.speedX -= decayRateX - boostX / 1000;
         // Reaching zero clears the boost, so the next swim builds it up from nothing.
         if (this.speedX < 0) {
            this.speedX = 0;
            boostX = 0;
            boostTimerX = 0L;
         }
      }

      if (this.decayTimerY >= (long)decayIntervalY) {
         this.decayTimerY -= (long)decayIntervalY;
         this.speedY -= decayRateY - boostY / 1000;
         if (this.speedY < 0) {
            this.speedY = 0;
            boostY = 0;
            boostTimerY = 0L;
         }
      }

   }

   /**
    * Bits 4, 16, 256 and 1024 each appear in two of the four key checks, so one such key acts as a
    * diagonal: 4 counts as left and up, 16 as up and right, 256 as left and down, 1024 as right
    * and down.
    */
   private static boolean isKeyLeft() {
      return Bits.isSet(32) || Bits.isSet(32768) || Bits.isSet(256) || Bits.isSet(4);
   }

   private static boolean isKeyUp() {
      return Bits.isSet(8) || Bits.isSet(8192) || Bits.isSet(4) || Bits.isSet(16);
   }

   private static boolean isKeyDown() {
      return Bits.isSet(512) || Bits.isSet(16384) || Bits.isSet(1024) || Bits.isSet(256);
   }

   private static boolean isKeyRight() {
      return Bits.isSet(128) || Bits.isSet(65536) || Bits.isSet(1024) || Bits.isSet(16);
   }

   /**
    * Starts the turn animation in state 103, which ignores input until onEvent receives its event.
    * Horizontal speed and boost are cleared so the fish does not drift during the turn.
    */
   private void turnToRight() {
      this.state = 103;
      this.forcePlayAnimation(4, 1, 2);
      this.speedX = 0;
      boostX = 0;
      boostTimerX = 0L;
   }

   private void turnToLeft() {
      this.state = 103;
      this.forcePlayAnimation(5, 1, 2);
      this.speedX = 0;
      boostX = 0;
      boostTimerX = 0L;
   }

   /**
    * Sets only speed and facing and leaves the state as it is; update turns the speed into
    * movement.
    */
   private void moveLeft() {
      this.direction = 1;
      if (glowOn) {
         this.speedX = fastSpeedX + 150;
      } else {
         this.speedX = fastSpeedX;
      }
   }

   private void moveUp() {
      this.verticalDir = 3;
      if (glowOn) {
         this.speedY = fastSpeedY + 150;
      } else {
         this.speedY = fastSpeedY;
      }
   }

   private void moveDown() {
      this.verticalDir = 4;
      if (glowOn) {
         this.speedY = fastSpeedY + 150;
      } else {
         this.speedY = fastSpeedY;
      }
   }

   private void moveRight() {
      this.direction = 2;
      if (glowOn) {
         this.speedX = fastSpeedX + 150;
      } else {
         this.speedX = fastSpeedX;
      }
   }

   /**
    * Enters horizontal swimming; the speed is set on the next update if the key is still held.
    */
   private void prepareLeft() {
      this.state = 102;
      this.playAnimation(0);
   }

   private void prepareRight() {
      this.state = 102;
      this.playAnimation(1);
   }

   /**
    * Enters vertical swimming; the speed arrives on the next update through moveUp or moveDown.
    */
   private void jumpUp() {
      this.state = 106;
      this.verticalDir = 3;
      if (this.direction == 1) {
         this.playAnimation(0);
      } else if (this.direction == 2) {
         this.playAnimation(1);
      }

   }

   private void jumpDown() {
      this.state = 106;
      this.verticalDir = 4;
      if (this.direction == 1) {
         this.playAnimation(0);
      } else if (this.direction == 2) {
         this.playAnimation(1);
      }

   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final void idleLeft() {
      this.state = 101;
      this.direction = 1;
      this.playAnimation(2);
   }

   public final void idleRight() {
      this.state = 101;
      this.direction = 2;
      this.playAnimation(3);
   }

   /**
    * Reads the ten tuning values that update uses for full speed, decay and boost, passing 0 as
    * the default argument for each.
    */
   public static void loadEnergyConfig(String path) {
      IniFile config = Assets.loadIniFile(path);
      fastSpeedX = config.getInt("M_F_P_X", 0);
      fastSpeedY = config.getInt("M_F_P_Y", 0);
      decayIntervalX = config.getInt("S_D_E_X", 0);
      decayIntervalY = config.getInt("S_D_E_Y", 0);
      decayRateX = config.getInt("S_D_P_X", 0);
      decayRateY = config.getInt("S_D_P_Y", 0);
      maxBoostX = config.getInt("I_X_MAX", 0);
      maxBoostY = config.getInt("I_Y_MAX", 0);
      boostStepX = config.getInt("E_A_I_X", 0);
      boostStepY = config.getInt("E_A_I_Y", 0);
   }

   /**
    * State 108 blocks input in update and makes eyeHits report no hit until onEvent returns the
    * fish to idle.
    */
   public final void startHurt() {
      this.state = 108;
      if (this.direction == 1) {
         this.forcePlayAnimation(6, 1, 2);
      } else if (this.direction == 2) {
         this.forcePlayAnimation(7, 1, 2);
      }

   }

   /**
    * Each handled id equals an animation number started in this class, such as 4 from turnToRight
    * or 13 from the vertical flip. Every branch ends in state 101, and ids 12 to 15 also set the
    * new vertical heading.
    */
   public final void onEvent(int eventId, int param1, int param2, String message) {
      if (eventId == 4) {
         this.idleRight();
      } else if (eventId == 5) {
         this.idleLeft();
      } else if (eventId == 13) {
         this.verticalDir = 4;
         this.idleLeft();
      } else if (eventId == 15) {
         this.verticalDir = 4;
         this.idleRight();
      } else if (eventId == 12) {
         this.verticalDir = 3;
         this.idleLeft();
      } else if (eventId == 14) {
         this.verticalDir = 3;
         this.idleRight();
      } else if (eventId == 6) {
         this.idleLeft();
      } else if (eventId == 7) {
         this.idleRight();
      } else if (eventId == 2) {
         this.idleLeft();
      } else if (eventId == 3) {
         this.idleRight();
      }

   }

   /**
    * Overlap test between this fish's eye box for its facing and the other fish's body box for its
    * facing. The comparisons are inclusive, so boxes that only share an edge count as a hit.
    */
   public final boolean eyeHits(Fish other) {
      if (other.state == 6) {
         return false;
      } else if (this.state == 108) {
         return false;
      } else {
         int left = 0;
         int top = 0;
         int right = 0;
         int bottom = 0;
         int otherLeft = 0;
         int otherTop = 0;
         int otherRight = 0;
         int otherBottom = 0;
         if (this.direction == 1) {
            left = this.posX + this.leftEye.left;
            top = this.posY + this.leftEye.top;
            right = left + this.leftEye.width;
            bottom = top + this.leftEye.height;
         } else if (this.direction == 2) {
            left = this.posX + this.rightEye.left;
            top = this.posY + this.rightEye.top;
            right = left + this.rightEye.width;
            bottom = top + this.rightEye.height;
         }

         if (other.direction == 1) {
            otherLeft = other.posX + other.leftBody.left;
            otherTop = other.posY + other.leftBody.top;
            otherRight = otherLeft + other.leftBody.width;
            otherBottom = otherTop + other.leftBody.height;
         } else if (other.direction == 2) {
            otherLeft = other.posX + other.rightBody.left;
            otherTop = other.posY + other.rightBody.top;
            otherRight = otherLeft + other.rightBody.width;
            otherBottom = otherTop + other.rightBody.height;
         }

         if (left > otherRight) {
            return false;
         } else if (right < otherLeft) {
            return false;
         } else if (top > otherBottom) {
            return false;
         } else {
            // For example, an eye bottom of 80 against an other top of 80 returns true.
            return bottom >= otherTop;
         }
      }
   }

   /**
    * Stores the starting point for the 150 ms pull that update performs in state 6.
    */
   public final void startBeingEaten(Fish predator) {
      this.state = 6;
      this.elapsedMs = 0L;
      this.predator = predator;
      this.startX = this.posX;
      this.startY = this.posY;
   }

   /**
    * update takes no input in state 0, and all speeds are zeroed, so the fish stays put and
    * hidden.
    */
   public final void startLeaving() {
      this.state = 0;
      this.elapsedMs = 0L;
      this.visible = false;
      this.speedX = 0;
      boostX = 0;
      boostTimerX = 0L;
      this.speedY = 0;
      boostY = 0;
      boostTimerY = 0L;
   }

   public final void render(Graphics graphics, long deltaMs, int cameraX, int cameraY) {
      if (this.visible) {
         // While the fish is being eaten, the per-direction draw replaces the normal sprite and
         // all effects below are skipped.
         if (this.state == 6) {
            if (this.direction == 1) {
               this.drawBeEatLeft(graphics, cameraX, cameraY);
               return;
            }

            if (this.direction == 2) {
               this.drawBeEatRight(graphics, cameraX, cameraY);
               return;
            }
         }

         this.sprite.paint(graphics, deltaMs, cameraX, cameraY);
         // State 7 draws an extra frame over the fish and returns it to idle once caughtElapsed
         // reaches 2000 ms.
         if (this.state == 7) {
            this.caughtElapsed = (int)((long)this.caughtElapsed + deltaMs);
            SceneRenderer.renderFrame(graphics, deltaMs, cameraX + (this.getBodyWidth() - 52) / 2 + 10, cameraY - 12);
            if (this.caughtElapsed >= 2000) {
               if (this.direction == 1) {
                  this.idleLeft();
               } else if (this.direction == 2) {
                  this.idleRight();
               }
            }
         }

         // Effect timers advance only in render while the fish is visible, so they pause while it
         // is hidden.
         if (sparkleOn) {
            sparkleElapsed = (int)((long)sparkleElapsed + deltaMs);
            sparkleTimer = (int)((long)sparkleTimer + deltaMs);
            // A spark appears after each gap longer than sparkleInterval, near the body centre
            // with 1 px of jitter.
            if (sparkleTimer > sparkleInterval) {
               sparkleTimer = 0;
               SparkPool.emitSpark(this.posX + this.getBodyWidth() / 2 + TextUtil.randomInt(-1, 1), this.posY + this.getBodyHeight() / 2 + TextUtil.randomInt(-1, 1), TextUtil.randomInt(-2, 2), 20);
            }

            if (sparkleElapsed >= 9000) {
               sparkleOn = false;
            }
         }

         if (glowOn) {
            glowElapsed = (int)((long)glowElapsed + deltaMs);
            glowTimer = (int)((long)glowTimer + deltaMs);
            if (glowTimer > glowInterval) {
               glowTimer = 0;
               // Emits one bubble per interval near the top of the body.
               BubbleEffect.emitBubbles(this.posX - 17 + this.getBodyWidth() / 2 + TextUtil.randomInt(-1, 1), this.posY + TextUtil.randomInt(-1, 1), 1);
            }

            if (glowElapsed >= 9000) {
               glowOn = false;
            }
         }

      }
   }
}
