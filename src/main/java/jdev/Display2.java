package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's run state and the shared text and layout helpers of every screen.
 */
final class Display2 {
	boolean ready;
	/** 102 while paused; the stage does not tick then. */
	static int gameState;
	private int stateBeforePause;
	static int width;
	static int height;
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static int lineHeight = font.getHeight();

	void hideNotify() {
		this.stateBeforePause = gameState;
		gameState = 102;
	}

	void showNotify() {
		gameState = this.stateBeforePause;
		GameContext.dirtyFlags |= 1;
	}

	/** The "more games" action: the portal page opens on its own thread. */
	void openMoreGames() {
		new Thread(new OpenUrlTask(this)).start();
	}

	/**
	 * The cell as a number, or def when it holds none; its text goes into out[0] when out is
	 * given. A missing cell reads as "".
	 */
	static int lookup(String[][] table, int row, int column, int def, String[] out, boolean flag) {
		String cell = "";
		if (table != null && row >= 0 && row < table.length && column < table[row].length) {
			cell = table[row][column];
		}
		if (out != null) {
			out[0] = cell;
		}
		try {
			return Integer.parseInt(cell.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String[] split(String text, char ch) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(ch, start)) >= 0) {
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Lines no wider than width in font, breaking at '\n' and wherever the width runs out. */
	static String[] wrap(String text, int width, boolean flag, int indent, boolean keepBreaks) {
		Vector lines = new Vector();
		String[] paragraphs = split(text, '\n');
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			do {
				int n = rest.length();
				while (n > 1 && font.substringWidth(rest, 0, n) > width) {
					n--;
				}
				lines.addElement(rest.substring(0, n));
				rest = rest.substring(n);
			} while (rest.length() > 0);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Mode bit 1 moves on left/right, bit 2 on up/down, bit 4 wraps round; without it the value
	 * stops at the ends.
	 */
	static int moveCursor(int value, int count, int key, int mode) {
		if ((mode & 1) != 0 && (key == -3 || key == 52) || (mode & 2) != 0 && (key == -1 || key == 50)) {
			value--;
		} else if ((mode & 1) != 0 && (key == -4 || key == 54) || (mode & 2) != 0 && (key == -2 || key == 56)) {
			value++;
		}
		if (value < 0) {
			value = (mode & 4) != 0 ? count - 1 : 0;
		} else if (value >= count) {
			value = (mode & 4) != 0 ? 0 : count - 1;
		}
		return value;
	}

	static void drawOutlinedText(String text, int x, int y, Graphics g, int color, int outlineColor, int anchor) {
		g.setFont(font);
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
