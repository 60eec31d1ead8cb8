/*
 * Colors the device's FunLight regions. Each region whose id is in the active list gets mode as
 * its color, and every other region gets 0xFF00FF.
 */
package unnamed;

import com.motorola.funlight.FunLight;

public final class FunLightController extends LightEffect {
	public int[] activeRegionIds; // id активных регионов (списка)
	public int mode;
	public int[] allRegionIds;

	public FunLightController (int[] active, int mode) {
		if (active == null) {
			active = new int[0];
		}
		this.activeRegionIds = active;
		this.mode = mode;
		allRegionIds = FunLight.getRegionsIDs ();
		if (allRegionIds == null) {
			allRegionIds = new int[0];
		}
	}
	
	public final void apply(boolean active) {
		// Passing an empty list when inactive turns every region to 0xFF00FF.
		setRegionColors ( active ? activeRegionIds : new int[0], mode);
	}

	private void setRegionColors (final int[] activeRegionIds, int color) {
		// An exception from any FunLight call ends the loop without a report, so regions after the
		// failing one keep their old color.
		try {
			for (int i = 0; i < allRegionIds.length; i++) {
				int c = 0xFF00FF;
				for (int j = 0; j < activeRegionIds.length; j++) {
					if (activeRegionIds[j] == allRegionIds[i]) {
						c = color;
						break;
					}
				}
				FunLight.getRegion(allRegionIds[i]).setColor(c);
				FunLight.getRegion(allRegionIds[i]).getControl();
			}
		} catch (Exception ex) {
			return;
		}
	}
}
