package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A request to the server carrying data. Body, big-endian: request id (4), type (2), own number
 * (4), command (2), extra length (2), extra, data.
 */
public final class LocalFileHeader extends Packet {
	public LocalFileHeader(long requestId, int type, long ownNumber, int command, byte[] extra, byte[] data) {
		super(REQUEST, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.writeInt(out, (int)requestId, true);
		Utils.writeShort(out, type, true);
		Utils.writeInt(out, (int)ownNumber, true);
		Utils.writeShort(out, command, true);
		Utils.writeShort(out, extra.length, true);
		out.write(extra, 0, extra.length);
		out.write(data, 0, data.length);
		body = out.toByteArray();
	}
}
