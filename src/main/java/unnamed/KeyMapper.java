package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a device key code into the codes CommandCanvas uses: 65542 left soft key, 65543 right
 * soft key, 65544 back; the game action (Canvas.UP, FIRE, ...) for other keys, else the key code.
 */
public final class KeyMapper {
	public static int map(Canvas canvas, int keyCode) {
		if (keyCode >= 65542) {
			return keyCode;
		}
		switch (keyCode) {
			case -6:
			case -21:
				return 65542;
			case -7:
			case -22:
				return 65543;
			case -11:
			case -8:
				return 65544;
		}
		try {
			int action = canvas.getGameAction(keyCode);
			if (action != 0) {
				return action;
			}
		} catch (Exception exc) {
		}
		return keyCode;
	}
}
