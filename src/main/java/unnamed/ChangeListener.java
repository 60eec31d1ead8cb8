/*
 * Mirrors one FileTransfer in a form and turns its commands into transfer calls. The constructor
 * fills the fixed items and calls onChanged, which must run again whenever the transfer's state,
 * bytes or connection change, so that the texts and the shown commands follow it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The screen of one file transfer: file, peer, message, state and bytes; Accept while an incoming
 * transfer waits, Cancel while it is not over (an incoming one waiting is declined), Back to the
 * main menu.
 */
public final class ChangeListener extends Form implements CommandListener {
	FileTransfer transfer;
	Command acceptCommand = new Command(Strings.get("transfer_accept"), Command.OK, 1);
	Command cancelCommand = new Command(Strings.get("cancel"), Command.CANCEL, 2);
	private Command backCommand = new Command(Strings.get("back"), Command.BACK, 3);
	private StringItem state = new StringItem(Strings.get("transfer_state"), null);
	private StringItem bytes = new StringItem(Strings.get("transfer_bytes"), null);

	public ChangeListener(FileTransfer transfer) {
		super(Strings.get("transfer"));
		this.transfer = transfer;
		append(new StringItem(Strings.get("transfer_file"), transfer.fileName));
		append(new StringItem(Strings.get("transfer_peer"), transfer.senderName));
		append(new StringItem(Strings.get("transfer_message"), transfer.message));
		append(state);
		append(bytes);
		addCommand(cancelCommand);
		addCommand(backCommand);
		setCommandListener(this);
		onChanged();
	}

	public final void onChanged() {
		state.setText(transfer.getStateName());
		bytes.setText(transfer.bytesDone + " / " + transfer.streamLength);
		// Accept shows only while state is 1 and no connection exists yet; every other case
		// removes it, so the command follows the transfer both ways.
		if ((transfer.state == 1) && (transfer.connection == null)) {
			addCommand(acceptCommand);
		} else {
			removeCommand(acceptCommand);
		}
		// Cancel is only ever removed here, never added back, so once state is 0 or above 3 it
		// stays off.
		if ((transfer.state == 0) || (transfer.state > 3)) {
			removeCommand(cancelCommand);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == acceptCommand) {
			transfer.acceptIncoming();
			onChanged();
		} else if (c == cancelCommand) {
			// In state 1 the peer is also declined through TransferManager before the transfer is
			// cancelled.
			if (transfer.state == 1) {
				TransferManager.decline(transfer);
			}
			transfer.cancel();
		} else {
			Storage.reset();
		}
	}
}
