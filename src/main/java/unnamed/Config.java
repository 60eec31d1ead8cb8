package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings, kept in the record store "config".
 * options: [1] server port, [2] idle seconds before the light goes off, [3] seconds a sent file
 * waits to be accepted, [10] skin, [23] and [26]
 * hour offsets, [36] and [37] accent offsets.
 * flags: [0] sound, [10] no lifecycle hooks, [15] full screen, [45] cycling text, [69] wide
 * margins, [73] swapped soft keys, [76] soft key gradient, [77] soft key frames.
 * numbers: [19] 2 shows the About entry.
 * texts: [0] server host, [1] password, [2] language, [3] update address, [5] status text.
 * values: [0] own account number, [1] status.
 * dirs: [0] the folder for files.
 */
public final class Config {
	public static int[] options = new int[40];
	public static boolean[] flags = new boolean[80];
	public static int[] numbers = new int[20];
	public static String[] texts = new String[8];
	public static long[] values = new long[2];
	public static String[] dirs = new String[1];

	static {
		defaults();
	}

	public static void defaults() {
		options = new int[40];
		flags = new boolean[80];
		numbers = new int[20];
		values = new long[2];
		options[1] = 5190;
		options[2] = 15;
		options[3] = 60;
		flags[0] = true;
		numbers[19] = 2;
		texts = new String[] {"localhost", "", "en", "http://localhost:5191/version", "", "", "", ""};
		dirs = new String[] {"file:///c/"};
	}

	public static void load() {
		try {
			RecordStore store = RecordStore.openRecordStore("config", true);
			try {
				if (store.getNumRecords() == 0) {
					return;
				}
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < options.length; i++) {
					options[i] = in.readInt();
				}
				for (int i = 0; i < flags.length; i++) {
					flags[i] = in.readBoolean();
				}
				for (int i = 0; i < numbers.length; i++) {
					numbers[i] = in.readInt();
				}
				for (int i = 0; i < texts.length; i++) {
					texts[i] = in.readUTF();
				}
				for (int i = 0; i < values.length; i++) {
					values[i] = in.readLong();
				}
				for (int i = 0; i < dirs.length; i++) {
					dirs[i] = in.readUTF();
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < options.length; i++) {
				out.writeInt(options[i]);
			}
			for (int i = 0; i < flags.length; i++) {
				out.writeBoolean(flags[i]);
			}
			for (int i = 0; i < numbers.length; i++) {
				out.writeInt(numbers[i]);
			}
			for (int i = 0; i < texts.length; i++) {
				out.writeUTF(texts[i]);
			}
			for (int i = 0; i < values.length; i++) {
				out.writeLong(values[i]);
			}
			for (int i = 0; i < dirs.length; i++) {
				out.writeUTF(dirs[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("config", true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
