/*
 * Runs the game on one loop thread. The constructor loads the tables and stage 1, then starts run.
 * Each tick, run passes one stored key to the open menu or to moving and casting, ticks the stage
 * unless paused or in the menu, and repaints through waitTick. A stage tick ages unit timers and
 * damage numbers, lets idle enemies attack or follow a path, updates effects and recentres the
 * camera. paint draws the menu, or the stage and HUD, then any dialog.
 */
package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and loop: stage 1, its units and effects, the HUD, and the menu over it.
 * keyPressed only stores keys; the loop thread takes them, so modal dialogs can wait for keys on
 * that thread.
 */
final class MainCanvas extends Battle implements Runnable {
	static final int BASIC_ATTACK = 17;
	static boolean inMenu;
	MenuScreen menu;
	private EyeTrail eyeTrail = new EyeTrail(this);

	MainCanvas(CatMID midlet, Display2 display) {
		setFullScreenMode(true);
		// Statics outlive a restart of the MIDlet in the same VM; a new game starts on the stage.
		inMenu = false;
		this.display = display;
		Display2.width = getWidth();
		Display2.height = getHeight();
		this.drawer = new Renderer();
		this.texts = this.messages = this.drawer.texts;
		this.skillBar = new SkillBar(this);
		this.effects = new EffectPool(this);
		// Must follow the skill bar's creation, since loadStage refreshes the bar for each slot.
		loadStage(1);
		new PurchaseEvent(this).restore();
		new Thread(this).start();
	}

	/** The new player from /player.txt, and the stage's grid and units from /stageN.txt. */
	private void loadStage(int id) {
		String[][] data = Renderer.loadTable("/player.txt");
		String[][] stage = Renderer.loadTable("/stage" + id + ".txt");
		this.stageId = id;
		Unit p = this.player = new Unit(this.drawer.skillTable.length);
		// Side marker: findHit strikes only units whose status[13]==1 test differs from the
		// owner's, and enemies are set to 2 plus their kind.
		p.status[13] = 1;
		p.sprites = new short[][] { this.drawer.unitSprite };
		p.sprite = this.drawer.unitSprite;
		// Player table rows 0 to 13 each hold one value in column 1; a missing or non-numeric cell
		// gives 0.
		p.money = value(data, 0);
		p.stats[5] = (short) value(data, 1);
		p.health[0] = p.health[1] = value(data, 2);
		p.talentPoints = value(data, 3);
		p.bagCapacity = value(data, 4);
		p.storyStage = value(data, 5);
		p.stats[10] = (short) value(data, 6);
		p.stats[11] = (short) value(data, 7);
		p.critChance = value(data, 8);
		p.stats[7] = (short) value(data, 9);
		p.stats[8] = (short) value(data, 10);
		p.stats[21] = (short) value(data, 11);
		p.stats[9] = (short) value(data, 12);
		p.expRange[1] = value(data, 13);
		// Row 14 lists item levels separated by ','; it must hold at least itemCount whole
		// numbers, or parseInt or the array index throws.
		String[] levels = list(data, 14);
		for (int i = 0; i < this.itemCount; i++) {
			this.items[i][0] = (byte) Integer.parseInt(levels[i]);
		}
		String[] ranks = list(data, 15);
		for (int t = 0; t < ranks.length; t++) {
			p.talents[t][1] = (byte) Integer.parseInt(ranks[t]);
			p.talents[t][3] = (byte) Display2.lookup(this.drawer.dataTable, t, 1, 0, null, false);
			p.talents[t][5] = (byte) Display2.lookup(this.drawer.dataTable, t, 8, 0, null, false);
		}
		String[] slots = list(data, 16);
		for (int s = 0; s < slots.length; s++) {
			p.slots[s] = (byte) Integer.parseInt(slots[s]);
			this.skillBar.refresh(p.slots[s]);
		}
		this.units.removeAllElements();
		this.units.addElement(p);
		Vector grid = new Vector();
		for (int r = 0; r < stage.length; r++) {
			// Rows named player or unit place units; every other row is one grid line, its first
			// cell taken as the whole line.
			if (stage[r][0].equals("player")) {
				place(p, stage, r, 1);
			} else if (stage[r][0].equals("unit")) {
				// unit, name, kind, col, row, health, damage from, to, skill, reach, defence
				Unit enemy = new Unit(this.drawer.skillTable.length);
				enemy.sprite = this.drawer.unitSprite;
				enemy.nameId = value(stage, r, 1);
				enemy.status[13] = (byte) (2 + value(stage, r, 2));
				enemy.kind = value(stage, r, 2) << 4;
				place(enemy, stage, r, 3);
				enemy.health[0] = enemy.health[1] = value(stage, r, 5);
				enemy.stats[10] = (short) value(stage, r, 6);
				enemy.stats[11] = (short) value(stage, r, 7);
				enemy.attackSkill = value(stage, r, 8);
				enemy.reach = value(stage, r, 9);
				enemy.stats[9] = (short) value(stage, r, 10);
				this.units.addElement(enemy);
			} else {
				grid.addElement(stage[r][0]);
			}
		}
		this.level = new Level(grid);
	}

