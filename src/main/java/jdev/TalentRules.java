package jdev;

/**
 * Rules read from the talent table.
 */
final class TalentRules {

	/** The talent's type, column 2: 1 passive, which cannot be put in a slot. */
	static byte typeOf(byte talent) {
		return (byte) Display2.lookup(CatMID.canvas.drawer.dataTable, talent, 2, 0, null, false);
	}
}
