package jdev;

import org.microemu.app.Headless;

/** Starts CatMID once in MicroEmulator's headless mode and feeds keys to its canvas. */
final class Game {
	static MainCanvas canvas;

	static synchronized MainCanvas start() throws Exception {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "jdev.CatMID" });
			long end = System.currentTimeMillis() + 20000;
			while ((CatMID.canvas == null || CatMID.canvas.timers[0] < 3) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			canvas = CatMID.canvas;
		}
		return canvas;
	}

	/** Presses a key and waits until the loop has taken it and ticked twice more. */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			canvas.keyPressed(key);
			ticks(3);
		}
	}

	static void ticks(int n) throws InterruptedException {
		int until = canvas.timers[0] + n;
		while (canvas.timers[0] < until) {
			Thread.sleep(5);
		}
	}
}