	private static int value(String[][] table, int row) {
		return value(table, row, 1);
	}

	/** The row's value, a list separated by ','. */
	private static String[] list(String[][] table, int row) {
		String[] cell = new String[1];
		Display2.lookup(table, row, 1, 0, cell, false);
		return Display2.split(cell[0], ',');
	}

	private static int value(String[][] table, int row, int column) {
		return Display2.lookup(table, row, column, 0, null, false);
	}

	/** Puts the unit's feet in the middle of the bottom of the cell the table names. */
	private static void place(Unit unit, String[][] table, int row, int column) {
		// Example: col 3, row 2 gives (56, 47), the cell's centre column and bottom pixel row.
		unit.stats[0] = (short) (value(table, row, column) * Level.CELL + Level.CELL / 2);
		unit.stats[1] = (short) (value(table, row, column + 1) * Level.CELL + Level.CELL - 1);
	}

	public void run() {
		while (CatMID.instance != null) {
			int key = takeKey();
			if (key != 0) {
				handleKey(key);
			}
			if (Display2.gameState != 102 && !inMenu) {
				tick();
			} else if (inMenu) {
				// The menu's pointers and scrolling texts move with timers[0].
				dirtyFlags |= 1;
			}
			// Repaints only if a dirty bit is set, then sleeps 40 ms, so there are at most about
			// 25 ticks a second.
			waitTick();
		}
	}

	private void handleKey(int key) {
		if (inMenu) {
			this.menu.handleKey(key, 0);
			// A page may clear inMenu while handling the key, as the pause page does; the menu
			// object is then dropped.
			if (!inMenu) {
				this.menu = null;
			}
			return;
		}
		if (Display2.gameState == 102) {
			return;
		}
		// Arrow codes -1 to -4 and keypad 2, 8, 4, 6 move up, down, left, right as DIRECTIONS 4,
		// 0, 6, 2; fire or 5 casts the basic attack.
		switch (key) {
		case -1:
		case 50:
			move(4);
			break;
		case -2:
		case 56:
			move(0);
			break;
		case -3:
		case 52:
			move(6);
			break;
		case -4:
		case 54:
			move(2);
			break;
		case -5:
		case 53:
			cast(BASIC_ATTACK);
			break;
		case 49:
			cast(this.skillBar.skillAt(0));
			break;
		case 51:
			cast(this.skillBar.skillAt(1));
			break;
		case 55:
			cast(this.skillBar.skillAt(2));
			break;
		case 57:
			cast(this.skillBar.skillAt(3));
			break;
		case 48:
			MenuScreen.savedIndex = 7;
			openMenu();
			break;
		case -6:
			openMenu();
			break;
		}
	}

	private void openMenu() {
		// paint may run between these two assignments, so it also checks menu for null.
		inMenu = true;
		this.menu = new MenuScreen(this);
		dirtyFlags |= 1;
	}

	/** One step of the player where the next cell is free. */
	private void move(int dir) {
		Unit p = this.player;
		if (p.isDying(true)) {
			return;
		}
		// Half a cell per press: from (56, 47) rightward the next point is (64, 47), cell (4, 2).
		short[] next = advance(p.stats[0], p.stats[1], 8, dir);
		short[] cell = toCell(next[0], next[1], null, true);
		p.status[9] = (byte) dir;
		if (!this.level.isBlocked(cell[0], cell[1])) {
			p.stats[0] = next[0];
			p.stats[1] = next[1];
		}
	}

	/** The player's skill, in front of the player; -1 does nothing. */
	private void cast(int skillId) {
		Unit p = this.player;
		// A negative id, a dying player or a status[10] of 2 makes the key do nothing.
		if (skillId < 0 || p.isDying(true) || p.status[10] == 2) {
			return;
		}
		spawnInFront(p, skillId);
	}

