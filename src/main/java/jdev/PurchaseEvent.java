/*
 * Saves and loads the purchase state as one RecordStore record. commit writes the drawer's
 * purchase flags and limits, then seven player values, into a byte array and stores it as record
 * 1. restore reads them back in the same order into the same fields. The two methods share this
 * layout, so a field added, removed or reordered in one needs the same change in the other, and
 * the array lengths must match. Errors are only printed; a read that stops partway leaves the
 * fields read so far overwritten.
 */
package jdev;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The purchase record: what was bought and the player values a purchase changes, kept in a
 * RecordStore and read back when the game starts.
 */
final class PurchaseEvent {
	/**
	 * Name of the record store; both methods open it with create set, so the first use makes an
	 * empty store.
	 */
	private static final String STORE = "purchase";
	private GameContext context;

	PurchaseEvent(GameContext context) {
		this.context = context;
	}

	void commit() {
		Renderer drawer = this.context.drawer;
		Unit player = this.context.player;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The 8 flags and then the 11 limits take 4 bytes each, so 76 bytes come before the
			// player values.
			for (int i = 0; i < drawer.purchaseFlags.length; i++) {
				out.writeInt(drawer.purchaseFlags[i]);
			}
			for (int i = 0; i < drawer.purchaseLimits.length; i++) {
				out.writeInt(drawer.purchaseLimits[i]);
			}
			out.writeInt(player.money);
			out.writeInt(player.bagCapacity);
			// The level is written as a short of 2 bytes, which makes the record 102 bytes in all.
			out.writeShort(player.stats[5]);
			out.writeInt(player.experience);
			out.writeInt(player.expRange[0]);
			out.writeInt(player.expRange[1]);
			out.writeInt(player.talentPoints);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// The store holds this single record: the first commit adds it, which on a new store
			// gets id 1, and later commits overwrite id 1.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads the record back, where one was written. */
	void restore() {
		Renderer drawer = this.context.drawer;
		Unit player = this.context.player;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// With no record yet, nothing is read and the current values stay.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < drawer.purchaseFlags.length; i++) {
					drawer.purchaseFlags[i] = in.readInt();
				}
				for (int i = 0; i < drawer.purchaseLimits.length; i++) {
					drawer.purchaseLimits[i] = in.readInt();
				}
				player.money = in.readInt();
				player.bagCapacity = in.readInt();
				// This must stay readShort to pair with writeShort in commit; reading an int here
				// would shift every later field.
				player.stats[5] = in.readShort();
				player.experience = in.readInt();
				player.expRange[0] = in.readInt();
				player.expRange[1] = in.readInt();
				player.talentPoints = in.readInt();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
