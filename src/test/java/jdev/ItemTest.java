package jdev;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ItemTest {
	static MainCanvas game;
	TalentDetailPanel grid;

	@BeforeClass
	public static void startGame() throws Exception {
		game = Game.start();
	}

	@Before
	public void openGrid() throws Exception {
		grid = (TalentDetailPanel) Game.openPage(5);
	}

	@After
	public void backToStage() throws Exception {
		Game.toStage();
	}

	private static int equipped() {
		int marked = -1;
		for (int i = 0; i < game.itemCount; i++) {
			if (game.items[i][1] == 1) {
				assertEquals("only one item is marked", -1, marked);
				marked = i;
			}
		}
		return marked;
	}

	@Test
	public void anOwnedItemIsEquippedAndAnEmptyOneIsNot() throws Exception {
		Game.press(-4);
		Game.press(-5);
		assertEquals(1, equipped());
		Game.press(-4);
		assertEquals(0, game.items[2][0]);
		Game.press(-5);
		assertEquals(1, equipped());
	}

	@Test
	public void theLastItemRaisesMaximumHealthUntilAnotherIsEquipped() throws Exception {
		Game.press(-2, -4, -4);
		Game.press(-5);
		assertEquals(6, equipped());
		assertEquals(550, game.player.health[1]);
		game.player.health[0] = 550;
		Game.press(-3, -5);
		assertEquals(5, equipped());
		assertEquals(500, game.player.health[1]);
		assertEquals(500, game.player.health[0]);
		assertEquals("the position stays", 3 * 16 + 8, game.player.stats[0]);
	}

	@Test
	public void theEighthCellIsNeverSelected() throws Exception {
		Game.press(-2, -3);
		assertEquals(0, grid.row);
		assertEquals(0, grid.col);
		Game.press(-5);
		assertEquals("the cursor jumped to the first item", 0, equipped());
	}
}
