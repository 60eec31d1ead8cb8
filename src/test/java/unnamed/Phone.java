package unnamed;

import org.microemu.app.Headless;

import jimm.Jimm;

/**
 * Starts the program once in MicroEmulator without a window, as the README's start command does,
 * with the files under target/fs.
 */
public final class Phone {
	public static synchronized void start() {
		if (Jimm.midlet != null) {
			return;
		}
		System.setProperty("user.home", new java.io.File("target").getAbsolutePath());
		Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", "Program.jad", "jimm.Jimm"});
	}
}
