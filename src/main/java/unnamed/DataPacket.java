package unnamed;

/**
 * A reply from the server; its body starts with the 2-byte reply id.
 */
public final class DataPacket extends Packet {
	public DataPacket(byte[] body) {
		super(DATA, body);
	}

	public final byte[] getData() {
		return body;
	}
}
