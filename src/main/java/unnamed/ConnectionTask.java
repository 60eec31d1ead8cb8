package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The receiver's data connection: connects to the sender's host and port named in the request.
 */
public final class ConnectionTask extends TransferEvent {
	public ConnectionTask(FileTransfer transfer) {
		super(transfer);
		// The request: sender number 4, kind 1, port 4, host (2-byte length and the text).
		byte[] request = transfer.headerBytes;
		port = (int)Utils.readDword(request, 5, true);
		host = Utils.readString(request, 11, Utils.readUnsignedShort(request, 9));
	}

	StreamConnection open() throws IOException {
		return (StreamConnection)Connector.open("socket://" + host + ":" + port);
	}
}
