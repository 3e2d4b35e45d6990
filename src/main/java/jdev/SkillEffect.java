/*
 * Runs one animated skill effect in a battle. start() chooses a damage roll, a travel limit and a
 * starting position from the effect type. update() then steps the animation each tick and does one
 * of two things. If the effect is stationary, it hits units inside the hit rectangle of frames
 * that carry one. If it travels, it moves and asks the Battle for collisions. Hits go through
 * hitTarget() to applyDamage(), which builds the final number and writes it into the struck unit's
 * stats, health and the player's target panel. A state[3] of -1 marks the effect as inactive, and
 * render() skips it.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public final class SkillEffect {
   /**
    * Slots: 0 and 1 grid cell, 2 speed, 3 animation index or -1, 4 effect type, 5 frame within the
    * animation, 7 end-after-last-animation flag, 8 direction, 10 skill level, 12 owner team, 13
    * hit id, 14 hits enabled.
    */
   protected byte[] state;
   /**
    * Slots: 0 and 1 world x and y, 2 travel limit (0 means stationary), 3 distance travelled, 4
    * base damage.
    */
   protected short[] params;
   /**
    * One array of frame ids per animation; state[3] selects the row and state[5] the entry.
    */
   private short[][] frames;
   /**
    * The low 4 bits hold the base frame delay and bits 10 to 15 the speed; bits 16 to 23 and 24 to
    * 31 are passed to findHit.
    */
   private int flags;
   private Battle game;
   /**
    * The unit that owns the effect. It supplies skill level, team, damage range and the point that
    * knock-back direction is measured from, and hitTarget passes it as the attacker.
    */
   private Unit owner;
   /**
    * The current frame's hit rectangle as two corners relative to params[0] and params[1];
    * loadFrameData rewrites it on every call.
    */
   private byte[] hitOffsets;
   protected byte[] auxBytes;
   /**
    * Counts ticks since the last frame step and wraps at 126.
    */
   private byte frameTimer;
   private byte frameDelay;
   /**
    * The fixed line that type 23 follows, from the spawn point to where the player stood at start.
    */
   private int srcX;
   private int srcY;
   private int dstX;
   private int dstY;

   public SkillEffect(Battle game) {
      this.game = game;
      this.state = new byte[15];
      // Starts inactive, so update() only clears owner until start() is called.
      this.state[3] = -1;
      this.frameDelay = 1;
      this.hitOffsets = new byte[4];
      this.auxBytes = new byte[4];
      this.params = new short[5];
   }

   /**
    * Must run before update or render. It resets every per-run slot so that a pooled instance can
    * be reused.
    */
   final void start(int x, int y, short[][] frames, int flags, int effectType, int direction, int skillId, Unit owner, int hitId) {
      this.flags = flags;
      this.frames = frames;
      this.owner = owner;
      this.params[2] = 0;
      this.params[3] = 0;
      this.params[0] = (short)x;
      this.params[1] = (short)y;
      if (this.owner != null) {
         this.state[10] = this.owner.talents[skillId][1];
      }

      // Speed is bits 10 to 15 of flags; types 22 and 23 overwrite it below.
      this.state[2] = (byte)(this.flags >> 10 & 63);
      // The animation index first follows the direction, so each direction has its own row in
      // frames; most types reset it to 0.
      this.state[8] = this.state[3] = (byte)direction;
      if (skillId == 80) {
         this.state[4] = 80;
      } else {
         this.state[4] = (byte)effectType;
      }

      this.state[5] = 0;
      this.state[6] = 0;
      this.state[9] = 1;
      this.state[7] = 0;
      this.state[11] = 0;
      this.state[12] = 0;
      this.frameTimer = 0;
      this.frameDelay = 1;
      this.auxBytes[0] = 0;
      this.auxBytes[1] = 0;
      this.auxBytes[2] = 0;
      this.auxBytes[3] = 0;
      this.state[13] = (byte)hitId;
      this.state[14] = 1;
      this.params[4] = 0;
      // Mode 2 reads the first frame of animation 0 into auxBytes whatever the direction.
      this.loadFrameData(0, 0, 2);
      // Records the owner's team, so the hit test in update skips the owner's allies.
      if (this.owner != null && this.owner.status[13] == 1) {
         this.state[12] = 1;
      }

      Display2.lookup(this.game.drawer.skillTable, skillId, 2, 0, null, false);
      // A params[2] of 0 makes the effect stationary; any other value is a travel limit checked
      // against params[3].
      switch (this.state[4]) {
         case 3:
         case 21:
         case 34:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
            this.params[2] = 0;
            this.state[7] = 0;
            this.state[3] = 0;
            this.state[11] = 0;
            // Rolls between stats[10] and stats[11]; for 10 and 20 the call is random(11).
            this.params[4] = (short)(this.owner.stats[10] + this.game.random(this.owner.stats[11] - this.owner.stats[10] + 1));
            break;
         case 22:
            // Both ends of the roll are doubled, so a 10 to 20 range becomes roughly 20 to 40.
            this.params[4] = (short)((this.owner.stats[10] << 1) + (this.game.random(this.owner.stats[11] - this.owner.stats[10] + 1) << 1));
            this.params[2] = 72;
            this.state[2] = 8;
            this.state[7] = 0;
            // Odd directions first lift the start point by a third of the owner's height.
            if (this.state[8] % 2 != 0) {
               this.params[1] -= this.owner.height / 3;
            }

            // Moves the start point to half the owner's width and height along the direction
            // vector.
            this.params[0] += Battle.DIRECTIONS[this.state[8]][0] * this.owner.width / 2;
            if (this.state[8] != 0) {
               this.params[1] += Battle.DIRECTIONS[this.state[8]][1] * this.owner.height / 2;
            }

            this.state[3] = 0;
            this.state[11] = 1;
            break;
         case 23:
            this.params[4] = (short)(this.owner.stats[10] + this.game.random(this.owner.stats[11] - this.owner.stats[10] + 1));
            this.params[2] = 1200;
            this.state[7] = 0;
            this.srcX = this.params[0];
            this.srcY = this.params[1];
            // The destination is read once, so the shot does not follow the player afterwards.
            this.dstX = this.game.player.stats[0];
            this.dstY = this.game.player.stats[1];
            this.state[3] = 0;
            this.state[2] = 6;
            this.state[11] = 1;
            break;
         case 25:
            if (this.owner == this.game.player) {
               // With stats[21] 100 and stats[7] 300, this gives a minimum of 50+23+100=173 and a
               // maximum of 50+100+100=250.
               this.owner.stats[10] = (short)(this.owner.stats[21] / 2 + this.owner.stats[21] * this.owner.stats[7] / 1300 + this.owner.stats[7] / 3);
               this.owner.stats[11] = (short)(this.owner.stats[21] / 2 + this.owner.stats[21] + this.owner.stats[7] / 3);
               // Skill 13 level 5 doubles the roll, since the factor is (5+5)/5.
               this.params[4] = (short)((this.owner.stats[10] + this.game.random(this.owner.stats[11] - this.owner.stats[10] + 1)) * (5 + this.game.player.talents[13][1]) / 5);
               this.params[4] = (short)(this.params[4] + this.params[4] * this.game.player.stats[8] / 4000);
            } else {
               // Enemies roll from the maximum upward by twice a random part of the spread.
               this.params[4] = (short)(this.owner.stats[11] + (this.game.random(this.owner.stats[11] - this.owner.stats[10]) << 1));
            }

            this.params[2] = 0;
            this.state[7] = 0;
            this.state[3] = 0;
            this.state[11] = 0;
            break;
         case 28:
            this.owner.stats[10] = (short)(this.owner.stats[21] / 2 + this.owner.stats[21] * this.owner.stats[7] / 1300 + this.owner.stats[7] / 3);
            this.owner.stats[11] = (short)(this.owner.stats[21] / 2 + this.owner.stats[21] + this.owner.stats[7] / 3);
            this.params[2] = 1200;
            this.state[7] = 0;
            this.state[11] = 0;
            if (this.owner == this.game.player) {
               // The roll is scaled by (40+level)/2, then doubled and raised by stats[8]/4000 of
               // itself.
               this.params[4] = (short)((this.owner.stats[10] + this.game.random(this.owner.stats[11] - this.owner.stats[10] + 1)) * (40 + this.game.player.talents[2][1]) / 2);
               this.params[4] = (short)((this.params[4] << 1) + this.params[4] * this.game.player.stats[8] / 4000);
            } else {
               this.params[4] = 100;
            }
            break;
         case 80:
            this.params[2] = 0;
            this.state[7] = 0;
            this.state[14] = 0;
      }

      // Caches the grid cell; the moving branch in update recomputes it after every step.
      short[] cell = this.game.toCell(this.params[0], this.params[1], null, true);
      this.state[0] = (byte)cell[0];
      this.state[1] = (byte)cell[1];
   }

   /**
    * One tick. It advances the animation, then runs either the stationary hit logic or one
    * movement step.
    */
   final void update() {
      boolean cycleDone = false;
      // An inactive effect drops its owner reference and asks for a redraw.
      if (this.state[3] == -1) {
         this.owner = null;
         this.game.dirtyFlags |= 2;
      } else {
         if (this.state[3] >= 0 && this.frames != null) {
            ++this.frameTimer;
            this.frameTimer = (byte)(this.frameTimer % 126);
            int delay;
            // A delay below 2 steps every tick; otherwise a flags delay of 3 with frameDelay 2
            // steps every 6 ticks.
            if ((delay = this.flags & 15) < 2 || this.frameTimer % (delay * this.frameDelay) == 0) {
               this.frameTimer = 0;
               int length = this.frames[this.state[3]].length;
               // Wrapping to frame 0 marks a finished cycle, which ends stationary effects below.
               if (this.state[5] + 1 < length) {
                  ++this.state[5];
               } else {
                  this.state[5] = 0;
                  cycleDone = true;
               }

               this.loadFrameData(this.state[3], this.state[5], 0);
               this.game.dirtyFlags |= 1;
            }
         }

         // When state[7] is set, the last animation plays one full cycle and then the effect ends.
         if (this.state[3] == this.frames.length - 1 && this.state[7] == 1) {
            if (cycleDone) {
               this.game.dirtyFlags |= 2;
               this.state[3] = -1;
            }
         } else if (this.params[2] == 0) {
            if (cycleDone) {
               // status[42] counts the owner's queued follow-up effects; each finished cycle
               // spawns one with the skill at status[44].
               if (this.owner != null && this.owner.status[42] > 0) {
                  --this.owner.status[42];
                  this.game.effects.spawn(this.owner.stats[0], this.owner.stats[1], this.owner.status[9], this.owner.talents[this.owner.status[44]][3], 1, this.owner);
               }

               // Clears every unit's hitLock at the end of a cycle, so type 27 locks last only
               // that long.
               for(int i = 0; i < this.game.units.size(); ++i) {
                  ((Unit)this.game.units.elementAt(i)).hitLock = false;
               }

               // Type 28 keeps running after a cycle ends.
               if (this.state[4] != 28) {
                  this.game.dirtyFlags |= 2;
                  this.state[3] = -1;
               }

               return;
            }

            // Frame 7 of type 13 and frame 1 of type 11 start a screen shake.
            if (this.state[4] == 13 && this.state[5] == 7) {
               this.game.shake.active = 1;
               this.game.shake.strength = 4;
            } else if (this.state[4] == 11 && this.state[5] == 1) {
               this.game.shake.active = 1;
               this.game.shake.strength = 6;
            }

            if (this.state[4] != 80) {
               if (this.state[14] == 1) {
                  // Mode 1 returns 2 only when the frame has a hit rectangle, so bit 1 tells
                  // whether the frame deals a hit.
                  int hitFrame = this.loadFrameData(this.state[3], this.state[5], 1) >> 1 & 1;
                  if (hitFrame == 1) {
                     // hit box in world coordinates
                     short[] hitBox = new short[]{(short)(this.hitOffsets[0] + this.params[0]), (short)(this.hitOffsets[1] + this.params[1]), (short)(this.hitOffsets[2] + this.params[0]), (short)(this.hitOffsets[3] + this.params[1])};

                     for(int i = 0; i < this.game.units.size(); ++i) {
                        Unit unit;
                        if ((unit = (Unit)this.game.units.elementAt(i)).active && !unit.isDying(true)) {
                           int team = unit.status[13] == 1 ? 1 : 0;
                           // Skips the owner's team and any unit already stamped with this hit id,
                           // so each unit is hit at most once per hit id.
                           if (team != this.state[12] && unit.status[41] != this.state[13] && unit.intersects(hitBox) && unit.sprite != null) {
                              this.hitTarget(unit, this.owner);
                              // Overwrites the value applyDamage stored, which leaves the hit id
                              // as the last stamp.
                              unit.status[41] = this.state[13];
                           }
                        }
                     }
                  }
               }
            }
         } else {
            // Reaching the travel limit ends the effect without a hit.
            if (this.params[3] >= this.params[2]) {
               this.state[3] = -1;
               return;
            }

            int hitMode = 3;
            short[] next;
            if (this.state[4] == 23) {
               hitMode = 1;
               // Type 23 steps 8 units along its fixed line, and the distance travelled grows by
               // the speed.
               next = Unit.stepAlongLine(this.srcX, this.srcY, this.dstX, this.dstY, this.params[0], this.params[1], 8);
               this.params[3] += this.state[2];
            } else {
               next = this.game.advance(this.params[0], this.params[1], this.state[2], this.state[8]);
               this.params[3] += this.state[2];
            }

            short nextX = next[0];
            short nextY = next[1];
            // The flags fields and hitMode control what findHit counts as a collision, and the
            // owner is passed in.
            Unit hit = this.game.findHit(nextX, nextY, this.flags >> 16 & 255, this.flags >>> 24, this.owner, true, this, hitMode);
            // Hitting another unit deals damage; a collision reported on the owner itself only
            // ends the effect.
            if (hit != null && hit != this.owner) {
               this.hitTarget(hit, this.owner);
            } else if (hit != null) {
               this.state[3] = -1;
            }

            // The effect moves only when nothing was hit, so a struck projectile stays where it
            // hit.
            if (hit == null) {
               this.params[0] = nextX;
               this.params[1] = nextY;
               next = this.game.toCell(this.params[0], this.params[1], null, true);
               this.state[0] = (byte)next[0];
               this.state[1] = (byte)next[1];
               this.game.dirtyFlags |= 2;
            }
         }

      }
   }

   /**
    * Ignores null units, the player while invincible, units whose status[10] is in the excluded
    * set and hit-locked units; then damages by effect type.
    */
   private void hitTarget(Unit unit, Unit attacker) {
      if (unit != null && (this.game.player.invincibleTime <= 0 || unit != this.game.player) && unit.status[10] != 17 && (unit.status[10] != 16 || unit == this.game.player) && unit.status[10] != 31 && unit.status[10] != 27 && unit.status[10] != 28 && unit.status[10] != 39 && !unit.hitLock) {
         byte[] direction = new byte[5];
         // Knock-back direction is measured from the owner's position, and direction[4] is the one
         // used.
         unit.directionFrom(direction, this.owner.stats[0], this.owner.stats[1]);
         switch (this.state[4]) {
            case 3:
            case 40:
               this.applyDamage(unit, direction[4], (short)0, attacker);
               break;
            case 19:
               // Damage grows by 10 for each point of the player's status[5]: 3 gives 130.
               this.params[4] = (short)(100 + 10 * this.game.player.status[5]);
               this.applyDamage(unit, direction[4], (short)0, attacker);
               break;
            case 21:
            case 25:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
               if (unit.immune) {
                  break;
               }

               this.applyDamage(unit, direction[4], (short)0, attacker);
               break;
            case 22:
            case 23:
            case 28:
               // These projectiles end after their first damaging hit; immune units block the
               // damage but not the end.
               if (unit.immune) {
                  this.state[3] = -1;
                  break;
               }

               this.applyDamage(unit, direction[4], (short)0, attacker);
               this.state[3] = -1;
               break;
            case 27:
               // Type 27 locks the unit until the cycle ends and passes piercing 1, which skips
               // the stats[12] reduction.
               unit.hitLock = true;
               this.applyDamage(unit, direction[4], (short)1, attacker);
               this.state[3] = -1;
               break;
            case 30:
               this.params[4] = (short)(20 + 5 * this.game.player.status[5]);
               this.applyDamage(unit, direction[4], (short)0, attacker);
               break;
            case 80:
               this.state[3] = -1;
         }

      }
   }

   final void render(Graphics g, short[] view) {
      if (this.state[3] >= 0) {
         // View offsets 6 and 7 turn world coordinates into screen coordinates.
         int x = this.params[0] + this.game.offsets[6];
         int y = this.params[1] + this.game.offsets[7];
         short[] frame = this.frames[this.state[3]];
         int index = Renderer.frameIndex(this.state[5], frame.length - 1);
         this.game.drawer.drawFrame(g, frame, x, y, index, -1, view, Renderer.DRAW_ANCHOR, Renderer.DRAW_MODE);
      }
   }

   /**
    * Looks up the frame's packed info. Mode 0 loads the delay (bits 26 to 29), mode 1 the hit
    * rectangle (bits 13 to 25) and mode 2 auxBytes (bits 0 to 12). It returns 1, 2 or 4 on success
    * and 0 otherwise.
    */
   private int loadFrameData(int animation, int frame, int mode) {
      int result = 0;
      this.hitOffsets[0] = this.hitOffsets[1] = this.hitOffsets[2] = this.hitOffsets[3] = 0;
      // Every call resets frameDelay to 1, so a mode 1 call later in the same tick replaces the
      // delay set by mode 0.
      this.frameDelay = 1;
      int info;
      if ((info = this.game.drawer.frameInfo(this.frames[animation][frame])) != -1) {
         int packed;
         switch (mode) {
            case 0:
               result = 1;
               this.frameDelay = (byte)(info >> 26 & 15);
               break;
            case 1:
               if ((packed = this.game.drawer.frameRect(info >> 13 & 8191)) != 0) {
                  // Each byte is stored with an excess of 128: a raw 0x70 (112) becomes -16 and
                  // 0x90 (144) becomes 16.
                  this.hitOffsets[0] = (byte)((byte)(packed >>> 24) - 128);
                  this.hitOffsets[1] = (byte)((byte)(packed >> 16) - 128);
                  this.hitOffsets[2] = (byte)((byte)(packed >> 8) - 128);
                  this.hitOffsets[3] = (byte)((byte)packed - 128);
                  result = 2;
               }
               break;
            case 2:
               if ((packed = this.game.drawer.frameRect(info & 8191)) != 0) {
                  this.auxBytes[0] = (byte)((byte)(packed >>> 24) - 128);
                  this.auxBytes[1] = (byte)((byte)(packed >> 16) - 128);
                  this.auxBytes[2] = (byte)((byte)(packed >> 8) - 128);
                  this.auxBytes[3] = (byte)((byte)packed - 128);
                  result = 4;
               }
         }
      }

      return result;
   }

   /**
    * Computes the damage in unit.stats[13], clamps it, subtracts it from health, and updates
    * hit-reaction and target-panel state.
    */
   private void applyDamage(Unit unit, byte direction, short piercing, Unit attacker) {
      unit.status[41] = this.owner.status[13];
      int roll = this.game.random(100);
      int critBonus = 0;
      // Every third upgrade level adds crit chance: a level of 6 gives (6/3+1)*5=15.
      if (unit != this.game.player && this.game.player.upgrades[0][4] % 3 == 0 && this.game.player.upgrades[0][4] > 0) {
         critBonus = (this.game.player.upgrades[0][4] / 3 + 1) * 5;
      }

      // 20 marks a critical hit (double damage), 10 a normal one
      int multiplier = roll < attacker.critChance + attacker.stats[8] / 20 + attacker.bonusStats[0] + critBonus ? 20 : 10;
      unit.bonusStats[11] = 0;
      if (attacker != this.game.player) {
         // Enemy damage: with params[4] 100, stats[9] 50 and a stats[8]+stats[12] of 200, this
         // gives 90-18=72. Skill 0 level 5 then cuts it to 72-7=65.
         unit.stats[13] = (short)(this.params[4] - unit.stats[9] / 5 - (this.params[4] - unit.stats[9] / 5) * (unit.stats[8] + unit.stats[12]) / 1000);
         unit.stats[13] = (short)(unit.stats[13] - (unit.stats[13] << 1) * this.game.player.talents[0][1] / 100);
      } else {
         if (piercing != 1) {
            unit.stats[13] = (short)(this.params[4] - this.params[4] * unit.stats[12] / 100);
         } else {
            unit.stats[13] = this.params[4];
         }

         // Each level of player skill 3 adds 2 percent.
         unit.stats[13] += (unit.stats[13] << 1) * this.game.player.talents[3][1] / 100;
         // Levels 1, 4, 7 and so on add (level/3+2)*5 percent, for example 10 percent at level 1.
         if (this.game.player.upgrades[0][4] % 3 == 1) {
            int level = this.game.player.upgrades[0][4] / 3;
            unit.stats[13] += (short)(unit.stats[13] * (level + 2) * 5 / 100);
         }

         // Bonus 0 applies only to unit kinds 2, 4 to 7 and 22, taken from bits 4 to 9 of kind;
         // bonuses 1 and 2 below cover other kinds, and bonus 4 applies to all.
         if (this.game.bonuses[0][1] == 1 && ((unit.kind >> 4 & 63) == 2 || (unit.kind >> 4 & 63) >= 4 && (unit.kind >> 4 & 63) <= 7 || (unit.kind >> 4 & 63) == 22)) {
            unit.stats[13] += (short)((unit.stats[13] << 1) * this.game.bonuses[0][0] / 100);
         }

         if (this.game.bonuses[1][1] == 1 && ((unit.kind >> 4 & 63) == 20 || (unit.kind >> 4 & 63) == 21)) {
            unit.stats[13] += (short)((unit.stats[13] << 1) * this.game.bonuses[1][0] / 100);
         }

         if (this.game.bonuses[2][1] == 1 && ((unit.kind >> 4 & 63) == 12 || (unit.kind >> 4 & 63) == 13)) {
            unit.stats[13] += (short)((unit.stats[13] << 1) * this.game.bonuses[2][0] / 100);
         }

         if (this.game.bonuses[4][1] == 1) {
            unit.stats[13] += (short)((unit.stats[13] << 1) * this.game.bonuses[4][0] / 100);
         }
      }

      unit.stats[13] = (short)(unit.stats[13] * multiplier / 10);
      // Each damage number stores the value, the digit array length for a crit or a normal hit,
      // and the multiplier.
      short[] damageNumber = new short[]{unit.stats[13], (short)(multiplier > 10 ? ((short[])this.game.drawer.critDigits.elementAt(1)).length : ((short[])this.game.drawer.digits.elementAt(1)).length), (short)multiplier};
      unit.damageNumbers.addElement(damageNumber);
      if (unit.status[10] == 11) {
         unit.status[21] = unit.status[31];
         unit.status[22] = unit.status[32];
      }

      if (unit != this.game.player) {
         ++this.game.player.comboCount;
         this.game.player.comboTimer = 20;
      }

      // Units whose status[10] is not in this list get the hit action and lose any queued
      // follow-up effects.
      if (unit.status[10] != 18 && unit.status[10] != 19 && unit.status[10] != 20 && unit.status[10] != 21 && unit.status[10] != 22 && unit.status[10] != 23 && unit.status[10] != 24 && unit.status[10] != 25 && unit.status[10] != 69 && unit.status[10] != 76 && unit.status[10] != 32 && unit.status[10] != 45) {
         unit.setAction(direction, direction, (byte)8);
         unit.status[42] = 0;
      }

      // Damage is clamped to 0 through 9999 before it is subtracted from health.
      if (unit.stats[13] > 9999) {
         unit.stats[13] = 9999;
      } else if (unit.stats[13] < 0) {
         unit.stats[13] = 0;
      }

      if (unit.status[39] == 1) {
         unit.status[39] = 2;
      }

      // On stage 45, units of team 1 take a third of the damage.
      if (this.game.stageId == 45 && unit.status[13] == 1) {
         unit.health[0] -= unit.stats[13] / 3;
      } else {
         unit.health[0] -= unit.stats[13];
      }

      // Health stops at 0, and the hit action is applied even to units excluded above.
      if (unit.health[0] <= 0) {
         unit.health[0] = 0;
         unit.status[42] = 0;
         unit.setAction(direction, direction, (byte)8);
      }

      // status[43] and status[45] get different values for a crit than for a normal hit.
      if (multiplier > 10) {
         unit.status[43] = 6;
         unit.status[45] = 4;
      } else {
         unit.status[43] = 5;
         unit.status[45] = 0;
      }

      // Only units whose status[13] is above 1 fill the player's target panel. The first hit fills
      // it; later hits refresh the timer and health only while status[13] matches the stored
      // targetInfo[3].
      if (unit.status[13] > 1) {
         if (!this.game.targetInfoShown) {
            this.game.targetInfoShown = true;
            this.game.player.targetInfoTimer = 30;
            this.game.player.targetInfo[0] = unit.health[1];
            this.game.player.targetInfo[1] = unit.health[0];
            this.game.player.targetInfo[2] = unit.status[5];
            this.game.player.targetInfo[3] = unit.status[13];
            this.game.player.targetInfo[4] = unit.status[24];
            String[] names = new String[]{""};
            Display2.lookup(this.game.drawer.nameTable, unit.nameId, 0, 0, names, false);
            this.game.player.targetName = names[0];
         } else if (unit.status[13] == this.game.player.targetInfo[3]) {
            this.game.player.targetInfoTimer = 30;
            this.game.player.targetInfo[1] = unit.health[0];
         }
      }

   }
}
