/*
 * Menu with seven items stacked below a panel sprite, each item owning one sub-screen of its own
 * type. Only the sub-screen for the selected item exists at a time: moving the cursor discards it
 * and createCurrentScreen builds the new one. Until a select key sets the static active flag, keys
 * move the cursor or close the menu; afterwards every key goes straight to the sub-screen. The
 * static savedIndex and active outlive an instance, so a new MenuScreen with savedIndex above zero
 * reopens on that item already active.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen
{
	private int itemCount;
	private int itemSpacing;
	private short[] itemPos;
	static boolean active;
	static short savedIndex;
	private TitleScreen screen0;
	private HelpScreen screen1;
	private TalentTreePanel screen2;
	private CatScreen screen3;
	private ScoreScreen screen4;
	private TalentDetailPanel screen5;
	private PauseScreen screen6;
	private ShopMenu screen7;

	public MenuScreen(GameContext context) {
      super(context);
      try {
    	   this.itemCount = 7;

          // Item anchors come from panel sprite frames 1 and 2: if they sit at y 100 and 118, the
          // spacing is 18 and item i is drawn at 100 + 18·i.
          this.itemPos = this.drawer.locate(null, this.drawer.panelSprite,
        		  Display2.width / 2, Display2.height / 2, 0, 1);
          this.itemSpacing = this.drawer.locate(null,
        		  this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 0, 2)[1] - this.itemPos[1];

          // Restoring a saved item also enters its sub-screen at once.
          if (MenuScreen.savedIndex > 0) {
             this.selected = MenuScreen.savedIndex;
             MenuScreen.active = true;
          }
          else {
             MenuScreen.savedIndex = 0;
             MenuScreen.active = false;
          }

          // Only the selected sub-screen is built; the other fields stay null.
          this.createCurrentScreen();

      }
      catch(Exception ex) {
       ex.printStackTrace();
}
   }

	final void paint(Graphics g) {
		try {
			this.drawer.drawFrame(g, this.drawer.panelSprite, Display2.width / 2,
					Display2.height / 2, this.selected, -1, null);

			for (int i = 0; i < this.itemCount; ++i) {
				// The selected item is drawn at itemPos[0] + 3 instead of itemPos[0] - 2, five
				// pixels further right.
				this.drawer.drawFrame(
						g,
						this.drawer.panelSprite,
						this.itemPos[0]
								- 2 + (this.selected == i ? 5 : 0),
						this.itemPos[1] + i * this.itemSpacing, 10,
						i, null);
			}

			switch (this.selected) {
			case 0:
				this.screen0.paint(g);
				return;
			case 1:
				this.screen1.paint(g);
				return;
			case 2:
				this.screen2.paint(g);
				return;
			case 3:
				this.screen3.paint(g);
				return;
			case 4:
				this.screen4.paint(g);
				return;
			case 5:
				this.screen5.paint(g);
				return;
			case 6:
				this.screen6.paint(g);
				return;
			case 7:
				this.screen7.paint(g);
				return;
			default:
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void handleKey(int key, int extra) {
		// Every case here and the default return, so only the inactive path reaches the flag
		// updates at the end.
		if (MenuScreen.active) {
			switch (this.selected) {
			case 0:
				this.screen0.handleKey(key);
				return;
			case 1:
				this.screen1.handleKey(key);
				return;
			case 2:
				this.screen2.handleKey(key);
				return;
			case 3:
				this.screen3.handleKey(key);
				return;
			case 4:
				this.screen4.handleKey(key);
				return;
			case 5:
				this.screen5.handleKey(key);
				return;
			case 6:
				this.screen6.handleKey(key);
				return;
			case 7:
				this.screen7.handleKey(key);
				return;
			default:
			}
			return;
		} else {
			switch (key) {
			// Closing resets savedIndex, so the next MenuScreen starts on item 0 and inactive.
			case -7:
				MainCanvas.inMenu = false;
				this.close();
				MenuScreen.savedIndex = 0;
				this.drawer.repaint();
				break;
			case -6:
			case -5:
			case 53:
				if (!MenuScreen.active) {
					MenuScreen.active = true;
				}

				this.drawer.repaint();

				break;
			// Up and down keys drop the current sub-screen before moving, so only one stays
			// referenced; an index past the last item wraps to 0.
			case -2:
			case -1:
			case 50:
			case 56:
				switch (this.selected) {
				case 0:
					this.screen0 = null;
					break;
				case 1:
					this.screen1 = null;
					break;
				case 2:
					this.screen2 = null;
					break;
				case 3:
					this.screen3 = null;
					break;
				case 4:
					this.screen4 = null;
					break;
				case 5:
					this.screen5 = null;
					break;
				case 6:
					this.screen6 = null;
					break;
				case 7:
					this.screen7 = null;
				}

				this.selected = (byte) (Display2.moveCursor(this.selected,
						this.itemCount, key, 6));
				if (this.selected > this.itemCount - 1) {
					this.selected = 0;
				}

				this.createCurrentScreen();

				this.drawer.repaint();
				break;
			}

		}

		// Requests screen 8 and sets bit 0 of dirtyFlags after each key that is not forwarded to a
		// sub-screen.
		BaseScreen.nextScreen = 8;
		MainCanvas.dirtyFlags |= 1;
	}

	private void createCurrentScreen() {
		switch (this.selected) {
		case 0:
			this.screen0 = new TitleScreen(this.main);
			return;
		case 1:
			this.screen1 = new HelpScreen(this.main);
			return;
		case 2:
			this.screen2 = new TalentTreePanel(this.main);
			return;
		case 3:
			// CatScreen is the only sub-screen that also gets a reference to this menu.
			this.screen3 = new CatScreen(this.main, this);
			return;
		case 4:
			this.screen4 = new ScoreScreen(this.main);
			return;
		case 5:
			this.screen5 = new TalentDetailPanel(this.main);
			return;
		case 6:
			this.screen6 = new PauseScreen(this.main);
			return;
		case 7:
			this.screen7 = new ShopMenu(this.main);
		}
	}
}
