package jimm;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.motorola.funlight.FunLight;

import unnamed.CommandCanvas;
import unnamed.Config;
import unnamed.FunLightController;
import unnamed.Lifecycle;
import unnamed.Navigator;
import unnamed.Net;
import unnamed.Profile;
import unnamed.Settings;
import unnamed.Storage;

/**
 * The program's start. It is also the navigator of the main menu, whose back hands the program to
 * the background.
 */
public final class Jimm extends MIDlet implements Navigator {
	public static Display display;
	public static Jimm midlet;
	public static long startTime;

	protected void startApp() {
		if (midlet != null) {
			return;
		}
		midlet = this;
		startTime = System.currentTimeMillis();
		display = Display.getDisplay(this);
		Config.load();
		Settings.status = (int)Profile.load();
		CommandCanvas.setFullScreenDefault(Config.flags[15]);
		try {
			Lifecycle.light = new FunLightController(FunLight.getRegionsIDs(), 0xFFFFFF);
		} catch (Throwable noFunLight) {
			// Without the FunLight API there is no light effect.
		}
		Storage.reset();
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		Config.save();
		Net.disconnect();
	}

	public void show() {
		display.setCurrent(null);
	}

	public void goBack() {
		show();
	}
}
