package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The running file transfers and the file talk through the server. A FILE message is the kind (1
 * request, 2 decline) and the port of the sender's listening socket, which names the transfer; a
 * request goes on with the host, file name, size and message. An instance is the screen that
 * chooses a file in Config.dirs[0] to send.
 */
public final class TransferManager extends Form implements CommandListener {
	static final int REQUEST = 1;
	static final int DECLINE = 2;

	static Vector transfers = new Vector();
	private static Timer timer = new Timer();

	Command sendCommand = new Command(Strings.get("send_file"), Command.OK, 1);
	private Command backCommand = new Command(Strings.get("back"), Command.BACK, 2);
	ChoiceGroup files = new ChoiceGroup(Strings.get("transfer_file"), Choice.EXCLUSIVE);
	TextField message = new TextField(Strings.get("transfer_message"), "", 200, TextField.ANY);
	private String number;
	private Displayable previous;

	private TransferManager(String number) throws IOException {
		super(Strings.get("send_file"));
		this.number = number;
		previous = Jimm.display.getCurrent();
		FileConnection dir = (FileConnection)Connector.open(Config.dirs[0]);
		try {
			for (Enumeration names = dir.list(); names.hasMoreElements();) {
				String name = (String)names.nextElement();
				if (!name.endsWith("/")) {
					files.append(name, null);
				}
			}
		} finally {
			dir.close();
		}
		append(files);
		append(message);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/** Shows the choice of a file to send to the number. */
	public static void send(String number) {
		try {
			Jimm.display.setCurrent(new TransferManager(number));
		} catch (Exception exc) {
			LogScreen.log(Strings.get("transfer_error") + " " + Config.dirs[0] + ": " + exc);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c != sendCommand) {
			Jimm.display.setCurrent(previous);
			return;
		}
		StreamHandle file = ConnectionFactory.create();
		String name = null;
		try {
			name = files.getString(files.getSelectedIndex());
			file.open(Config.dirs[0] + name);
			FileTransfer transfer = new FileTransfer(name);
			transfer.streamHandle = file;
			transfer.setInput(file.openInput(), (int)file.size());
			transfer.setNames(number, message.getString());
			transfer.listener = new ChangeListener(transfer);
			Jimm.display.setCurrent(transfer.listener);
			transfer.startTransfer();
		} catch (Exception exc) {
			file.close();
			LogScreen.log(Strings.get("transfer_error") + " " + name + ": " + exc);
		}
	}

	/** The receiver's transfer is connected: it runs from now on. */
	public static void start(FileTransfer transfer) {
		transfer.headerSent = true;
		transfers.addElement(transfer);
	}

	public static void reject(FileTransfer transfer) {
		LogScreen.log(Strings.get("transfer_declined") + " " + transfer.fileName);
		transfers.removeElement(transfer);
		transfer.cancel();
	}

	public static void finish(FileTransfer transfer) {
		transfers.removeElement(transfer);
	}

	/** Keeps a sent transfer and ends it when it is not accepted within Config.options[3] seconds. */
	public static void run(FileTransfer transfer) {
		transfers.addElement(transfer);
		timer.schedule(new TimeoutTask(transfer.connection), Config.options[3] * 1000L);
	}

	/** A FILE message to the number: its kind and port; the rest is written to the stream returned. */
	static DataOutputStream message(ByteArrayOutputStream bytes, String number, int kind, int port) throws IOException {
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt((int)Long.parseLong(number));
		out.writeByte(kind);
		out.writeInt(port);
		return out;
	}

	/** Tells the sender of an incoming transfer that it is declined. */
	static void decline(FileTransfer transfer) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			message(bytes, transfer.senderName, DECLINE, (int)Utils.readDword(transfer.headerBytes, 5, true));
			Net.connection.send(new Packet(Packet.FILE, bytes.toByteArray()));
		} catch (Exception exc) {
			LogScreen.log(Strings.get("transfer_error") + " " + transfer.fileName + ": " + exc);
		}
	}

	/** File talk from the server: the sender's number, then the message. */
	public static void onPacket(Packet packet) {
		byte[] body = packet.body;
		try {
			int port = (int)Utils.readDword(body, 5, true);
			if (body[4] == DECLINE) {
				for (int i = 0; i < transfers.size(); i++) {
					FileTransfer transfer = (FileTransfer)transfers.elementAt(i);
					if ((transfer.state == 2) && (transfer.connection.port == port)) {
						transfer.connection.kind = 1;
						transfer.connection.owner.onConnectionEvent(transfer.connection);
						return;
					}
				}
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 9, body.length - 9));
			in.readUTF();
			FileTransfer transfer = new FileTransfer(in.readUTF());
			transfer.state = 1;
			transfer.streamLength = in.readInt();
			transfer.setNames(Long.toString(Utils.readDword(body, 0, true)), in.readUTF());
			transfer.headerBytes = body;
			transfer.path = transfer.downloadDir + transfer.fileName;
			transfer.listener = new ChangeListener(transfer);
			Jimm.display.setCurrent(transfer.listener);
		} catch (Exception exc) {
			LogScreen.log(Strings.get("transfer_error") + " " + exc);
		}
	}
}
