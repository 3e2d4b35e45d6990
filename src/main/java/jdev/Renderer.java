package jdev;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The drawer: loads the data tables and texts, and draws every frame. The game ships no art, so
 * each frame is drawn as a blank placeholder box; frame layout (anchors and box sizes) comes
 * from /layout.txt.
 */
final class Renderer {
	static final int DRAW_ANCHOR = Graphics.HCENTER | Graphics.VCENTER;
	static final int DRAW_MODE = 0;
	/** Sheet [frame][anchor] = {x, y} from the frame's centre; anchor 0 is the box size. */
	short[][][] panelSprite;
	short[][][] iconSprite;
	short[][][] arrowSprite;
	/** The units' sprite data: per animation 8 anchors, each x then y. */
	short[] unitSprite = new short[12 * 8 * 2];
	String[] texts;
	String[][] dataTable;
	String[][] skillTable;
	String[][] nameTable;
	private String[][] frameTable;
	private String[][] rectTable;
	int[] purchaseFlags = new int[8];
	int[] purchaseLimits = new int[11];
	/** Damage number looks: element 0 the colour {r, g, b}, element 1 the rise per tick of its life. */
	Vector digits = new Vector();
	Vector critDigits = new Vector();

	Renderer() {
		short[][][][] sheets = new short[4][12][62][];
		String[][] layout = loadTable("/layout.txt");
		for (int i = 0; i < layout.length; i++) {
			sheets[Display2.lookup(layout, i, 0, 0, null, false)][Display2.lookup(layout, i, 1, 0, null, false)][Display2.lookup(layout, i, 2, 0, null, false)] = new short[] {
					(short) Display2.lookup(layout, i, 3, 0, null, false), (short) Display2.lookup(layout, i, 4, 0, null, false) };
		}
		this.panelSprite = sheets[0];
		this.iconSprite = sheets[1];
		this.arrowSprite = sheets[2];
		for (int i = 0; i < this.unitSprite.length / 2; i++) {
			short[] anchor = sheets[3][i / 8][i % 8];
			if (anchor != null) {
				this.unitSprite[2 * i] = anchor[0];
				this.unitSprite[2 * i + 1] = anchor[1];
			}
		}
		String[][] textTable = loadTable("/texts.txt");
		this.texts = new String[120];
		for (int i = 0; i < textTable.length; i++) {
			this.texts[Display2.lookup(textTable, i, 0, 0, null, false)] = textTable[i][1].replace('|', '\n');
		}
		this.dataTable = loadTable("/talents.txt");
		this.skillTable = loadTable("/skills.txt");
		this.nameTable = loadTable("/names.txt");
		this.frameTable = loadTable("/frames.txt");
		this.rectTable = loadTable("/rects.txt");
		this.digits.addElement(new short[] { 255, 255, 255 });
		this.digits.addElement(new short[] { 0, 3, 6, 8, 10, 12, 13, 14, 15, 16 });
		this.critDigits.addElement(new short[] { 255, 64, 0 });
		this.critDigits.addElement(new short[] { 0, 4, 8, 11, 14, 16, 18, 19, 20, 21, 22, 23 });
	}

