/*
 * Starts the program in the emulator and a messaging server on a free port. Each test logs in as
 * 1001 and runs searches through the registration form as a user would, reading the alert that
 * ends each search and the result items. After each test the connection is dropped and the
 * settings are reset, so every test logs in again from scratch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import jimm.Jimm;

public class NetTest {
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		Phone.start();
		// Binding port 0 picks a free port, which is closed again at once so the server can bind
		// it.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server.MessagingServer.start(port, "stubs/users.txt", "1.1");
	}

	@After
	public void offline() {
		Net.disconnect();
		Config.defaults();
	}

	private static void login(String password) throws RetryException {
		// Net.connect reads the server port, account number and password from these slots, and it
		// throws RetryException when the login is refused.
		Config.options[1] = port;
		Config.values[0] = 1001;
		Config.texts[1] = password;
		Net.connect();
	}

	private static RegistrationForm openForm() throws Exception {
		MainMenu menu = new MainMenu(Jimm.midlet);
		menu.setSelectedIndex(1);
		// Row 1 of the main menu opens the registration form, and the form is then found by
		// polling the display.
		menu.openItem(menu);
		return (RegistrationForm)shown(RegistrationForm.class);
	}

	private static Displayable shown(Class kind) throws Exception {
		// Polls up to 200 times at 25 ms, about five seconds, before failing.
		for (int i = 0; i < 200; i++) {
			Displayable current = Jimm.display.getCurrent();
			if (kind.isInstance(current)) {
				return current;
			}
			Thread.sleep(25);
		}
		fail("not shown: " + kind);
		return null;
	}

	/** Searches with nick, gender and age range set, and returns the alert that ends it. */
	private static String search(RegistrationForm form, String nick, int gender, int age, boolean cancel) throws Exception {
		// A finished search leaves an alert on the display, so the form is shown again before the
		// next search.
		Jimm.display.setCurrent(form);
		shown(RegistrationForm.class);
		((TextField)form.get(1)).setString(nick);
		((ChoiceGroup)form.get(7)).setSelectedIndex(gender, true);
		((ChoiceGroup)form.get(9)).setSelectedIndex(age, true);
		form.commandAction(form.searchCommand, form);
		if (cancel) {
			// The cancel comes straight after the start, before any reply arrives, so the alert
			// reports the cancel.
			form.commandAction(form.cancelCommand, form);
		}
		return ((Alert)shown(Alert.class)).getString();
	}

	private static String found(RegistrationForm form) {
		StringBuffer text = new StringBuffer();
		// Items from index 10 on are results, each joined as label|text.
		for (int i = 10; i < form.size(); i++) {
			StringItem item = (StringItem)form.get(i);
			text.append(item.getLabel()).append('|').append(item.getText());
		}
		return text.toString();
	}

	@Test
	public void lookUpByNickListsEveryMatchWithDetails() throws Exception {
		login("secret1");
		RegistrationForm form = openForm();
		// The upper-case nick still finds both accounts. The 12 items are the 10 fixed ones plus 2
		// results.
		assertEquals(Strings.get("found") + " 2", search(form, "ALEX", 0, 0, false));
		String found = found(form);
		assertEquals(12, form.size());
		assertTrue(found, found.startsWith("alex|1001\nAlex Weber\nalex@example.org\n" + Strings.get("online")));
		assertTrue(found, found.indexOf("alex|1002\nAlexandra Stein\nalexandra@example.org\n" + Strings.get("offline")) > 0);
	}

	@Test
	public void genderAgeRangeNobodyAndCancel() throws Exception {
		login("secret1");
		RegistrationForm form = openForm();
		// gender 1 female; age range 2 is 23-29, 3 is 30-39
		search(form, "alex", 1, 0, false);
		assertTrue(found(form), found(form).startsWith("alex|1002") && form.size() == 11);
		search(form, "alex", 0, 2, false);
		assertTrue(found(form), found(form).startsWith("alex|1001") && form.size() == 11);
		assertEquals(Strings.get("nothing_found"), search(form, "nobody", 0, 0, false));
		// A search that finds nobody leaves only the 10 fixed items, so the earlier results are
		// removed.
		assertEquals(10, form.size());
		assertEquals(Strings.get("search_cancelled"), search(form, "alex", 0, 0, true));
	}

	@Test
	public void refusedLoginAndOfflineSearch() throws Exception {
		try {
			login("wrong");
			fail("logged in with a wrong password");
		} catch (RetryException exc) {
			// A wrong password ends with code 2 and leaves no connection, so the next search fails
			// with the error_3 text.
			assertEquals(2, exc.code);
		}
		assertEquals(null, Net.connection);
		RegistrationForm form = openForm();
		assertTrue(search(form, "alex", 0, 0, false).endsWith(Strings.get("error_3")));
	}
}
