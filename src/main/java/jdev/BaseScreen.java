package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * What the menu and its pages share: the game, the drawer, cursors and the option menu.
 */
class BaseScreen {
	static int nextScreen;
	GameContext main;
	/** The shop's names for main and drawer. */
	GameContext sCanvas;
	Renderer drawer;
	Renderer sprites;
	int selected;
	byte cursor;
	int count;
	/** 1 visible rows, 2 row height. */
	byte[] sizes = new byte[3];
	int subState;
	int mode;
	byte row;
	byte col;
	/** Options on offer, by flag number. */
	byte[] flags = new byte[9];
	byte[] options = new byte[0];
	/** Option names by flag number: 1 add a point, 3 put in a slot, 8 details. */
	String[] labels;

	BaseScreen(GameContext context) {
		this.main = this.sCanvas = context;
		this.drawer = this.sprites = context.drawer;
		this.labels = Display2.split(context.texts[97], '\n');
	}

	void close() {
		MenuScreen.active = false;
		resetMenu();
		GameContext.dirtyFlags |= 1;
	}

	void resetMenu() {
		for (int i = 0; i < this.flags.length; i++) {
			this.flags[i] = 0;
		}
	}

	/** The distance between two anchors of the menu sheet. */
	int measureSpan(int frame1, int anchor1, int frame2, int anchor2, boolean vertical) {
		short[] from = this.drawer.locate(null, this.drawer.panelSprite, 0, 0, frame1, anchor1);
		short[] to = this.drawer.locate(null, this.drawer.panelSprite, 0, 0, frame2, anchor2);
		return Math.abs(vertical ? to[1] - from[1] : to[0] - from[0]);
	}

	/** Bit 1 the select key at x, bit 2 the back key as far right of the centre. */
	void drawDialogKeys(Graphics g, int x, int y, int which) {
		if ((which & 1) != 0) {
			this.drawer.drawFrame(g, this.drawer.iconSprite, x + 10, y, 5, 0, null);
		}
		if ((which & 2) != 0) {
			this.drawer.drawFrame(g, this.drawer.iconSprite, Display2.width - x - 10, y, 5, 1, null);
		}
	}

	/** A page's lines from first on, in the page area beside the menu items. */
	void drawLines(Graphics g, String[] lines, int first) {
		short[] top = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 0, 3);
		DialogFactory.get(this.main).drawText(g, top[0], top[1], Display2.width - top[0] - 6, Display2.height - top[1] - 40, lines, first, null, 65535, 3481451, false);
		if (MenuScreen.active) {
			drawDialogKeys(g, top[0], Display2.height - 20, 2);
		}
	}

	/** Back leaves the page; true when it did. */
	boolean leaveOnBack(int key) {
		if (key == -7) {
			this.cursor = 0;
			MenuScreen.active = false;
			this.drawer.repaint();
		}
		return key == -7;
	}
}
