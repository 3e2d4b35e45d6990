/*
 * Builds the player's status lines: level, experience against the next threshold, health, money
 * and talent points. They are rebuilt on each paint, and the back key leaves the page.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Menu page 0: the player's status.
 */
final class TitleScreen extends BaseScreen {

	TitleScreen(GameContext context) {
		super(context);
	}

	String[] lines() {
		// Text 98 holds the line labels separated by newlines, and each value is appended to its
		// label.
		String[] names = Display2.split(this.main.texts[98], '\n');
		Unit player = this.main.player;
		return new String[] { names[0] + player.stats[5], names[1] + player.experience + "/" + player.expRange[1],
				names[2] + player.health[0] + "/" + player.health[1], names[3] + player.money, names[4] + player.talentPoints };
	}

	void paint(Graphics g) {
		drawLines(g, lines(), 0);
	}

	void handleKey(int key) {
		leaveOnBack(key);
	}
}