	private void spawnInFront(Unit unit, int skillId) {
		byte dir = unit.status[9];
		unit.setAction(dir, dir, (byte) 2);
		// The effect starts 14 pixels ahead along the facing and half the unit's height above its
		// feet; facing right at (56, 47) with height 20, it starts at (70, 37).
		this.effects.spawn(unit.stats[0] + DIRECTIONS[dir][0] * 14, unit.stats[1] - unit.height / 2 + DIRECTIONS[dir][1] * 14, dir, skillId, 1, unit);
	}

	/** One tick of the stage: actions, enemies, effects, timers and the camera. */
	private void tick() {
		Unit p = this.player;
		// Walked backwards so removing a unit does not skip the next one; the player is never
		// removed.
		for (int i = this.units.size() - 1; i >= 0; i--) {
			Unit unit = (Unit) this.units.elementAt(i);
			if (unit.actionTimer > 0 && --unit.actionTimer == 0) {
				unit.setAction(unit.status[9], unit.status[9], (byte) 0);
				// A dying enemy leaves the stage once its hit action is over.
				if (unit != p && unit.isDying(true)) {
					this.units.removeElementAt(i);
				}
			}
			if (unit.status[43] > 0) {
				unit.status[43]--;
			}
			// Each damage number holds [0] its value, [1] the ticks left and [2] a kind; it goes
			// once its ticks reach 0.
			for (int n = unit.damageNumbers.size() - 1; n >= 0; n--) {
				short[] number = (short[]) unit.damageNumbers.elementAt(n);
				if (--number[1] <= 0) {
					unit.damageNumbers.removeElementAt(n);
				}
			}
			// An enemy in the middle of an action neither moves nor attacks, and its cooldown
			// waits too.
			if (unit != p && !unit.isDying(true) && unit.actionTimer == 0) {
				think(unit);
			}
		}
		if (p.invincibleTime > 0) {
			p.invincibleTime--;
		}
		this.effects.update();
		if (p.comboTimer > 0 && --p.comboTimer == 0) {
			p.comboCount = 0;
		}
		if (p.targetInfoTimer > 0 && --p.targetInfoTimer == 0) {
			this.targetInfoShown = false;
		}
		// Camera is width/2 - x clamped between width - stage width and 0: with width 240 and a
		// 480 px stage, x 56 gives 0 and x 400 gives -240; a stage narrower than the screen stays
		// at 0.
		this.offsets[6] = (short) Math.min(0, Math.max(Display2.width - this.level.cols * Level.CELL, Display2.width / 2 - p.stats[0]));
		this.offsets[7] = (short) Math.min(0, Math.max(Display2.height - this.level.rows * Level.CELL, Display2.height / 2 - p.stats[1]));
		this.shake.apply(this);
		dirtyFlags |= 1;
	}

	/** An enemy attacks the player in reach, else walks the path toward the player. */
	private void think(Unit enemy) {
		Unit p = this.player;
		// Cooldown drops once per think, so 30 thinks pass between attacks.
		if (enemy.cooldown > 0) {
			enemy.cooldown--;
		}
		int dx = p.stats[0] - enemy.stats[0];
		int dy = p.stats[1] - enemy.stats[1];
		byte[] toward = new byte[5];
		p.directionFrom(toward, enemy.stats[0], enemy.stats[1]);
		// Reach is the sum of the x and y pixel distances between the two feet points.
		if (Math.abs(dx) + Math.abs(dy) <= enemy.reach) {
			if (enemy.cooldown == 0 && !p.isDying(true)) {
				enemy.status[9] = toward[4];
				spawnInFront(enemy, enemy.attackSkill);
				enemy.cooldown = 30;
			}
			return;
		}
		short[] from = toCell(enemy.stats[0], enemy.stats[1], null, true);
		short[] to = toCell(p.stats[0], p.stats[1], null, true);
		// null when both stand in one cell, either cell is blocked or no way exists; the enemy
		// then stays put.
		PathNode step = this.level.findPath(from[0], from[1], to[0], to[1]);
		if (step != null) {
			// Heads for the step cell's feet point at most 2 pixels per axis: from (56, 47) toward
			// cell (4, 2) at (72, 47), it moves to (58, 47).
			int x = step.col * Level.CELL + Level.CELL / 2 - enemy.stats[0];
			int y = step.row * Level.CELL + Level.CELL - 1 - enemy.stats[1];
			enemy.stats[0] += Math.max(-2, Math.min(2, x));
			enemy.stats[1] += Math.max(-2, Math.min(2, y));
			enemy.status[9] = toward[4];
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, Display2.width, Display2.height);
		g.setColor(0x102018);
		g.fillRect(0, 0, Display2.width, Display2.height);
		if (inMenu && this.menu != null) {
			this.menu.paint(g);
		} else {
			paintStage(g);
			// Dirty bits are cleared only after the stage is drawn; while the menu shows, run
			// keeps setting them.
			dirtyFlags = 0;
		}
		g.setClip(0, 0, Display2.width, Display2.height);
		DialogFactory.get(this).paint(g);
	}

