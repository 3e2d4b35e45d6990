/*
 * Builds the lines for the stage number, the enemies still alive and the player's combo count.
 * They are recomputed on each paint, so they follow the battle live, and the back key leaves the
 * page.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Menu page 4: the fight record, the stage, the enemies left and the combo.
 */
final class ScoreScreen extends BaseScreen {

	ScoreScreen(GameContext context) {
		super(context);
	}

	String[] lines() {
		String[] names = Display2.split(this.main.texts[101], '\n');
		Battle battle = (Battle) this.main;
		int enemies = 0;
		for (int i = 0; i < battle.units.size(); i++) {
			Unit unit = (Unit) battle.units.elementAt(i);
			// The player and any unit at zero health or less are left out of the enemy count.
			if (unit != battle.player && !unit.isDying(true)) {
				enemies++;
			}
		}
		return new String[] { names[0] + battle.stageId, names[1] + enemies, names[2] + battle.player.comboCount };
	}

	void paint(Graphics g) {
		drawLines(g, lines(), 0);
	}

	void handleKey(int key) {
		leaveOnBack(key);
	}
}
