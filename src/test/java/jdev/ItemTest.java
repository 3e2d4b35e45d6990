/*
 * Tests the item grid on the shared running game. The grid is opened at menu item 5 before each
 * test and closed after it. equipped looks for the single item whose column 1 is 1, and it asserts
 * that no second item is marked; column 0 is read as the count owned. Item state carries over from
 * one test to the next.
 */
package jdev;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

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
		// The page at menu item 5 is a TalentDetailPanel, which holds the grid cursor.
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
		// After one -4 and fire, item 1 is equipped. A second -4 reaches item 2, of which none are
		// owned, so fire there leaves item 1 marked.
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
		// Item 6 raises maximum health to 550. Switching to item 5 lowers it to 500 and brings
		// current health down with it.
		assertEquals(550, game.player.health[1]);
		game.player.health[0] = 550;
		Game.press(-3, -5);
		assertEquals(5, equipped());
		assertEquals(500, game.player.health[1]);
		assertEquals(500, game.player.health[0]);
		// Changing equipment does not move the player, whose x stays at column 3's centre.
		assertEquals("the position stays", 3 * 16 + 8, game.player.stats[0]);
	}

	@Test
	public void theTextStartsAtTheLeftOfItsBox() throws Exception {
		// Anchors 30 and 41 of panel frame 5 give the text box's corners, and the box's left edge
		// plus 5 is where text should begin.
		short[] topLeft = game.drawer.locate(null, game.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 30);
		short[] bottomRight = game.drawer.locate(null, game.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 41);
		int boxLeft = Display2.width / 2 - (bottomRight[0] - topLeft[0]) / 2 + 5;
		Image screen = Image.createImage(Display2.width, Display2.height);
		int[] rgb = new int[Display2.width * Display2.height];
		int textLeft = Display2.width;
		// The text scrolls up through the box, so it is read over many frames.
		for (int frame = 0; frame < 120; frame++) {
			game.paint(screen.getGraphics());
			screen.getRGB(rgb, 0, Display2.width, 0, 0, Display2.width, Display2.height);
			for (int i = 0; i < rgb.length; i++) {
				// Mostly text colour (00ffff), whatever the font's smoothing.
				if ((rgb[i] >> 16 & 255) < 64 && (rgb[i] >> 8 & 255) > 128 && (rgb[i] & 255) > 128) {
					// Keeps the leftmost column of any text-coloured pixel seen across all frames.
					textLeft = Math.min(textLeft, i % Display2.width);
				}
			}
		}
		// Allows 10 pixels of slack beyond the box's inner left edge.
		assertTrue("text from x " + textLeft + ", box from " + boxLeft, textLeft < boxLeft + 10);
	}

	@Test
	public void theEighthCellIsNeverSelected() throws Exception {
		// The two keys must not land on the eighth cell; the cursor ends at row 0, column 0, and
		// fire equips item 0.
		Game.press(-2, -3);
		assertEquals(0, grid.row);
		assertEquals(0, grid.col);
		Game.press(-5);
		assertEquals("the cursor jumped to the first item", 0, equipped());
	}
}
