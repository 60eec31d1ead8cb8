/*
 * Stand-in for a light region of the Motorola FunLight API: it keeps the colour set on it and
 * whether the program took control of it.
 */
package com.motorola.funlight;

public final class Region {
	public final int id;
	private int color;
	private boolean controlled;

	Region(int id) {
		this.id = id;
	}

	public int setColor(int color) {
		this.color = color;
		return color;
	}

	public int getColor() {
		return color;
	}

	/** Takes control of the region; returns 1 when it was taken now, 0 when it was already held. */
	public int getControl() {
		int taken = controlled ? 0 : 1;
		controlled = true;
		return taken;
	}
}
