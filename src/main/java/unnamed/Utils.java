/*
 * Static helpers that write 1-, 2- or 4-byte integers into a ByteArrayOutputStream and read them
 * back from byte arrays in either byte order. They also convert UTF-8 text, parse numbers
 * leniently and build small display texts. Reads and writes use the same shift rule, so a value
 * reads back correctly only with the order it was written in.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Byte readers and writers; true means big-endian. Strings are UTF-8.
 */
public final class Utils {
	public static void writeByte(ByteArrayOutputStream out, int value) {
		out.write(value & 0xFF);
	}

	public static void writeShort(ByteArrayOutputStream out, int value, boolean bigEndian) {
		writeBytes(out, value, 2, bigEndian);
	}

	public static void writeInt(ByteArrayOutputStream out, int value, boolean bigEndian) {
		writeBytes(out, value, 4, bigEndian);
	}

	private static void writeBytes(ByteArrayOutputStream out, int value, int count, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			// Big-endian puts the highest byte first: 0x1234 with count 2 writes 0x12 then 0x34,
			// while little-endian writes 0x34 then 0x12.
			int shift = 8 * (bigEndian ? (count - 1 - i) : i);
			out.write((value >> shift) & 0xFF);
		}
	}

	/** The type big-endian, the byte length little-endian, then the bytes. */
	public static void writeTlvString(int type, ByteArrayOutputStream out, String text) {
		byte[] bytes = toBytes(text);
		writeShort(out, type, true);
		// The length is the UTF-8 byte count, not the character count, so a two-byte character
		// adds 2.
		writeShort(out, bytes.length, false);
		out.write(bytes, 0, bytes.length);
	}

	public static byte[] toBytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (Exception exc) {
			// Falls back to the platform's default encoding when UTF-8 is not supported.
			return text.getBytes();
		}
	}

	public static int readByte(byte[] data, int pos) {
		return data[pos] & 0xFF;
	}

	public static int readUnsignedShort(byte[] data, int pos) {
		return readShort(data, pos, true);
	}

	public static int readShort(byte[] data, int pos, boolean bigEndian) {
		// Two bytes always fit in an int, so the result ranges from 0 to 65535.
		return (int)read(data, pos, 2, bigEndian);
	}

	public static long readDword(byte[] data, int pos, boolean bigEndian) {
		return read(data, pos, 4, bigEndian);
	}

	private static long read(byte[] data, int pos, int count, boolean bigEndian) {
		long value = 0;
		for (int i = 0; i < count; i++) {
			int shift = 8 * (bigEndian ? (count - 1 - i) : i);
			// Building the value in a long keeps four bytes unsigned: FF FF FF FF reads as
			// 4294967295, not -1.
			value |= ((long)(data[pos + i] & 0xFF)) << shift;
		}
		return value;
	}

	public static String readString(byte[] data, int pos, int length) {
		try {
			return new String(data, pos, length, "UTF-8");
		} catch (Exception exc) {
			return new String(data, pos, length);
		}
	}

	/** The text of a number, or value when it is empty or no number. */
	public static int parseInt(String text, int value) {
		try {
			// A null text throws here, so it also yields value.
			return Integer.parseInt(text.trim());
		} catch (Exception exc) {
			return value;
		}
	}

	public static String twoDigits(int value) {
		// Pads only single-digit values: 7 gives "07" and 12 gives "12".
		return (value < 10) ? ("0" + value) : String.valueOf(value);
	}

	/** The status byte of a found user: 1 online, 0 offline. */
	public static String toStatusText(int status) {
		switch (status) {
			case 0:
				return Strings.get("offline");
			case 1:
				return Strings.get("online");
		}
		// Any status other than 0 or 1 gives the unknown text.
		return Strings.get("unknown");
	}
}
