/*
 * Drives one started game by key presses and ticks, checking that the player's position stats
 * change and that pausing freezes an enemy until the app is started again; the game is started
 * once and shared by both tests.
 */
package jdev;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {
	static MainCanvas game;

	@BeforeClass
	public static void startGame() throws Exception {
		game = Game.start();
	}

	@Test
	public void stageRunsAndArrowsMoveThePlayer() throws Exception {
		assertEquals(4, game.units.size());
		int x = game.player.stats[0];
		int y = game.player.stats[1];
		Game.press(-4, 54);
		assertEquals(x + 16, game.player.stats[0]);
		Game.press(-1);
		assertEquals(y - 8, game.player.stats[1]);
	}

	@Test
	public void pauseStopsTheStageAndStartResumes() throws Exception {
		Unit enemy = (Unit) game.units.elementAt(3);
		CatMID.instance.pauseApp();
		assertEquals(102, Display2.gameState);
		// 102 is the state pauseApp must leave, and ten ticks in it must not move the enemy.
		int x = enemy.stats[0], y = enemy.stats[1];
		Game.ticks(10);
		assertEquals(x, enemy.stats[0]);
		assertEquals(y, enemy.stats[1]);
		CatMID.instance.startApp();
		assertTrue(Display2.gameState != 102);
		Game.ticks(10);
		assertTrue(x != enemy.stats[0] || y != enemy.stats[1]);
	}
}
