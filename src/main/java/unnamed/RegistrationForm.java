/*
 * Builds a user search form of seven text fields and three choices. On Search it clears earlier
 * results, collects the ten values in a fixed order and starts a LoginRequest session on the open
 * connection. Found users are appended after the fields through setAccountInfo, and onAction
 * reports how the search ended. The form can also cancel the running request, open the file choice
 * for sending to the typed number, or go back.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The user look-up: ten fields in the order LoginRequest reads them, Search runs the look-up on
 * the connection and each found user is added below the fields.
 */
public final class RegistrationForm extends Form implements CommandListener {
	/**
	 * Counts the items the form holds before any result: seven text fields plus gender, online and
	 * age. Results start at this index.
	 */
	private static final int FIELDS = 10;

	private String[] labels = {"number", "nick", "first_name", "last_name", "email", "city", "keyword"};
	private TextField[] texts = new TextField[7];
	private ChoiceGroup gender = new ChoiceGroup(Strings.get("gender"), ChoiceGroup.POPUP,
			new String[] {Strings.get("any"), Strings.get("female"), Strings.get("male")}, null);
	private ChoiceGroup online = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] {Strings.get("only_online")}, null);
	private ChoiceGroup age = new ChoiceGroup(Strings.get("age"), ChoiceGroup.POPUP,
			new String[] {Strings.get("any"), "18-22", "23-29", "30-39", "40-49", "50-59", "60+"}, null);

	Command searchCommand = new Command(Strings.get("search"), Command.SCREEN, 1);
	Command cancelCommand = new Command(Strings.get("cancel"), Command.STOP, 2);
	Command sendCommand = new Command(Strings.get("send_file"), Command.SCREEN, 3);
	Command backCommand = new Command(Strings.get("back"), Command.BACK, 4);

	private Navigator back;
	private LoginRequest request;

	public RegistrationForm(Navigator back) {
		super(Strings.get("look_up"));
		this.back = back;
		for (int i = 0; i < texts.length; i++) {
			// Nine digits always fit the int that LoginRequest parses the number into.
			texts[i] = new TextField(Strings.get(labels[i]), "", (i == 0) ? 9 : 64, (i == 0) ? TextField.NUMERIC : TextField.ANY);
			append(texts[i]);
		}
		append(gender);
		append(online);
		append(age);
		addCommand(searchCommand);
		addCommand(cancelCommand);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
		// The constructor shows the form itself, so a caller only has to create it.
		Jimm.display.setCurrent(this);
	}

	/** Adds a found user below the fields. */
	public final void setAccountInfo(String uid, String nick, String name, String email, String confirm, int groupId, String status, int statusId) {
		// Only uid, nick, name, email and status are shown, with the nick as the item label.
		append(new StringItem(nick, uid + "\n" + name + "\n" + email + "\n" + status + "\n"));
	}

	public final RegistrationForm getListener() {
		return this;
	}

	/** The look-up ended: 1 done, 2 cancelled, 3 nothing found. */
	public final void onAction(int result) {
		switch (result) {
			case 1:
				// Results are the items past the first ten, so 13 items mean 3 found.
				Alerts.show(Strings.get("found") + " " + (size() - FIELDS));
				break;
			case 2:
				Alerts.show(Strings.get("search_cancelled"));
				break;
			case 3:
				Alerts.show(Strings.get("nothing_found"));
				break;
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == searchCommand) {
			if (Net.connection == null) {
				RetryException.report(new RetryException(3, 0, true));
				return;
			}
			// Removes the results of the last search from index FIELDS on and leaves the fields in
			// place.
			while (size() > FIELDS) {
				delete(FIELDS);
			}
			String[] str = new String[FIELDS];
			for (int i = 0; i < texts.length; i++) {
				str[i] = texts[i].getString();
			}
			// Each choice goes as its selected index, with gender 0 any, 1 female, 2 male and age
			// 0 any. Online goes as 1 or 0.
			str[7] = String.valueOf(gender.getSelectedIndex());
			str[8] = online.isSelected(0) ? "1" : "0";
			str[9] = String.valueOf(age.getSelectedIndex());
			// Kept so that Cancel can reach the running request.
			request = new LoginRequest(this, str);
			try {
				Net.connection.startSession(request);
			} catch (RetryException exc) {
				RetryException.report(exc);
			}
		} else if (c == cancelCommand) {
			// There is nothing to cancel while offline or before the first search. Net.cancel ends
			// the request only if it is cancellable and still running.
			if ((Net.connection != null) && (request != null)) {
				Net.connection.cancel(request);
			}
		} else if (c == sendCommand) {
			TransferManager.send(texts[0].getString());
		} else if (c == backCommand) {
			back.show();
		}
	}
}
