package jdev;

/**
 * The camera shake: while active, each tick moves the camera by up to strength pixels, and the
 * strength dies away by one a tick.
 */
final class Shake {
	int active;
	int strength;

	void apply(Battle game) {
		if (this.active == 0) {
			return;
		}
		game.offsets[6] += game.random(2 * this.strength + 1) - this.strength;
		game.offsets[7] += game.random(2 * this.strength + 1) - this.strength;
		if (--this.strength <= 0) {
			this.active = 0;
		}
	}
}
