/*
 * Tests the pause menu and its pages on the shared running game. Key -6 opens the menu, -1 and -2
 * move the selection with wrap-around, -5 enters a page and -7 backs out one level. A page's
 * content is read by calling its lines method through reflection, so the checks see the same
 * strings the page draws. After each test, toStage closes whatever is still open.
 */
package jdev;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {
	static MainCanvas game;

	@BeforeClass
	public static void startGame() throws Exception {
		game = Game.start();
	}

	@After
	public void backToStage() throws Exception {
		Game.toStage();
	}

	private static List<String> lines(Object page) throws Exception {
		// Reflection lets a single helper call lines on any page type.
		return Arrays.asList((String[]) page.getClass().getDeclaredMethod("lines").invoke(page));
	}

	@Test
	public void menuWrapsRoundAndBacksOut() throws Exception {
		Game.press(-6);
		assertTrue(MainCanvas.inMenu);
		// Up from item 0 wraps to the last item, 6, and two downs then wrap through 0 to 1.
		Game.press(-1);
		assertEquals(6, game.menu.selected);
		Game.press(-2, -2);
		assertEquals(1, game.menu.selected);
		Game.press(-5);
		assertTrue(MenuScreen.active);
		Game.press(-7);
		assertFalse(MenuScreen.active);
		assertTrue(MainCanvas.inMenu);
		// The second back leaves the menu, which also drops the menu object.
		Game.press(-7);
		assertFalse(MainCanvas.inMenu);
		assertNull(game.menu);
	}

	@Test
	public void titleShowsTheLiveStatus() throws Exception {
		Object page = Game.openPage(0);
		assertTrue(page instanceof TitleScreen);
		assertTrue(lines(page).contains("银两：20000"));
		// The title page reads money on each call, so the change shows without reopening the page.
		game.player.money += 15;
		assertTrue(lines(page).contains("银两：20015"));
		assertTrue(lines(page).contains("天赋点：" + game.player.talentPoints));
	}

	@Test
	public void helpScrollsAndStopsAtTheTop() throws Exception {
		HelpScreen page = (HelpScreen) Game.openPage(1);
		// Up at the top leaves the cursor at 0.
		Game.press(-1);
		assertEquals(0, page.cursor);
		Game.press(-2, -2);
		assertEquals(2, page.cursor);
		assertTrue(page.lines().length > 2);
	}

	@Test
	public void catShowsTheBagAndWhatWasBought() throws Exception {
		CatScreen page = (CatScreen) Game.openPage(3);
		assertEquals("背包容量：28", page.lines()[0]);
		assertFalse(lines(page).contains("宝箱解锁"));
		// Setting flag 4 by hand adds the chest line; the flag is then reset so other tests see no
		// purchase.
		game.drawer.purchaseFlags[4] = 1;
		assertTrue(lines(page).contains("宝箱解锁"));
		game.drawer.purchaseFlags[4] = 0;
	}

	@Test
	public void scoreShowsStageEnemiesAndCombo() throws Exception {
		ScoreScreen page = (ScoreScreen) Game.openPage(4);
		// Three enemies are alive at start. Setting one's health to zero lowers the count, and its
		// health is then set back to 100.
		assertEquals(Arrays.asList("关卡：1", "剩余敌人：3", "连击：0"), lines(page));
		((Unit) game.units.elementAt(1)).health[0] = 0;
		assertTrue(lines(page).contains("剩余敌人：2"));
		((Unit) game.units.elementAt(1)).health[0] = 100;
	}

	@Test
	public void systemPageContinuesAndOpensMoreGames() throws Exception {
		final StringBuilder shown = new StringBuilder();
		// Records what the emulator shows, so the more-games entry can be checked.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				shown.append(title).append(text);
			}
		});
		PauseScreen page = (PauseScreen) Game.openPage(6);
		// Down and fire opens the more-games link. Up and fire then continues the game, leaving
		// the menu while the MIDlet keeps running.
		Game.press(-2, -5);
		Game.ticks(10);
		assertTrue(shown.toString(), shown.toString().contains("http://portal.example/more"));
		Game.press(-1, -5);
		assertFalse(MainCanvas.inMenu);
		assertNotNull(CatMID.instance);
	}
}
