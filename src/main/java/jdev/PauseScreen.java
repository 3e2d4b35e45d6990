/*
 * Draws the system page's entries from texts[102], prefixing the cursor's entry with "> " while
 * the page is active, and acts on the chosen entry.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Menu page 6, the system page: continue, more games and quit.
 */
final class PauseScreen extends BaseScreen {

	PauseScreen(GameContext context) {
		super(context);
	}

	void paint(Graphics g) {
		String[] names = Display2.split(this.main.texts[102], '\n');
		if (MenuScreen.active) {
			names[this.cursor] = "> " + names[this.cursor];
		}
		drawLines(g, names, 0);
	}

	void handleKey(int key) {
		if (leaveOnBack(key)) {
			return;
		}
		if (key == -5 || key == 53 || key == -6) {
			if (this.cursor == 0) {
				// MainCanvas drops the menu once inMenu is false.
				MainCanvas.inMenu = false;
				close();
				MenuScreen.savedIndex = 0;
			} else if (this.cursor == 1) {
				this.main.display.openMoreGames();
			} else {
				CatMID.quit();
			}
		} else {
			// Mode 6 moves on up/down and wraps round the three entries.
			this.cursor = (byte) Display2.moveCursor(this.cursor, 3, key, 6);
		}
		this.drawer.repaint();
	}
}
