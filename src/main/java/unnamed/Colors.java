/*
 * Skin color lookup tables. A flat palette of 40 RGB values sits in four blocks of ten, with three
 * accent and two secondary values beside it. Each table is read at an offset made from a Config
 * option plus a 1-based argument. A shared enabled flag and an icon image that setIcon replaces
 * are kept here too.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
* Predefined skin colors.
*/
public final
class   Colors {
	
	/** standard colors */
	private static final int[] palette = {
		0xFFFFFF,
		0x000000,
		0x0000FF,
		0xF8042C,
		0xF0F0FF,
		0xF0F0F0,
		0xFF0000,
		0x404040,
		0x0C51FF,
		0xFF1D00,
		0x000000,
		0xFFFFFF,
		0x00FFFF,
		0xFF0000,
		0x808080,
		0x404040,
		0xFAFF00,
		0x808080,
		0xDEFF23,
		0xFFFFFF,
		0x000080,
		0xFFFFFF,
		0x00FFFF,
		0xFF0000,
		0x4040BF,
		0x000080,
		0x00FF00,
		0xFFFFFF,
		0xFF1C67,
		0xFFFFFF,
		0x008000,
		0xFFFFFF,
		0x00FFFF,
		0xFF0000,
		0xFFE0D0,
		0x008000,
		0xFF0000,
		0xFFFFFF,
		0x000000,
		0xFFFFFF,
	};
	private static final int[] accents = {
		0xFF002E,
		0x0085BC,
		0x0,
	};
	private static final int[] secondaries = {
		0xF80350,
		0x008C00,
	};
	public static boolean enabled = true;
	public static  Image icon = null;

	/**
	 * Options[10] picks the block of ten and color picks within it. For example, options[10] = 2
	 * and color = 3 read palette[22]. Color must be 1 to 10 to stay inside its block.
	 */
	public static int colorOf (int color) {
		return palette[10 * Config.options[10] + color - 1];
	}

	public static int accentOf (int accent) {
		return accents[Config.options[36] + accent - 1];
	}

	public static int secondaryOf (int secondary) {
		return secondaries[Config.options[37] + secondary - 1];
	}
	
	public static void setIcon (Image img) {
		icon = img;
	}
}
