/*
 * Shows the help text wrapped to two thirds of the screen width, with the cursor naming its first
 * visible line.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Menu page 1: the help text, scrolled with up and down.
 */
final class HelpScreen extends BaseScreen {

	HelpScreen(GameContext context) {
		super(context);
	}

	String[] lines() {
		return Display2.wrap(this.main.texts[99], Display2.width * 2 / 3, false, 0, true);
	}

	void paint(Graphics g) {
		drawLines(g, lines(), this.cursor);
	}

	void handleKey(int key) {
		if (!leaveOnBack(key)) {
			// Up and down only, stopping at the first and last line.
			this.cursor = (byte) Display2.moveCursor(this.cursor, lines().length, key, 2);
			this.drawer.repaint();
		}
	}
}