	private void paintStage(Graphics g) {
		int ox = this.offsets[6];
		int oy = this.offsets[7];
		g.setColor(0x4a6a3a);
		for (int c = 0; c < this.level.cols; c++) {
			for (int r = 0; r < this.level.rows; r++) {
				if (this.level.isBlocked(c, r)) {
					g.fillRect(c * Level.CELL + ox, r * Level.CELL + oy, Level.CELL, Level.CELL);
				}
			}
		}
		for (int i = 0; i < this.units.size(); i++) {
			Unit unit = (Unit) this.units.elementAt(i);
			int x = unit.stats[0] - unit.width / 2 + ox;
			int y = unit.stats[1] - unit.height + oy;
			g.setColor(unit.status[43] > 0 ? 0xffffff : unit == this.player ? 0x3070ff : 0xd03030);
			g.fillRect(x, y, unit.width, unit.height);
			if (unit != this.player) {
				g.setColor(0xff0000);
				g.fillRect(x, y - 4, unit.width * unit.health[0] / unit.health[1], 2);
			}
			for (int n = 0; n < unit.damageNumbers.size(); n++) {
				short[] number = (short[]) unit.damageNumbers.elementAt(n);
				Vector look = number[2] > 10 ? this.drawer.critDigits : this.drawer.digits;
				short[] rise = (short[]) look.elementAt(1);
				// Age grows as the ticks left run down: with 8 offsets and 3 ticks left it is 5,
				// clamped to 0..7.
				int age = Math.max(0, Math.min(rise.length - 1, rise.length - number[1]));
				short[] rgb = (short[]) look.elementAt(0);
				Display2.drawOutlinedText(String.valueOf(number[0]), x + unit.width / 2, y - 6 - rise[age], g, rgb[0] << 16 | rgb[1] << 8 | rgb[2], 0, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		this.effects.render(g);
		Unit p = this.player;
		p.attrs[6] = p.status[10];
		this.eyeTrail.drawTrail(g, p.status[10] == 2 ? 7 - p.actionTimer : 0);
		paintHud(g);
	}

	/** Health, level, money, the skill bar, the combo and the target panel. */
	private void paintHud(Graphics g) {
		Unit p = this.player;
		int top = Graphics.TOP | Graphics.LEFT;
		g.setColor(0x400000);
		g.fillRect(4, 4, 80, 6);
		g.setColor(0xff3030);
		g.fillRect(4, 4, 80 * p.health[0] / p.health[1], 6);
		Display2.drawOutlinedText("生命 " + p.health[0] + "/" + p.health[1], 4, 12, g, 0xffffff, 0, top);
		Display2.drawOutlinedText("等级 " + p.stats[5], 4, 12 + Display2.lineHeight, g, 0xffffff, 0, top);
		Display2.drawOutlinedText("银两 " + p.money, 4, 12 + 2 * Display2.lineHeight, g, 0xffff80, 0, top);
		this.skillBar.paint(g, Display2.width / 2 - 42, Display2.height - 40);
		if (p.comboCount > 1) {
			Display2.drawOutlinedText(p.comboCount + " 连击", Display2.width - 6, 40, g, 0xffc000, 0, Graphics.TOP | Graphics.RIGHT);
		}
		if (this.targetInfoShown) {
			int[] info = p.targetInfo;
			Display2.drawOutlinedText(p.targetName, Display2.width - 86, 4, g, 0xffffff, 0, top);
			g.setColor(0x400000);
			g.fillRect(Display2.width - 86, 6 + Display2.lineHeight, 80, 6);
			g.setColor(0xff3030);
			// Max(1, ...) keeps a zero maximum from dividing by zero; 30 of 60 fills 40 px.
			g.fillRect(Display2.width - 86, 6 + Display2.lineHeight, 80 * info[1] / Math.max(1, info[0]), 6);
		}
	}
}
