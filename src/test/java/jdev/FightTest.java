/*
 * Drives fights in the running game through key presses and tick counts, then checks unit fields.
 * All tests share one started game and the three enemies taken from its unit list at start. stage
 * resets positions and health before each fight, but player values such as critChance carry over
 * between tests. Key codes 49 and 51 are the keys '1' and '3', which the skill bar maps to slots 0
 * and 1; key -5 is the plain attack.
 */
package jdev;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
	static MainCanvas game;
	static Unit bandit;
	static Unit archer;
	static Unit wolf;

	@BeforeClass
	public static void startGame() throws Exception {
		game = Game.start();
		// The enemies are read once, before any test clears the unit list; stage adds back only
		// the ones a test needs.
		bandit = (Unit) game.units.elementAt(1);
		archer = (Unit) game.units.elementAt(2);
		wolf = (Unit) game.units.elementAt(3);
	}

	/**
	 * While the stage is paused: the player in that cell facing right, and only these enemies on
	 * the stage, each at full health, x pixels right of the player.
	 */
	private static void stage(int col, int row, Unit[] enemies, int[] x) throws Exception {
		// The stage is paused while units are moved, and two ticks pass before anything is
		// changed.
		CatMID.instance.pauseApp();
		Game.ticks(2);
		// The player's feet are placed 8 pixels in and 15 pixels down inside the given cell.
		game.player.stats[0] = (short) (col * Level.CELL + 8);
		game.player.stats[1] = (short) (row * Level.CELL + 15);
		game.player.status[9] = 2;
		game.player.health[0] = game.player.health[1];
		// Cleared so that a test can see the target panel turn on with the first hit.
		game.targetInfoShown = false;
		game.units.removeAllElements();
		game.units.addElement(game.player);
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].health[0] = enemies[i].health[1];
			enemies[i].stats[0] = (short) (game.player.stats[0] + x[i]);
			enemies[i].stats[1] = game.player.stats[1];
			game.units.addElement(enemies[i]);
		}
		CatMID.instance.startApp();
	}

	@Test
	public void theAttackHitsOnlyInReachForTheRolledDamageAndFillsTheTargetPanel() throws Exception {
		// A crit chance of -100 keeps crits out, so damage stays in the plain range from stats[10]
		// to stats[11].
		game.player.critChance = -100;
		// The bandit 20 pixels away is within reach; the wolf at 80 pixels is not, so only the
		// bandit should lose health.
		stage(3, 17, new Unit[] { bandit, wolf }, new int[] { 20, 80 });
		assertFalse(game.targetInfoShown);
		Game.press(-5);
		Game.ticks(4);
		int damage = bandit.health[1] - bandit.health[0];
		// stats[13] holds the last damage taken, so it must equal all the health lost to this
		// single hit.
		assertEquals(bandit.stats[13], damage);
		assertTrue(damage >= game.player.stats[10] && damage <= game.player.stats[11]);
		assertEquals(wolf.health[1], wolf.health[0]);
		assertTrue(game.targetInfoShown);
		assertEquals("山贼", game.player.targetName);
		assertEquals(bandit.health[1], game.player.targetInfo[0]);
		assertEquals(bandit.health[0], game.player.targetInfo[1]);
	}

	@Test
	public void aDefeatedEnemyLeavesTheStage() throws Exception {
		stage(3, 17, new Unit[] { bandit }, new int[] { 20 });
		// With one health left any hit defeats the bandit, and 12 ticks allow time for it to be
		// removed from the stage.
		bandit.health[0] = 1;
		Game.press(-5);
		Game.ticks(12);
		assertEquals(0, bandit.health[0]);
		assertFalse(game.units.contains(bandit));
	}

	@Test
	public void aCritDoublesTheDamage() throws Exception {
		game.player.critChance = 100;
		stage(3, 17, new Unit[] { bandit }, new int[] { 20 });
		Game.press(-5);
		Game.ticks(4);
		short[] number = (short[]) bandit.damageNumbers.lastElement();
		// The damage number's third value is its multiplier; 20 is what a crit is expected to
		// give.
		assertEquals(20, number[2]);
		int damage = bandit.health[1] - bandit.health[0];
		assertTrue(damage >= 2 * game.player.stats[10] && damage <= 2 * game.player.stats[11]);
		// Sets the crit chance back to 10 for later tests, because stage does not reset it.
		game.player.critChance = 10;
	}

	@Test
	public void aProjectileStopsAtItsFirstHitAndAtABlockedCell() throws Exception {
		// The bandit at 40 pixels stands in front of the wolf at 80, so a shot that stops at its
		// first hit leaves the wolf untouched.
		stage(3, 17, new Unit[] { bandit, wolf }, new int[] { 40, 80 });
		Game.press(51);
		Game.ticks(15);
		assertTrue(bandit.health[0] < bandit.health[1]);
		assertEquals(wolf.health[1], wolf.health[0]);
		// From column 7, row 10, the wolf 48 pixels away is expected to be behind a blocked cell.
		stage(7, 10, new Unit[] { wolf }, new int[] { 48 });
		Game.press(51);
		Game.ticks(15);
		assertEquals(wolf.health[1], wolf.health[0]);
		stage(3, 17, new Unit[] { wolf }, new int[] { 40 });
		// The wolf is immune for the first 10 ticks and open to hits for 10 more; its full health
		// shows the shot ended at it instead of flying on.
		wolf.immune = true;
		Game.press(51);
		Game.ticks(10);
		wolf.immune = false;
		Game.ticks(10);
		assertEquals("an immune unit ends the projectile", wolf.health[1], wolf.health[0]);
	}

	@Test
	public void aThrownBladeFliesOnlyItsRange() throws Exception {
		// Learns 飞刃 in the talent tree and puts it in the first slot.
		Game.openPage(2);
		// Keys -1 and -2 move up and down and -5 fires, walking the talent tree to learn the skill
		// and put it in slot 0.
		Game.press(-2, -2, -1, -5, -5, -5, -2, -5, -5);
		Game.toStage();
		// Skill id 4 in slot 0 shows the talent was both learnt and placed in the slot.
		assertEquals(4, game.skillBar.skillAt(0));
		stage(3, 17, new Unit[] { wolf }, new int[] { 60 });
		Game.press(49);
		Game.ticks(15);
		assertTrue(wolf.health[0] < wolf.health[1]);
		// At 140 pixels the wolf is beyond the blade's range, and 30 ticks give the blade ample
		// time to have reached it.
		stage(3, 17, new Unit[] { wolf }, new int[] { 140 });
		Game.press(49);
		Game.ticks(30);
		assertEquals(wolf.health[1], wolf.health[0]);
	}

	@Test
	public void anEnemyComesRoundTheWallAndHurtsThePlayer() throws Exception {
		// The bandit starts 9 cells to the right on row 10, where a wall stands between them; the
		// loop waits up to 600 ticks for the first damage.
		stage(3, 10, new Unit[] { bandit }, new int[] { 9 * Level.CELL });
		for (int i = 0; i < 60 && game.player.health[0] == game.player.health[1]; i++) {
			Game.ticks(10);
		}
		assertTrue(game.player.health[0] < game.player.health[1]);
		// Ending left of column 8 shows the bandit walked round the wall to the player.
		assertTrue(bandit.stats[0] < 8 * Level.CELL);
	}

	@Test
	public void theArchersShotHitsThePlayer() throws Exception {
		stage(3, 17, new Unit[] { archer }, new int[] { 90 });
		for (int i = 0; i < 30 && game.player.health[0] == game.player.health[1]; i++) {
			Game.ticks(5);
		}
		// Health lower by exactly the last damage taken means a single shot landed.
		assertEquals(game.player.health[1] - game.player.stats[13], game.player.health[0]);
		// The archer stayed more than half its reach away rather than closing in.
		assertTrue(archer.stats[0] > game.player.stats[0] + archer.reach / 2);
	}

	@Test
	public void thePathGoesRoundTheWallAndThereIsNoneIntoAWalledRoom() {
		// Follows findPath one step at a time from (12, 10) to (3, 10). Each step must be an open
		// cell next to the last, and more than 9 steps shows a detour, since the straight line is
		// 9 cells.
		int col = 12, row = 10, steps = 0;
		PathNode step;
		while ((step = game.level.findPath(col, row, 3, 10)) != null && steps < 100) {
			assertFalse(game.level.isBlocked(step.col, step.row));
			assertEquals(1, Math.abs(step.col - col) + Math.abs(step.row - row));
			col = step.col;
			row = step.row;
			steps++;
		}
		assertEquals(3, col);
		assertEquals(10, row);
		assertTrue(steps > 9);
		// findPath returns null for a target inside a walled room.
		assertNull(game.level.findPath(3, 10, 24, 2));
	}
}
