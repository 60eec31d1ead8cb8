package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The data of a file transfer, copied in a thread of its own: the sender copies its file to the
 * socket, the receiver the socket to its file, streamLength bytes. States: 0 receive start, 2 send
 * start, 1 progress, 3 complete.
 */
public final class Transfer implements Runnable {
	public FileTransfer owner;

	private TransferEvent event;
	private int state;

	public Transfer(TransferEvent event) {
		this.event = event;
		owner = event.owner;
		state = (owner.inputStream != null) ? 2 : 0;
	}

	public final int getState() {
		return state;
	}

	public final void start() {
		new Thread(this).start();
	}

	public final void run() {
		boolean sending = (state == 2);
		InputStream in = sending ? owner.inputStream : event.input;
		OutputStream out = sending ? event.output : owner.outputStream;
		byte[] buffer = new byte[1024];
		try {
			owner.onTransferEvent(this);
			state = 1;
			while (owner.bytesDone < owner.streamLength) {
				int count = in.read(buffer, 0, (int)Math.min(buffer.length, owner.streamLength - owner.bytesDone));
				if (count < 0) {
					throw new IOException("end of stream");
				}
				out.write(buffer, 0, count);
				owner.bytesDone += count;
				owner.onTransferEvent(this);
			}
			out.flush();
			state = 3;
			owner.onTransferEvent(this);
		} catch (Exception exc) {
			event.fail(exc);
		}
	}
}
