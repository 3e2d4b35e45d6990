/*
 * Exercises the talent tree page of one shared running game by key presses: each test opens the
 * tree, moves the cursor, opens the option menu through choose and checks ranks, points, slots and
 * dialogs, then returns to the stage. Player fields set directly in one test persist into later
 * tests.
 */
package jdev;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TalentTest {
	static MainCanvas game;
	TalentTreePanel tree;

	@BeforeClass
	public static void startGame() throws Exception {
		game = Game.start();
	}

	@Before
	public void openTree() throws Exception {
		tree = (TalentTreePanel) Game.openPage(2);
	}

	@After
	public void backToStage() throws Exception {
		Game.toStage();
	}

	/** Fire opens the option menu; the option in that row is chosen. */
	private void choose(int row) throws Exception {
		Game.press(-5);
		for (int i = 0; i < row; i++) {
			Game.press(-2);
		}
		Game.press(-5);
	}

	/**
	 * Requires a dialog with exactly this text; one more fire press must then dismiss it so no
	 * dialog remains.
	 */
	private void expectMessage(String text) throws Exception {
		assertEquals(text, Game.dialog());
		Game.press(-5);
		assertNull(Game.dialog());
	}

	@Test
	public void addingAPointRaisesTheRank() throws Exception {
		// Two fire presses on the talent the tree opens on must leave talent 0 at rank 2 and one
		// point fewer.
		int points = game.player.talentPoints;
		Game.press(-5);
		assertArrayEquals("a passive talent offers no slot", new byte[] { 1, 8 }, tree.options);
		Game.press(-5);
		assertEquals(2, game.player.talents[0][1]);
		assertEquals(points - 1, game.player.talentPoints);
	}

	@Test
	public void pointsAreRefusedWithTheirMessages() throws Exception {
		Game.press(-2, -2);
		choose(0);
		expectMessage("未达到加点要求");
		assertEquals(0, game.player.talents[8][1]);
		Game.press(-1);
		// Forcing rank 5 on talent 4 makes the next choice answer with texts[94].
		game.player.talents[4][1] = 5;
		choose(0);
		expectMessage(game.texts[94]);
		// With no points left, the refusal reads texts[93] followed by 1, and talent 1 keeps rank
		// 1.
		game.player.talentPoints = 0;
		Game.press(-1, -4);
		choose(0);
		expectMessage(game.texts[93] + "1");
		assertEquals(1, game.player.talents[1][1]);
	}

	@Test
	public void aTalentWithoutRankCannotBeSlotted() throws Exception {
		Game.press(-4, -2);
		assertEquals(0, game.player.talents[5][1]);
		choose(1);
		expectMessage(game.texts[96]);
		assertEquals("the option menu stays open", 3, tree.mode);
	}

	@Test
	public void slottingMovesTheTalentAndTheStageCastsIt() throws Exception {
		Game.press(-3);
		assertEquals(1, game.player.talents[2][1]);
		choose(1);
		assertEquals(1, tree.mode);
		Game.press(-5);
		assertEquals(2, game.player.slots[0]);
		assertEquals(-1, game.player.slots[1]);
		assertEquals(2, game.skillBar.skillAt(0));
		assertEquals(-1, game.skillBar.skillAt(1));
		Game.toStage();
		Unit enemy = (Unit) game.units.elementAt(1);
		// The enemy is placed 40 further along stats[0] on the player's stats[1], and status[9] is
		// set before the keys are tried.
		enemy.stats[0] = (short) (game.player.stats[0] + 40);
		enemy.stats[1] = game.player.stats[1];
		game.player.status[9] = 2;
		int health = enemy.health[0];
		Game.press(51);
		assertEquals(health, enemy.health[0]);
		// Key 51 alone must leave health unchanged, while key 49 followed by five ticks must lower
		// it, with talent 2 in slot 0 and slot 1 empty.
		Game.press(49);
		Game.ticks(5);
		assertTrue(enemy.health[0] < health);
	}

	@Test
	public void detailsScrollToTheEnd() throws Exception {
		choose(1);
		assertEquals(2, tree.mode);
		Game.press(-1);
		Game.press(-2, -2, -2, -2, -2, -2, -2, -2);
		int last = getLineOffset();
		assertTrue(last > 0);
		// One press past the eighth must not move the offset, so scrolling stops at its last
		// value.
		Game.press(-2);
		assertEquals(last, getLineOffset());
		Game.press(-7);
		assertEquals(0, tree.mode);
	}

	private int getLineOffset() throws Exception {
		java.lang.reflect.Field field = TalentTreePanel.class.getDeclaredField("lineOffset");
		field.setAccessible(true);
		return field.getInt(tree);
	}
}