	/** A tab-separated UTF-8 resource, a row a line. */
	static String[][] loadTable(String name) {
		try {
			InputStream in = Renderer.class.getResourceAsStream(name);
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String[] lines = Display2.split(new String(bytes.toByteArray(), "UTF-8"), '\n');
			int rows = lines.length;
			while (rows > 0 && lines[rows - 1].length() == 0) {
				rows--;
			}
			String[][] table = new String[rows][];
			for (int i = 0; i < rows; i++) {
				table[i] = Display2.split(lines[i], '\t');
			}
			return table;
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0][];
		}
	}

	/** That anchor of the frame placed at (x, y), from data when given, else from the sheet. */
	short[] locate(short[] data, short[][][] sheet, int x, int y, int frame, int anchor) {
		short[] offset = data != null ? new short[] { data[(frame * 8 + anchor) * 2], data[(frame * 8 + anchor) * 2 + 1] } : sheet[frame][anchor];
		if (offset == null) {
			return new short[] { (short) x, (short) y };
		}
		return new short[] { (short) (x + offset[0]), (short) (y + offset[1]) };
	}

	/** A placeholder box centred at (x, y), sized by the frame (or animation) anim; clip {x0, y0, x1, y1}. */
	void drawFrame(Graphics g, short[][][] sheet, int x, int y, int anim, int frame, short[] clip) {
		short[] size = sheet[anim][0];
		int w = size != null ? size[0] : 12;
		int h = size != null ? size[1] : 12;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// A frame is clipped by its own clip rectangle only, not by the caller's.
		if (clip != null) {
			g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
		} else {
			g.setClip(0, 0, Display2.width, Display2.height);
		}
		// Each frame gets its own grey, so neighbouring frames can be told apart.
		g.setColor(0x303848 + ((anim * 5 + frame * 3 + 1) % 8) * 0x0c0c0c);
		g.fillRect(x - w / 2, y - h / 2, w, h);
		g.setColor(0x9098a8);
		g.drawRect(x - w / 2, y - h / 2, w - 1, h - 1);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/** An effect frame: a placeholder box of the frame's rectangle, or 8 by 8 without one. */
	void drawFrame(Graphics g, short[] frames, int x, int y, int index, int flip, short[] view, int anchor, int mode) {
		int info = frameInfo(frames[index]);
		int packed = info == -1 ? 0 : frameRect(info & 8191);
		if (packed == 0 && info != -1) {
			packed = frameRect(info >> 13 & 8191);
		}
		g.setColor(0xffa020);
		if (packed == 0) {
			g.fillRect(x - 4, y - 4, 8, 8);
		} else {
			int x0 = (byte) ((byte) (packed >>> 24) - 128), y0 = (byte) ((byte) (packed >> 16) - 128);
			g.drawRect(x + x0, y + y0, (byte) ((byte) (packed >> 8) - 128) - x0, (byte) ((byte) packed - 128) - y0);
		}
	}

	/** Bits 26-29 the delay, 13-25 the hit rectangle, 0-12 the aux rectangle; -1 for none. */
	int frameInfo(int frameId) {
		if (frameId < 0 || frameId >= this.frameTable.length) {
			return -1;
		}
		return Display2.lookup(this.frameTable, frameId, 0, 0, null, false) << 26
				| Display2.lookup(this.frameTable, frameId, 1, 0, null, false) << 13
				| Display2.lookup(this.frameTable, frameId, 2, 0, null, false);
	}

	/** The rectangle's four corners, each a byte with an excess of 128; 0 for none. */
	int frameRect(int index) {
		if (index <= 0 || index >= this.rectTable.length) {
			return 0;
		}
		int packed = 0;
		for (int i = 0; i < 4; i++) {
			packed = packed << 8 | Display2.lookup(this.rectTable, index, i, 0, null, false) + 128 & 255;
		}
		return packed;
	}

	static int frameIndex(int frame, int last) {
		return frame > last ? last : frame;
	}

	void drawNumber(Graphics g, int x, int y, String number, boolean large, short[] clip, int digitWidth, int digitHeight) {
		Display2.drawOutlinedText(number, x, y, g, 0xffffff, 0, Graphics.TOP | Graphics.LEFT);
	}

	void drawBox(Graphics g, int x, int y, int w, int h, int fill, int arcWidth, int arcHeight, int border, int inset, int borderWidth) {
		g.setColor(fill);
		g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
		g.setColor(border);
		for (int i = 0; i < borderWidth; i++) {
			g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, arcWidth, arcHeight);
		}
	}

	void repaint() {
		GameContext.dirtyFlags |= 1;
	}
}
