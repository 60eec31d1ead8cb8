/*
 * Stand-in for the Motorola FunLight API (a phone's coloured light regions), so that the program
 * runs where the device is not there. Each region keeps the colour set on it.
 */
package com.motorola.funlight;

public final class FunLight {
	private static Region[] regions = {new Region(1), new Region(2), new Region(3), new Region(4)};

	public static int[] getRegionsIDs() {
		int[] ids = new int[regions.length];
		for (int i = 0; i < regions.length; i++) {
			ids[i] = regions[i].id;
		}
		return ids;
	}

	public static Region getRegion(int id) {
		for (int i = 0; i < regions.length; i++) {
			if (regions[i].id == id) {
				return regions[i];
			}
		}
		throw new IllegalArgumentException("no region " + id);
	}
}
