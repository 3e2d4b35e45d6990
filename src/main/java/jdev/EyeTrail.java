/*
 * Draws a short red trail behind a point taken from the player's current sprite frame. Each
 * drawTrail call with a positive frame locates the new point, draws the newest segment opaque and
 * two pixels thick, draws older segments through drawAlphaLine with fading alpha, then stores the
 * point. Calls with frame of zero or less add nothing and drop the oldest point, so the trail
 * shrinks away.
 */
package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EyeTrail {
	private GameContext owner;

	/**
	 * Holds int[]{x, y} points without the screen offsets, oldest at index 0; drawTrail keeps at
	 * most six.
	 */
	private Vector trail = new Vector();

	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Shared scratch buffer for drawAlphaLine; only indexes 0 and 1 are ever written.
	 */
	private static int[] pixelBuf = new int[100];

	EyeTrail(GameContext owner) {
		this.owner = owner;
	}

	protected final void drawTrail(Graphics g, int frame) {
		short[] point = null;
		if (frame > 0) {
			try {
				point = this.owner.drawer.locate(this.owner.player.sprites[this.owner.player.attrs[7]],
						null, 0, 0, this.owner.player.attrs[6], frame);
			} catch (Exception ex) {
				System.out.println("eye  np");
				ex.printStackTrace();
			}

			// The located point is shifted by the player position in stats[0] and stats[1] and
			// raised by one pixel.
			this.lastX = point[0] + this.owner.player.stats[0];

			this.lastY = (point[1] - 1 + this.owner.player.stats[1]);
		}

		// A segment needs two stored points, so nothing older is drawn until the trail holds at
		// least two.
		if (this.trail.size() > 1) {
			if (frame > 0)
				try {
					int[] prev = (int[]) this.trail.lastElement();
					g.setColor(16711680);
					// Joins the new point to the last stored one, drawn twice with the second line
					// one pixel lower to make it two pixels thick.
					g.drawLine(this.lastX + this.owner.offsets[6], this.lastY
							+ this.owner.offsets[7], prev[0] + this.owner.offsets[6], prev[1]
							+ this.owner.offsets[7]);
					g.drawLine(this.lastX + this.owner.offsets[6], this.lastY
							+ this.owner.offsets[7] + 1, prev[0] + this.owner.offsets[6],
							prev[1] + this.owner.offsets[7] + 1);
				} catch (Exception ex) {
					System.out.println("eye p");
					ex.printStackTrace();
				}

			for (int idx = 0; idx < this.trail.size() - 1; idx++) {
				try {
					int[] prev = (int[]) this.trail.elementAt(idx);
					int[] next = (int[]) this.trail.elementAt(idx + 1);

					// older segments get a lower alpha
					int color = 16711680 | idx * 255 / this.trail.size() << 24;
					// With six points idx runs 0 to 4, giving alpha 0, 42, 85, 127 and 170. Shift
					// binds looser than the arithmetic, so the quotient lands in the top byte
					// above the red.
					drawAlphaLine(g, prev[0] + this.owner.offsets[6], prev[1]
							+ this.owner.offsets[7] + 1, next[0] + this.owner.offsets[6],
							next[1] + this.owner.offsets[7] + 1, color);
					drawAlphaLine(g, prev[0] + this.owner.offsets[6], prev[1]
							+ this.owner.offsets[7], next[0] + this.owner.offsets[6], next[1]
							+ this.owner.offsets[7], color);
				} catch (Exception ex) {
					System.out.println("eye p1 p2");
					ex.printStackTrace();
				}
			}
		}

		if (frame > 0) {
			try {
				this.trail
						.addElement(new int[] { this.lastX, this.lastY });

				// Capping at six means drawTrail draws at most five segments.
				if (this.trail.size() > 6) {
					this.trail.removeElementAt(0);
				}
			} catch (Exception ex) {
				System.out.println("eye addElement");
				ex.printStackTrace();
			}
		} else if (this.trail.size() > 0) {
			this.trail.removeElementAt(0);
		}
	}

	// Antialiased line: each step draws two pixels weighted by the
	// fractional part of the fixed-point coordinate.
	private static void drawAlphaLine(Graphics g, int x0, int y0,
			int x1, int y1, int argb) {
		// Both endpoint alphas start equal, so alphaSlope is zero and every pixel pair shares one
		// total alpha split by the fractional position.
		int alpha = argb >>> 24;

		try {
			int alpha0 = alpha;
			int alpha1 = alpha;
			int rgb = argb & 16777215;

			int dx = x1 - x0;
			int dy = y1 - y0;
			// Steps along the longer axis so that every step covers one pixel column or one pixel
			// row.
			if ((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy)) {
				// Swaps the endpoints so the loop always runs with increasing x.
				if (x1 < x0) {
					int tmpX = x0;
					x0 = x1;
					x1 = tmpX;
					int tmpY = y0;
					y0 = y1;
					y1 = tmpY;
					int tmpAlpha = alpha1;
					alpha1 = alpha0;
					alpha0 = tmpAlpha;
				}

				int x = x1 - x0;
				int y = y1 - y0;
				int slope = 0;

				if (x != 0) {
					// 16.16 fixed-point rise per column; dx 10 and dy 3 give 196608 / 10 = 19660,
					// about 0.3 pixel.
					slope = (y << 16) / x;
				}

				// Starts one step in, and the loop stops before x1, so the first pixel is already
				// offset by one slope step and x1 itself is never drawn.
				int currentFixY = (y0 << 16) + slope;

				int alphaSlope = 0;
				if (x != 0) {
					alphaSlope = (alpha0 - alpha1 << 16) / x;
				}
				int currentAlpha = alpha1 << 16;

				for (int currentX = x0; currentX < x1; currentX++) {
					int yIndex = currentFixY >> 16;
					int frac = currentFixY & 0xFFFF;
					int invFrac = 65535 - frac;

					// The weight (0 to 255) times alpha shifted 16 places leaves weight·alpha/256
					// in the top byte: alpha 170 at fraction 0x4000 gives 126 here and 42 for the
					// lower pixel.
					pixelBuf[0] = ((invFrac >> 8) * currentAlpha & 0xFF000000)
							| rgb;
					pixelBuf[1] = (((frac >> 8) * currentAlpha) & 0xFF000000) | rgb;

					// Width 1, height 2 and scanlength 1 draw pixelBuf[0] at yIndex and
					// pixelBuf[1] at yIndex + 1, blended by processAlpha.
					g.drawRGB(pixelBuf, 0, 1, currentX, yIndex, 1, 2, true);

					currentFixY += slope;

					currentAlpha += alphaSlope;
				}
			} else {

				if (y1 < y0) {
					int tmpX = x0;
					x0 = x1;
					x1 = tmpX;
					int tmpY = y0;
					y0 = y1;
					y1 = tmpY;
					int tmpAlpha = alpha1;
					alpha1 = alpha0;
					alpha0 = tmpAlpha;
				}

				int x = x1 - x0;
				int y = y1 - y0;
				int slope = 0;

				if (y != 0) {
					slope = (x << 16) / y;
				}

				int currentFixX = (x0 << 16) + slope;

				int alphaSlope = 0;
				if (y != 0) {
					alphaSlope = (alpha0 - alpha1 << 16) / y;
				}
				int currentAlpha = alpha1 << 16;
				// The static buffer is replaced by a fresh 400-int array on every steep line.
				pixelBuf = new int[400];

				for (int currentY = y0; currentY < y1; currentY++) {
					int xIndex = currentFixX >> 16;
					int frac = currentFixX & 0xFFFF;
					int invFrac = 65535 - frac;

					pixelBuf[0] = ((invFrac >> 8) * currentAlpha & 0xFF000000)
							| rgb;
					pixelBuf[1] = (((frac >> 8) * currentAlpha) & 0xFF000000) | rgb;

					// Width 2 and height 1 draw the pair side by side at xIndex and xIndex + 1.
					g.drawRGB(pixelBuf, 0, 2, xIndex, currentY, 2, 1, true);

					currentFixX += slope;

					currentAlpha += alphaSlope;
				}
			}

		} catch (Exception ex) {
			System.out.println("eye DrawAlphaLine");
			ex.printStackTrace();
		}
	}
}
