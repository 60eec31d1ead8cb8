package unnamed;

/**
 * Told about a file transfer's connection (TransferEvent: 257 connected, 258 error, 1 declined)
 * and about its data (Transfer: start, progress, complete).
 */
public interface TransferListener {
	public void onConnectionEvent(TransferEvent event);
	public void onTransferEvent(Transfer transfer);
}
