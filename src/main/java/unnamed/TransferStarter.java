package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;

/**
 * Starts sending a file: a listening socket waits for the peer, and the request goes through the
 * server to the peer's number (senderName on the sending side).
 */
public final class TransferStarter {
	public static void launch(FileTransfer transfer) {
		TransferEvent event = new TransferEvent(transfer);
		transfer.connection = event;
		try {
			event.server = (ServerSocketConnection)Connector.open("socket://:0");
			event.host = event.server.getLocalAddress();
			event.port = event.server.getLocalPort();
			event.start();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = TransferManager.message(bytes, transfer.senderName, TransferManager.REQUEST, event.port);
			out.writeUTF(event.host);
			out.writeUTF(transfer.fileName);
			out.writeInt((int)transfer.streamLength);
			out.writeUTF(transfer.message);
			if (Net.connection == null) {
				throw new RetryException(3, 0, true);
			}
			Net.connection.send(new Packet(Packet.FILE, bytes.toByteArray()));
		} catch (Exception exc) {
			event.fail(exc);
		}
	}
}
