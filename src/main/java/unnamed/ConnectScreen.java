/*
 * Edits the account number, password, server host and port, and connects or disconnects with them.
 * The fields are written into Config and saved before Net is called, so what was typed is kept
 * even when the login fails. The command's label is then rebuilt from whether Net.connection is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The account and server settings; Connect logs in with them, or logs out while connected.
 */
public final class ConnectScreen implements CommandListener {
	private Form form = new Form(Strings.get("connection"));
	private TextField number = new TextField(Strings.get("account_number"), Long.toString(Config.values[0]), 12, TextField.NUMERIC);
	private TextField password = new TextField(Strings.get("password"), Config.texts[1], 32, TextField.PASSWORD);
	private TextField host = new TextField(Strings.get("server_host"), Config.texts[0], 64, TextField.ANY);
	private TextField port = new TextField(Strings.get("server_port"), Integer.toString(Config.options[1]), 5, TextField.NUMERIC);
	private Command connectCommand;
	/**
	 * Config.flags[73] swaps the priorities 0 and 1 of Back and Connect.
	 */
	private Command backCommand = new Command(Strings.get("back"), Command.BACK, Config.flags[73] ? 1 : 0);

	public ConnectScreen(Navigator back) {
		form.append(number);
		form.append(password);
		form.append(host);
		form.append(port);
		form.addCommand(backCommand);
		setConnectCommand();
		form.setCommandListener(this);
		Jimm.display.setCurrent(form);
	}

	/**
	 * A Command's label cannot change, so the old command is removed and a new one is made,
	 * labelled by the current Net.connection.
	 */
	private void setConnectCommand() {
		if (connectCommand != null) {
			form.removeCommand(connectCommand);
		}
		connectCommand = new Command(Strings.get((Net.connection == null) ? "connect" : "disconnect"), Command.OK, Config.flags[73] ? 0 : 1);
		form.addCommand(connectCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// A fresh main menu, since its entries follow the connection.
			Storage.reset();
			return;
		}
		// An unreadable number gives 0, while an unreadable port keeps the saved one.
		Config.values[0] = Utils.parseInt(number.getString(), 0);
		Config.texts[1] = password.getString();
		Config.texts[0] = host.getString().trim();
		Config.options[1] = Utils.parseInt(port.getString(), Config.options[1]);
		Config.save();
		try {
			if (Net.connection == null) {
				Net.connect();
				Alerts.show(Strings.get("connected"));
			} else {
				Net.disconnect();
				Alerts.show(Strings.get("disconnected"));
			}
		} catch (RetryException exc) {
			// A failure is reported, and the command is still rebuilt from the connection as it
			// now is.
			RetryException.report(exc);
		}
		setConnectCommand();
	}
}
