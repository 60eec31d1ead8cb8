package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A frame between the program and the messaging server: a 2-byte kind, a 4-byte body length and
 * the body, all big-endian.
 */
public class Packet {
	/** Login: 4-byte account number and the password (writeUTF); the answer is one byte, 1 ok. */
	public static final int LOGIN = 1;
	/** A request to the server (LocalFileHeader). */
	public static final int REQUEST = 2;
	/** A reply from the server (DataPacket). */
	public static final int DATA = 3;
	/** The own status, 4 bytes. */
	public static final int STATUS = 4;
	/** File transfer talk: to the server the 4-byte number it is for, from the server the sender's; then the message. */
	public static final int FILE = 5;

	public int kind;
	public byte[] body;

	public Packet(int kind, byte[] body) {
		this.kind = kind;
		this.body = body;
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeShort(kind);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	public static Packet read(DataInputStream in) throws IOException {
		int kind = in.readUnsignedShort();
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		if (kind == DATA) {
			return new DataPacket(body);
		}
		return new Packet(kind, body);
	}
}
