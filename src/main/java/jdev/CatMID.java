/*
 * Entry point that shows a MainCanvas built around a single Display2 game object and keeps itself
 * in a static field so quit() can end the program from anywhere. startApp and pauseApp forward
 * resume and pause to the game only when Display2.gameState is, respectively is not, 102.
 */
package jdev;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CatMID extends MIDlet {
	public static CatMID instance;
	private Display2 game = new Display2();
	public static boolean started;
	public static MainCanvas canvas;

	public CatMID() {
		instance = this;
		game.ready = true;
		canvas = new MainCanvas(instance, game);
		Display.getDisplay(this).setCurrent(canvas);
		started = true;
	}

	public void startApp() {
		if (game != null && Display2.gameState == 102) {
			game.showNotify();
		}
	}

	public void pauseApp() {
		if (game != null && Display2.gameState != 102) {
			game.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		// instance is cleared only after notifyDestroyed, so a second call to quit dereferences
		// null.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
