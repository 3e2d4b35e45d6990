package jdev;

import java.util.Vector;

/**
 * One fighter on the stage, the player or an enemy.
 */
final class Unit {
	/**
	 * 0, 1 position (the feet); 5 level; 7, 8, 21 attack attributes (8 also adds crit chance and
	 * defence); 9 defence; 10, 11 damage range; 12 damage reduction in percent; 13 last damage
	 * taken.
	 */
	short[] stats = new short[22];
	/**
	 * 5 rank; 9 direction; 10 action (0 stand, 1 walk, 2 attack, 8 hit); 13 side: 1 the
	 * player's, 2 and up enemy kinds; 24 target panel icon; 41 last hit id; 42 queued follow-up
	 * effects; 43, 45 hit flash; 44 the follow-up's talent.
	 */
	byte[] status = new byte[46];
	/** 0 current, 1 maximum. */
	int[] health = new int[2];
	/** Per talent: 1 rank, 3 skill id, 5 second value. */
	byte[][] talents;
	byte[][] upgrades = new byte[1][5];
	int[] bonusStats = new int[12];
	int critChance;
	/** Bits 4 to 9: the unit kind the damage bonuses test. */
	int kind;
	int nameId;
	int width = 16;
	int height = 24;
	int invincibleTime;
	boolean active = true;
	boolean immune;
	boolean hitLock;
	/** The sprite data drawn for the unit; a unit without one cannot be struck. */
	Object sprite;
	/** Each {damage, ticks left, multiplier}. */
	Vector damageNumbers = new Vector();
	int comboCount;
	int comboTimer;
	int targetInfoTimer;
	/** 0 maximum health, 1 health, 2 rank, 3 side, 4 icon of the last unit the player struck. */
	int[] targetInfo = new int[5];
	String targetName = "";
	int actionTimer;
	/** An enemy's attack skill, its reach and the ticks until it may attack again. */
	int attackSkill;
	int reach;
	int cooldown;
	int experience;
	int money;
	int bagCapacity;
	int storyStage;
	int talentPoints;
	int[] expRange = new int[2];
	byte[] slots = { -1, -1, -1, -1, -1 };
	short[][] sprites;
	/** 6 animation, 7 sprite. */
	byte[] attrs = new byte[8];

	Unit(int skillCount) {
		this.talents = new byte[skillCount][6];
	}

	boolean isDying(boolean includeFalling) {
		return this.health[0] <= 0;
	}

	/** Whether the box {x0, y0, x1, y1} overlaps this unit's body. */
	boolean intersects(short[] box) {
		return box[0] <= this.stats[0] + this.width / 2 && box[2] >= this.stats[0] - this.width / 2
				&& box[1] <= this.stats[1] && box[3] >= this.stats[1] - this.height;
	}

	/** out[0], out[1] the signs of the way from (x, y) to this unit, out[4] its direction. */
	void directionFrom(byte[] out, int x, int y) {
		out[0] = (byte) (this.stats[0] > x ? 1 : this.stats[0] < x ? -1 : 0);
		out[1] = (byte) (this.stats[1] > y ? 1 : this.stats[1] < y ? -1 : 0);
		for (int d = 0; d < 8; d++) {
			if (Battle.DIRECTIONS[d][0] == out[0] && Battle.DIRECTIONS[d][1] == out[1]) {
				out[4] = (byte) d;
			}
		}
	}

	/** The action for its ticks; the unit keeps facing where it faced. */
	void setAction(byte move, byte face, byte action) {
		this.status[10] = action;
		this.actionTimer = action == 0 || action == 1 ? 0 : 6;
	}

	/** The point step units further from (x, y) along the line from (x0, y0) to (x1, y1). */
	static short[] stepAlongLine(int x0, int y0, int x1, int y1, int x, int y, int step) {
		int dx = x1 - x0;
		int dy = y1 - y0;
		int length = (int) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return new short[] { (short) x, (short) y };
		}
		return new short[] { (short) (x + dx * step / length), (short) (y + dy * step / length) };
	}

	/** A level up each time experience passes expRange[1]; each level a talent point. */
	void addExperience(int amount, boolean exact) {
		this.experience += amount;
		while (this.experience >= this.expRange[1] && this.stats[5] < 99) {
			this.stats[5]++;
			this.talentPoints++;
			this.expRange[0] = this.expRange[1];
			this.expRange[1] += this.stats[5] * 100;
		}
	}
}
