package jdev;

import org.microemu.app.Headless;

/** Starts CatMID in MicroEmulator's headless mode, feeds keys to its canvas and reads it back. */
final class Game {
	static MainCanvas canvas;

	static MainCanvas start() throws Exception {
		return start("memory");
	}

	/** Starts the game unless it runs; rms "file" keeps records in user.home across restarts. */
	static synchronized MainCanvas start(String rms) throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "jdev.CatMID" });
			long end = System.currentTimeMillis() + 20000;
			while ((CatMID.canvas == null || CatMID.canvas.timers[0] < 3) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			canvas = CatMID.canvas;
		}
		return canvas;
	}

	/** Presses each key and lets the loop take it and tick a few times. */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			canvas.keyPressed(key);
			ticks(3);
		}
	}

	static void ticks(int n) throws InterruptedException {
		int until = canvas.timers[0] + n;
		long end = System.currentTimeMillis() + 10000;
		while (canvas.timers[0] < until) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game loop stopped");
			}
			Thread.sleep(5);
		}
	}

	/** Opens the menu from the stage, moves down to the item and enters its page. */
	static Object openPage(int item) throws Exception {
		press(-6);
		for (int i = 0; i < item; i++) {
			press(-2);
		}
		press(-5);
		return page();
	}

	/** The page MenuScreen keeps for its selected item. */
	static Object page() throws Exception {
		java.lang.reflect.Field field = MenuScreen.class.getDeclaredField("screen" + canvas.menu.selected);
		field.setAccessible(true);
		return field.get(canvas.menu);
	}

	/** The open dialog's text, or null. */
	static String dialog() {
		return DialogFactory.get(canvas).text;
	}

	/** Backs out of dialogs, pages and the menu to the stage. */
	static void toStage() throws InterruptedException {
		for (int i = 0; i < 6 && (MainCanvas.inMenu || dialog() != null); i++) {
			press(-7);
		}
	}
}
