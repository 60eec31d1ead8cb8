/*
 * Holds one file transfer's state, streams and connection, moving it through the states named by
 * getStateName. An incoming transfer starts at acceptIncoming, which opens the target file and
 * starts a ConnectionTask. That task's events reach onConnectionEvent, which starts a Transfer
 * whose progress comes back through onTransferEvent. An outgoing transfer begins with
 * startTransfer. onConnectionEvent, onTransferEvent and cancel notify the ChangeListener at the
 * end when one is set. closeStreams releases everything on error, cancel or completion.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public final class FileTransfer
implements TransferListener {

	public FileTransfer(String name) {
		fileName = name;
		downloadDir = Config.dirs[0];
	}

	public int state;
	public String senderName = "";
	public String message = "";

	public TransferEvent connection;

	/**
	 * Set by startTransfer; when set, a 257 connection event skips TransferManager.start.
	 */
	public boolean headerSent;
	public InputStream inputStream;
	public OutputStream outputStream;
	public String fileName;
	public long streamLength;

	public byte[] headerBytes;

	public Transfer transfer;
	public StreamHandle streamHandle;

	public int errorCount = 0;

	public byte[] chunk;
	public byte[] packet;

	public boolean cancelled = false;

	/**
	 * Each close is tried separately and its failure ignored, including streams never opened, so
	 * teardown from any state closes whatever exists.
	 */
	private void closeStreams() {
		if (connection != null) {
			connection.cancel();
		}
		try {
			outputStream.close();
		} catch (Exception closeError) {
		}
		try {
			inputStream.close();
		} catch (Exception closeError) {
		}
		try {
			streamHandle.close();
		} catch (Exception closeError) {
		}
	}

	/**
	 * Kind 257 starts a Transfer on the event, kind 258 ends in error state 0, and kind 1 passes
	 * this transfer to TransferManager.reject; any other kind only notifies the listener.
	 */
	public final void onConnectionEvent(TransferEvent event) {
		switch (event.getKind()) {
			case 257:
				try {
					if (!headerSent) {
						TransferManager.start(this);
					}
					transfer = new Transfer(event);
					transfer.owner = this;
					transfer.start();
				} catch (Exception exc) {
					exc.printStackTrace();
					state = 0;
					closeStreams();
				}
				break;
			case 258:
				event.owner = null;
				state = 0;
				closeStreams();
				break;
			case 1:
				TransferManager.reject(this);
				break;
		}
		if (listener != null) {
			listener.onChanged();
		}
	}

	/**
	 * Opens the file at path for writing and starts a ConnectionTask; on any failure the state
	 * becomes 0 and everything is closed, without notifying the listener.
	 */
	public final void acceptIncoming() {
		try {
			streamHandle = ConnectionFactory.create();
			streamHandle.open(path);
			outputStream = streamHandle.openOutput();
			connection = new ConnectionTask(this);
			connection.owner = this;
			connection.start();
		} catch (Exception exc) {
			exc.printStackTrace();
			LogScreen.log("FileTransferData.acceptIncoming() " + exc);
			state = 0;
			closeStreams();
			return;
		}
	}

	public final void cancel() {
		state = 4;
		closeStreams();
		if (listener != null) {
			listener.onChanged();
		}
	}

	public final void onTimeout() {
		TransferManager.finish(this);
		cancel();
	}

	public String downloadDir;
	public String path;

	public final void startTransfer() {
		try {
			state = 2;
			headerSent = true;
			long startTime = System.currentTimeMillis();
			// Start time is kept as separate low and high 32-bit parts.
			startTimeLow = startTime & 0xFFFFFFFFL;
			startTimeHigh = startTime >> 32;
			TransferStarter.launch(this);
			TransferManager.run(this);
			if (listener != null) {
				listener.onChanged();
			}
		} catch (Exception startError) {
			startError.printStackTrace();
		}
	}

	public int bytesDone;
	public long startedAt;
	public long startTimeLow;
	public long startTimeHigh;
	public long lastActivity;

	public final void setInput(InputStream stream, int totalBytes) {
		inputStream = stream;
		streamLength = totalBytes;
	}

	public final void setNames(String sender, String messageText) {
		if (sender != null) {
			senderName = sender;
		}
		message = messageText;
	}

	/**
	 * Transfer states 0 and 2 move to transferring (3) and record the start, 1 only refreshes
	 * lastActivity, and 3 marks completion (5) and closes the streams.
	 */
	public final void onTransferEvent(Transfer transfer) {
		switch (transfer.getState()) {
			case 0:
			case 2:
				state = 3;
				startedAt = System.currentTimeMillis();
				lastActivity = System.currentTimeMillis() + 1L;
				break;
			case 1:
				lastActivity = System.currentTimeMillis();
				break;
			case 3:
				lastActivity = System.currentTimeMillis();
				state = 5;
				closeStreams();
				break;
		}
		if (listener != null) {
			listener.onChanged();
		}
	}

	public ChangeListener listener;

	public final String getStateName() {
		switch (state) {
			case 0:
				return "Error";
			case 1:
				return "incoming wait accept";
			case 2:
				return "outbound wait accept";
			case 3:
				return "transfer";
			case 4:
				return "canceled";
			case 5:
				return "complete";
		}
		return "<unknown state>";
	}
}
