package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * What the screens see of the game: the drawer, the player, the camera, the texts, the items and
 * the paid purchase. Input and effects set bits of dirtyFlags, paint clears them, and the loop
 * repaints while any is set.
 */
abstract class GameContext extends Canvas {
	static int dirtyFlags;
	Renderer drawer;
	Unit player;
	/** [6] and [7] are added to world x and y. */
	short[] offsets = new short[8];
	String[] texts;
	String[] messages;
	/** [0] counts ticks. */
	int[] timers = new int[4];
	SkillBar skillBar;
	Display2 display;
	/** Per item: 0 level (0 empty, 5 the highest), 1 equipped. */
	byte[][] items = new byte[7][2];
	int itemCount = 7;
	/** Per item: 0 name, 1-5 effect at levels 1-5, 6-10 and 11-15 the requirement for levels 1-5, 16-20 bonus. */
	private String[][] itemTable = Renderer.loadTable("/items.txt");
	private Vector keys = new Vector();

	protected void keyPressed(int keyCode) {
		this.keys.addElement(new Integer(keyCode));
	}

	/** The oldest key pressed and not yet taken, or 0. */
	final int takeKey() {
		synchronized (this.keys) {
			if (this.keys.isEmpty()) {
				return 0;
			}
			int key = ((Integer) this.keys.elementAt(0)).intValue();
			this.keys.removeElementAt(0);
			return key;
		}
	}

	/** One idle tick of the loop thread: a repaint and a short sleep. */
	final void waitTick() {
		this.timers[0]++;
		if (dirtyFlags != 0) {
			repaint();
			serviceRepaints();
		}
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
		}
	}

	/** Blocks the loop thread until a key comes, for the modal dialogs; back once the game quits. */
	final int waitKey() {
		int key;
		while ((key = takeKey()) == 0 && CatMID.instance != null) {
			dirtyFlags |= 1;
			waitTick();
		}
		return key == 0 ? -7 : key;
	}

	private String itemColumn(int item, int column) {
		String[] out = new String[1];
		Display2.lookup(this.itemTable, item, column, 0, out, false);
		return out[0];
	}

	String itemName(int item) {
		return itemColumn(item, 0);
	}

	String itemEffect(int item) {
		return itemColumn(item, this.items[item][0]);
	}

	String nextEffect(int item) {
		return itemColumn(item, this.items[item][0] + 1);
	}

	String requirementText(int item) {
		return itemColumn(item, this.items[item][0] + 6);
	}

	String requirementDetail(int item) {
		return itemColumn(item, this.items[item][0] + 11);
	}

	/** Adds (sign 1) or removes (-1) the last item's bonus at that level to the maximum health. */
	void applyItem(int level, int sign) {
		if (level > 0) {
			this.player.health[1] += sign * Display2.lookup(this.itemTable, this.itemCount - 1, level + 15, 0, null, false);
		}
	}

	/**
	 * The paid purchase: sends code through the billing sender on its own thread, shows the
	 * request's status until a key once it is over, and tells whether it was sent.
	 */
	boolean requestPurchase(int point, String code, int count, int limit) {
		RequestScreen request = new RequestScreen(this, code);
		new Thread(new SendRequestTask(request)).start();
		while (request.busy) {
			waitTick();
		}
		DialogFactory.get(this).show(request.status, null, 2);
		return request.sent;
	}

	/** Marks a HUD value (3: money) for redraw. */
	void updateStatus(int kind, boolean flag) {
		dirtyFlags |= 1 << kind;
	}
}
