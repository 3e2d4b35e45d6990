package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * Modal dialogs drawn over the game. They run on the loop thread and wait there for a key.
 */
final class DialogFactory {
	private static DialogFactory instance;
	private GameContext context;
	/** The open dialog's text; null when none is open. */
	String text;

	private DialogFactory(GameContext context) {
		this.context = context;
	}

	static DialogFactory get(GameContext context) {
		if (instance == null || instance.context != context) {
			instance = new DialogFactory(context);
		}
		return instance;
	}

	/** A message box until a key. */
	void show(String text, String title, int keys) {
		this.text = text;
		this.context.waitKey();
		this.text = null;
		GameContext.dirtyFlags |= 1;
	}

	/** True on fire, 5 or the left soft key, false on back; other keys are ignored. */
	boolean confirm(String text, int selected) {
		this.text = text;
		int key;
		do {
			key = this.context.waitKey();
		} while (key != -5 && key != 53 && key != -6 && key != -7);
		this.text = null;
		GameContext.dirtyFlags |= 1;
		return key != -7;
	}

	void paint(Graphics g) {
		if (this.text == null) {
			return;
		}
		String[] lines = Display2.wrap(this.text, 140, false, 0, true);
		int h = lines.length * Display2.lineHeight + 20;
		int x = Display2.width / 2 - 75;
		int y = Display2.height / 2 - h / 2;
		this.context.drawer.drawBox(g, x, y, 150, h, 16777215, 16, 16, 0, 5, 3);
		drawText(g, x + 5, y + 6, 140, h - 12, lines, 0, null, 5912108, 13669736, false);
		this.context.drawer.drawFrame(g, this.context.drawer.iconSprite, x + 10, y + h, 5, 0, null);
		this.context.drawer.drawFrame(g, this.context.drawer.iconSprite, x + 140, y + h, 5, 1, null);
	}

	/** The lines from first on, as many as fit in h. */
	void drawText(Graphics g, int x, int y, int w, int h, String[] lines, int first, String title, int color, int outlineColor, boolean centred) {
		for (int i = first; i < lines.length && (i - first + 1) * Display2.lineHeight <= h; i++) {
			Display2.drawOutlinedText(lines[i], x, y + (i - first) * Display2.lineHeight, g, color, outlineColor, Graphics.TOP | Graphics.LEFT);
		}
	}
}
