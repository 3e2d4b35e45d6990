/*
 * Checks that fire on the system page's third entry, reached with one up key, ends the MIDlet.
 */
package jdev;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuitTest {

	@Test
	public void quitOnTheSystemPageEndsTheMidlet() throws Exception {
		Game.start();
		Game.openPage(6);
		Game.press(-1);
		assertEquals(2, ((PauseScreen) Game.page()).cursor);
		Game.canvas.keyPressed(-5);
		Thread.sleep(500);
		assertNull(CatMID.instance);
	}
}
