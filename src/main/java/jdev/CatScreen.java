package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Menu page 3: what the shop gave, the bag's capacity and the purchases owned.
 */
final class CatScreen extends BaseScreen {

	CatScreen(GameContext context, MenuScreen menu) {
		super(context);
	}

	/** The shop entries (texts[2]) whose purchase flag says owned. */
	String[] lines() {
		String[] names = Display2.split(this.main.texts[100], '\n');
		String[] entries = Display2.split(this.main.texts[2], '\n');
		int[] flags = this.drawer.purchaseFlags;
		String owned = "";
		boolean[] has = { flags[0] == 2, flags[1] == 4, flags[2] > 0, flags[3] == 1, flags[4] == 1, flags[7] == 1 };
		int[] entry = { 0, 1, 3, 4, 8, 6 };
		for (int i = 0; i < has.length; i++) {
			if (has[i]) {
				owned += "\n" + entries[entry[i]];
			}
		}
		return Display2.split(names[0] + this.main.player.bagCapacity + "\n" + names[1] + owned, '\n');
	}

	void paint(Graphics g) {
		drawLines(g, lines(), 0);
	}

	void handleKey(int key) {
		leaveOnBack(key);
	}
}
