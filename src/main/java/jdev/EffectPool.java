package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * The skill effects of a fight: a fixed pool, each started from the skill table when free.
 */
final class EffectPool {
	private Battle game;
	private SkillEffect[] pool = new SkillEffect[24];
	private int nextHitId = 10;

	EffectPool(Battle game) {
		this.game = game;
		for (int i = 0; i < this.pool.length; i++) {
			this.pool[i] = new SkillEffect(game);
		}
	}

	/**
	 * Starts count free effects of the skill (table columns: 1 effect type, 2 flags, 3 frame ids,
	 * "," between frames and ";" between animations), each with a hit id of its own.
	 */
	void spawn(int x, int y, int direction, int skillId, int count, Unit owner) {
		String[][] table = this.game.drawer.skillTable;
		String[] out = new String[1];
		Display2.lookup(table, skillId, 3, 0, out, false);
		String[] animations = Display2.split(out[0], ';');
		short[][] frames = new short[animations.length][];
		for (int a = 0; a < animations.length; a++) {
			String[] ids = Display2.split(animations[a], ',');
			frames[a] = new short[ids.length];
			for (int f = 0; f < ids.length; f++) {
				frames[a][f] = (short) Integer.parseInt(ids[f].trim());
			}
		}
		for (int i = 0; i < this.pool.length && count > 0; i++) {
			if (this.pool[i].state[3] == -1) {
				this.nextHitId = this.nextHitId >= 120 ? 10 : this.nextHitId + 1;
				this.pool[i].start(x, y, frames, Display2.lookup(table, skillId, 2, 0, null, false), Display2.lookup(table, skillId, 1, 0, null, false),
						direction, skillId, owner, this.nextHitId);
				count--;
			}
		}
	}

	void update() {
		for (int i = 0; i < this.pool.length; i++) {
			this.pool[i].update();
		}
	}

	void render(Graphics g) {
		for (int i = 0; i < this.pool.length; i++) {
			this.pool[i].render(g, null);
		}
	}
}
