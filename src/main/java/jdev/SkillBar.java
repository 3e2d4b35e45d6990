package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * The skill bar: per slot the skill and rank of the talent put in it; keys 1, 3, 7 and 9 cast
 * slots 0 to 3.
 */
final class SkillBar {
	private GameContext context;
	private byte[] skillIds = new byte[5];
	private byte[] ranks = new byte[5];

	SkillBar(GameContext context) {
		this.context = context;
	}

	/** Reloads the entry of every slot holding that talent; -1 does nothing. */
	void refresh(int talent) {
		if (talent == -1) {
			return;
		}
		Unit player = this.context.player;
		for (int slot = 0; slot < player.slots.length; slot++) {
			if (player.slots[slot] == talent) {
				this.skillIds[slot] = player.talents[talent][3];
				this.ranks[slot] = player.talents[talent][1];
			}
		}
	}

	/** The skill in the slot, or -1 when the slot is empty or its talent has no rank. */
	int skillAt(int slot) {
		return this.context.player.slots[slot] != -1 && this.ranks[slot] > 0 ? this.skillIds[slot] : -1;
	}

	void paint(Graphics g, int x, int y) {
		Renderer drawer = this.context.drawer;
		for (int slot = 0; slot < 4; slot++) {
			int slotX = x + slot * 28;
			drawer.drawFrame(g, drawer.iconSprite, slotX, y, 8, 17, null);
			if (skillAt(slot) != -1) {
				drawer.drawFrame(g, drawer.iconSprite, slotX, y, 8, this.context.player.slots[slot], null);
				drawer.drawNumber(g, slotX - 8, y - 8, String.valueOf(this.ranks[slot]), false, null, 6, 5);
			}
			String label = this.context.texts[slot + 55];
			Display2.drawOutlinedText(label, slotX - Display2.font.stringWidth(label) / 2, y + 10, g, 0xffffff, 0, 20);
		}
	}
}
