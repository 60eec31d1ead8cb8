package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * The data connection of a file transfer, made in a thread of its own. This one is the sender's:
 * it waits on its listening socket for the peer. The owner learns the outcome by its kind: 257
 * connected (input and output are the socket's streams), 258 error, 1 declined by the peer. As a
 * Scheduler it ends a transfer still waiting to be accepted.
 */
public class TransferEvent implements Runnable, Scheduler {
	public FileTransfer owner;
	public int kind;
	/** The sender's listening address. */
	public String host;
	public int port;
	public InputStream input;
	public OutputStream output;

	/** The sender's listening socket. */
	ServerSocketConnection server;
	private StreamConnection socket;
	private boolean closed;

	public TransferEvent(FileTransfer transfer) {
		owner = transfer;
	}

	public final int getKind() {
		return kind;
	}

	public final void start() {
		new Thread(this).start();
	}

	/** Closes the sockets; the thread then ends without telling the owner. */
	public final void cancel() {
		closed = true;
		try {
			socket.close();
		} catch (Exception closeError) {
		}
		try {
			server.close();
		} catch (Exception closeError) {
		}
	}

	public final void run() {
		try {
			socket = open();
			input = socket.openInputStream();
			output = socket.openOutputStream();
		} catch (Exception exc) {
			fail(exc);
			return;
		}
		kind = 257;
		if (!closed) {
			owner.onConnectionEvent(this);
		}
	}

	/** The connection to the peer: here the one that reaches the listening socket. */
	StreamConnection open() throws IOException {
		return server.acceptAndOpen();
	}

	/** Logs the error and tells the owner (kind 258), unless the transfer was closed on purpose. */
	final void fail(Exception exc) {
		if (closed) {
			return;
		}
		kind = 258;
		LogScreen.log(Strings.get("transfer_error") + " " + owner.fileName + ": " + exc);
		owner.onConnectionEvent(this);
	}

	/** The accept time is up: a transfer still waiting ends. */
	public final void fire() {
		if ((owner != null) && (owner.state == 2)) {
			LogScreen.log(Strings.get("transfer_timeout") + " " + owner.fileName);
			owner.onTimeout();
		}
	}
}
