package jdev;

import java.util.Random;
import java.util.Vector;

/**
 * The fight as the skill effects see it: the units, the effect pool, the stage grid and the
 * camera.
 */
abstract class Battle extends GameContext {
	/** 0 down, 2 right, 4 up, 6 left; the odd ones the diagonals between. */
	static final byte[][] DIRECTIONS = { { 0, 1 }, { 1, 1 }, { 1, 0 }, { 1, -1 }, { 0, -1 }, { -1, -1 }, { -1, 0 }, { -1, 1 } };
	/** Every unit on the stage, the player among them. */
	Vector units = new Vector();
	EffectPool effects;
	Shake shake = new Shake();
	Level level;
	/** Per bonus: 0 percent, 1 on. */
	int[][] bonuses = new int[5][2];
	int stageId;
	boolean targetInfoShown;
	private Random rnd = new Random();

	/** 0 to n-1; 0 for n below 1. */
	int random(int n) {
		return n < 1 ? 0 : this.rnd.nextInt(n);
	}

	/** {col, row} of the grid cell holding (x, y). */
	short[] toCell(int x, int y, short[] out, boolean flag) {
		if (out == null) {
			out = new short[2];
		}
		out[0] = (short) (x < 0 ? -1 : x / Level.CELL);
		out[1] = (short) (y < 0 ? -1 : y / Level.CELL);
		return out;
	}

	/** The next point from (x, y), speed along DIRECTIONS[dir]. */
	short[] advance(int x, int y, int speed, int dir) {
		return new short[] { (short) (x + DIRECTIONS[dir][0] * speed), (short) (y + DIRECTIONS[dir][1] * speed) };
	}

	/**
	 * The unit of the other side than owner struck by a w by h box at (x, y) (hitMode 1: the
	 * player only, 3: any); owner itself where the point is blocked or off the stage; else null.
	 */
	Unit findHit(int x, int y, int w, int h, Unit owner, boolean flag, SkillEffect effect, int hitMode) {
		short[] cell = toCell(x, y, null, flag);
		if (this.level.isBlocked(cell[0], cell[1])) {
			return owner;
		}
		short[] box = { (short) (x - w / 2), (short) (y - h / 2), (short) (x + w / 2), (short) (y + h / 2) };
		for (int i = 0; i < this.units.size(); i++) {
			Unit unit = (Unit) this.units.elementAt(i);
			if (unit.active && !unit.isDying(true) && (unit.status[13] == 1) != (owner.status[13] == 1)
					&& (hitMode != 1 || unit == this.player) && unit.intersects(box)) {
				return unit;
			}
		}
		return null;
	}
}
