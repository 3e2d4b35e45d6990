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
		int before = game.timers[0];
		Game.ticks(5);
		assertTrue(game.timers[0] > before);
		int x = game.player.stats[0];
		Game.press(-4);
		assertEquals(x + 8, game.player.stats[0]);
	}
}
