/*
 * Drives the running program's screens through rows of the main menu and key codes. Each test then
 * checks that a choice took effect and that it survives Config.load after its slot was
 * overwritten. The tests restore the settings they change so the other tests see the defaults.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.motorola.funlight.FunLight;

import jimm.Jimm;

public class ScreensTest {
	@BeforeClass
	public static void start() {
		Phone.start();
		Net.disconnect();
	}

	/** Waits until the display shows a screen of the type other than old. */
	static Displayable await(Class type, Displayable old) throws Exception {
		// A null old accepts any screen of the type. Otherwise the screen that was showing must be
		// replaced, which keeps a wait from returning the menu it started from. Gives up after 200
		// tries of 10 ms.
		for (int i = 0; (i < 200) && !(type.isInstance(Jimm.display.getCurrent()) && (Jimm.display.getCurrent() != old)); i++) {
			Thread.sleep(10);
		}
		assertTrue(type.isInstance(Jimm.display.getCurrent()));
		return Jimm.display.getCurrent();
	}

	/** Shows a fresh main menu and opens the entry at that row. */
	static Displayable open(int row, Class type) throws Exception {
		// Storage.reset brings the main menu back, so each opening starts from it.
		Storage.reset();
		MainMenu menu = (MainMenu)await(MainMenu.class, null);
		menu.setSelectedIndex(row);
		menu.keyPressed(-5);
		return await(type, menu);
	}

	static void command(CommandCanvas canvas, String label) {
		for (int i = 0; i < canvas.commands.size(); i++) {
			Command c = (Command)canvas.commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				// Calls the listener directly with every command of that label, as choosing it
				// from the menu would.
				canvas.commandListener.commandAction(c, canvas);
			}
		}
	}

	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void statusIsKeptPreselectedAndItsTextSaved() throws Exception {
		OptionsMenu status = (OptionsMenu)open(4, OptionsMenu.class);
		status.setSelectedIndex(2);
		status.keyPressed(-5);
		TextBox box = (TextBox)await(TextBox.class, null);
		// Settings.status is already 1 while the text box is open.
		assertEquals(1, Settings.status);
		box.setString("back at six");
		status.commandAction(status.okCommand, box);
		// Clearing the slots first proves that Config.load reads the saved status and text back.
		Config.values[1] = 0;
		Config.texts[5] = "";
		Config.load();
		assertEquals(1, Config.values[1]);
		assertEquals("back at six", Config.texts[5]);
		// A new menu preselects the stored entry.
		assertEquals(2, new OptionsMenu(status).selectedIndex);
		Config.texts[5] = "";
		status.setSelectedIndex(0);
		status.keyPressed(-5);
		await(MainMenu.class, null);
		// Choosing entry 0 returns to the main menu and stores 0.
		assertEquals(0, Config.values[1]);
	}

	@Test
	public void logIsNumberedExportedAndCleared() throws Exception {
		LogScreen.log("first error");
		LogScreen.log("second error");
		int n = LogScreen.messageCount;
		WrappedText log = (WrappedText)open(7, WrappedText.class);
		String all = log.getGroupText(0, true);
		// Runs of spaces are collapsed because wrapped lines may be padded. Messages are numbered
		// by the count of all messages logged so far.
		assertTrue(all, all.replaceAll(" +", " ").contains("[" + (n - 1) + "]: first error\n[" + n + "]: second error"));
		File file = new File("target/.microemulator/filesystem/c/log.txt");
		command(log, "71");
		assertEquals(all, text(file));
		// With the last row selected, command "61" writes only that message, whereas "71" wrote
		// the whole text.
		log.setSelectedIndex(log.getVisibleCount() - 1);
		command(log, "61");
		assertEquals("[" + n + "]: second error", text(file).replaceAll(" +", " "));
		command(log, "Z0");
		// Command "Z0" empties the log, and the main menu is shown again.
		assertEquals(0, log.getVisibleCount());
		await(MainMenu.class, log);
	}

	@Test
	public void languageIsSwitchedAndKept() throws Exception {
		ListScreen languages = (ListScreen)open(3, LanguageScreen.class);
		assertEquals(0, languages.selectedIndex);
		// One key press moves from entry 0 to entry 1, which the later checks show is German.
		languages.keyPressed(-2);
		languages.keyPressed(-5);
		MainMenu menu = (MainMenu)await(MainMenu.class, null);
		assertEquals("Programm", Strings.get("program"));
		Config.texts[2] = "en";
		Config.load();
		assertEquals("de", Config.texts[2]);
		assertEquals(1, new LanguageScreen(menu).selectedIndex);
		// English is saved again so later tests read English texts.
		Config.texts[2] = "en";
		Config.save();
		assertEquals("Program", Strings.get("program"));
	}

	@Test
	public void fullScreenSwitchesAtOnceAndIsKept() throws Exception {
		TreeList settings = (TreeList)open(6, TreeList.class);
		settings.keyPressed(-5);
		settings.keyPressed(-2);
		settings.keyPressed(-5);
		assertTrue(Config.flags[15]);
		assertTrue(settings.fullScreenActive);
		settings.keyPressed(65544);
		Config.flags[15] = false;
		// Reloading keeps flags[15] on. It is then switched off and saved again.
		Config.load();
		assertTrue(Config.flags[15]);
		CommandCanvas.setFullScreenDefault(false);
		Config.save();
	}

	@Test
	public void lightGoesOnWithKeysAndOffWhenIdleOrHidden() throws Exception {
		assertTrue(Lifecycle.light instanceof FunLightController);
		Storage.reset();
		MainMenu menu = (MainMenu)await(MainMenu.class, null);
		Config.options[2] = 1;
		menu.keyPressed(-2);
		// On a key press region 1 shows 0xFFFFFF. With options[2] at 1, it drops back to 0xFF00FF
		// within the 1.5 s wait.
		assertEquals(0xFFFFFF, FunLight.getRegion(1).getColor());
		Thread.sleep(1500);
		assertEquals(0xFF00FF, FunLight.getRegion(1).getColor());
		menu.keyPressed(-2);
		assertEquals(0xFFFFFF, FunLight.getRegion(2).getColor());
		Jimm.display.setCurrent(new Form("x"));
		await(Form.class, null);
		// Showing another screen turns the region back at once.
		assertEquals(0xFF00FF, FunLight.getRegion(2).getColor());
		Config.flags[10] = true;
		menu.keyPressed(-2);
		// With flags[10] set, a key press no longer lights the region.
		assertEquals(0xFF00FF, FunLight.getRegion(2).getColor());
		Config.flags[10] = false;
		Config.options[2] = 15;
	}
}
