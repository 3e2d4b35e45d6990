/*
 * Tests the shop on a game whose record store is kept in files under a fresh temporary home, so
 * purchases survive a restart within the class. Key 48, '0', opens the shop as menu item 7. buy
 * moves down to an entry and fires, and expectMessage waits, checks the dialog text and closes the
 * dialog. RequestScreen.sender is swapped for SmsSender subclasses to control what a send returns,
 * and it is reset after each test.
 */
package jdev;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.SmsSender;

public class ShopTest {
	static MainCanvas game;

	@BeforeClass
	public static void startGame() throws Exception {
		// Set before start, so the file store writes into the temporary directory.
		System.setProperty("user.home", Files.createTempDirectory("shop").toString());
		game = Game.start("file");
	}

	@After
	public void backToStage() throws Exception {
		RequestScreen.sender = new SmsSender();
		Game.toStage();
	}

	/** Key 0 opens the shop; the cursor moves to the entry and fire buys it. */
	private static void buy(int entry) throws Exception {
		Game.press(48);
		for (int i = 0; i < entry; i++) {
			Game.press(-2);
		}
		Game.press(-5);
	}

	private static void expectMessage(String text) throws Exception {
		Game.ticks(5);
		assertEquals(text, Game.dialog());
		Game.press(-5);
	}

	@Test
	public void keyZeroOpensTheShopAndTheBillingStandInRefuses() throws Exception {
		Game.press(48);
		assertEquals(7, game.menu.selected);
		assertTrue(MenuScreen.active);
		Game.toStage();
		int money = game.player.money;
		buy(2);
		expectMessage("发送失败");
		assertEquals(money, game.player.money);
		Game.press(-5);
		expectMessage("发送失败");
		assertEquals(money, game.player.money);
		// A sender that throws must end the same way as the default one: a failure message and no
		// money taken.
		RequestScreen.sender = new SmsSender() {
			public int send(String destination, String content) {
				throw new SecurityException("sending refused");
			}
		};
		Game.press(-5);
		expectMessage("发送失败");
		assertEquals(money, game.player.money);
	}

	@Test
	public void bagAndChestCostMoneyAfterAConfirm() throws Exception {
		game.player.money = 20000;
		buy(5);
		// Entry 5 asks for confirmation first; buying takes 15000 and raises capacity from 28 to
		// 42.
		assertEquals("是否需要花费15000银两购买扩充14格背包", Game.dialog());
		Game.press(-5);
		expectMessage("购买成功！");
		assertEquals(5000, game.player.money);
		assertEquals(42, game.player.bagCapacity);
		// A second purchase with only 5000 left is refused for lack of money.
		Game.press(-5, -5);
		expectMessage("银两不足！");
		Game.press(-5, -7);
		assertNull(Game.dialog());
		assertEquals(42, game.player.bagCapacity);
		game.player.money = 15000;
		// With exactly 15000, the chest entry succeeds, sets purchaseFlags[4] and leaves no money.
		Game.press(-2, -2, -2, -5, -5);
		expectMessage("购买成功！");
		expectMessage("已购买宝箱解锁");
		assertEquals(1, game.drawer.purchaseFlags[4]);
		assertEquals(0, game.player.money);
	}

	@Test
	public void storyEntriesOpenAfterTheStory() throws Exception {
		// At story stage 1 the story entries stay closed. At stage 2 they open, the send then
		// fails and flag 7 stays 0.
		game.player.storyStage = 1;
		buy(6);
		expectMessage("此功能会在剧情开启后开放");
		Game.press(-2, -5);
		expectMessage("此功能会在剧情开启后开放");
		game.player.storyStage = 2;
		Game.press(-1, -5);
		expectMessage("发送失败");
		assertEquals(0, game.drawer.purchaseFlags[7]);
	}

	@Test
	public void aPaidAnswerGivesTheEntryAndTheRecordSurvivesARestart() throws Exception {
		RequestScreen.sender = new SmsSender() {
			public int send(String destination, String content) {
				// A return value of 4 is taken as a successful paid send.
				return 4;
			}
		};
		game.player.money = 960000;
		buy(2);
		expectMessage("发送成功,请及时保存");
		// The money entry brings the total to 999999.
		assertEquals(999999, game.player.money);
		Game.press(-2, -5);
		expectMessage("发送成功,请及时保存");
		assertEquals(5, game.player.stats[5]);
		Game.press(-1, -1, -1, -5);
		expectMessage("发送成功,请及时保存");
		Game.press(-5);
		expectMessage("已经购买怒气礼包");
		// Quitting and clearing the cached canvas forces a fresh start, which reads the saved
		// record back from the file store.
		CatMID.quit();
		Game.canvas = null;
		game = Game.start("file");
		// The flags and level read back match what the paid entries set before the restart.
		assertEquals(2, game.drawer.purchaseFlags[0]);
		assertEquals(1, game.drawer.purchaseFlags[2]);
		assertEquals(5, game.player.stats[5]);
	}
}
