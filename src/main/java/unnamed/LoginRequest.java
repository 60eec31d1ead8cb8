/*
 * Sends a client parameter packet built from the form fields and parses the server's account
 * reply, moving through numbered states. start writes the 0x5F05 payload, sends it and sets state
 * 1. onPacket reads the reply id (0xA401 gives 4, 0xAE01 gives 5) and hands the decoded account
 * data to the RegistrationForm; a reply with a bad layout marker gives state -1. onCommand
 * forwards user actions to the form's listener, and event 2 ends the session at state 7. isDone
 * and isExpired let the caller decide when to drop the session.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
* вход
* отправляет параметры клиента (0x5F05) и разбирает ответ сервера
**/
public final
class   LoginRequest extends Session {
	private int    state;
	private String[] fields;
	private RegistrationForm callback;
	/** количество милисекунд (с 1970) в момент последнего приема пакета */
	private long             lastActivity;
	/**
	 * Pairs of lower and upper bounds, selected by the number in fields[9]. For example, r = 3
	 * writes 30 and 39. Pair 0 is never written because r = 0 skips the entry, and r above 6 runs
	 * past the array.
	 */
	private final int[] ranges = new int[] {
		0, 99,
		18, 22,
		23, 29,
		30, 39,
		40, 49,
		50, 59,
		60, 99,
	};

	/* ============================================================= */
	public LoginRequest (RegistrationForm form, String[] fields) {
		super (false, true);
		this.lastActivity = System.currentTimeMillis();
		
		this.fields = fields;
		callback   = form;
	}
	
	/* ============================================================= */

	public final void start() throws RetryException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		
		// Null entries become empty strings and are skipped below. fields needs at least 10 entries.
		for (int i = fields.length - 1; i >= 0; i--) {
			if (fields[i] == null) {
				fields[i] = "";
			}
		}
		// Each entry after this header is a tag, a 2-byte length and the value. The value takes 4
		// bytes for the integer and the range pair, and 1 byte for the single-byte entries.
		Utils.writeShort (data, 0x5F05, true);
		
		if (fields[0].length() != 0) {
			Utils.writeShort (data, 0x3601, true);
			Utils.writeShort (data, 4, false);
			// fields[0] must be digits, otherwise parseInt throws NumberFormatException.
			Utils.writeInt   (data, Integer.parseInt (fields[0]), false);
		}
		if (fields[1].length() != 0) { Utils.writeTlvString (0x5401, data, fields[1]); }
		if (fields[2].length() != 0) { Utils.writeTlvString (0x4001, data, fields[2]); }
		if (fields[3].length() != 0) { Utils.writeTlvString (0x4A01, data, fields[3]); }
		if (fields[4].length() != 0) { Utils.writeTlvString (0x5E01, data, fields[4]); }
		if (fields[5].length() != 0) { Utils.writeTlvString (0x9001, data, fields[5]); }
		if (fields[6].length() != 0) { Utils.writeTlvString (0x2602, data, fields[6]); }
		
		int r;
		// A fields[9] of zero or text that does not parse as a number falls back to 0 and leaves
		// the range entry out.
		if ( (r = Utils.parseInt (fields[9], 0) ) != 0 ) {
			Utils.writeShort (data, 0x6801, true);
			Utils.writeShort (data, 4, false);
			Utils.writeShort (data, ranges[2 * r],     false);
			Utils.writeShort (data, ranges[2 * r + 1], false);
		}
		
		// Same rule for fields[7]: zero or unparseable text omits the entry, otherwise r is
		// written as one byte.
		if ( (r = Utils.parseInt (fields[7], 0) ) != 0 ) {
			Utils.writeShort (data, 0x7C01, true);
			Utils.writeShort (data, 1, false);
			Utils.writeByte  (data, r);
		}
		
		// This entry is always sent; its byte is 1 only when fields[8] is exactly "1".
		Utils.writeShort (data, 0x3002, true);
		Utils.writeShort (data, 1, false);
		Utils.writeByte  (data, fields[8].equals ("1") ? 1 : 0);
		
		LocalFileHeader   cmd = new LocalFileHeader
		    (0x0002L, 0x0002, Config.values[0], 0x07D0, new byte[0], data.toByteArray());
		Net.connection.send  (cmd);
		// State 1 marks that a reply is awaited, which is what onPacket checks before parsing.
		state = 1;
	}

	/* ============================================================= */

	public final synchronized boolean onPacket (Packet packet) throws RetryException {
		// Only data packets that arrive in state 1 or 4 are parsed. Any other packet just
		// refreshes lastActivity, and the method returns false in every case.
		if ( (state == 1 || state == 4) && (packet instanceof DataPacket) ) {
			int id;
			int pos = 0;
			byte[] data = ((DataPacket)packet).getData();

			// Both checks read the same first two bytes, so at most one of them matches. An
			// unknown id leaves the state unchanged, and parsing still goes on.
			if ( (id = Utils.readUnsignedShort (data, pos) ) == 0xA401) {
				state = 4;
			}
			if ( (id = Utils.readUnsignedShort (data, pos) ) == 0xAE01) {
				state = 5;
			}
			pos += 2;

			// The byte after the id must be 0x0A, otherwise state becomes -1 and isExpired reports
			// true. The layout then skips 3 bytes and reads a 4-byte uid. Four length-prefixed
			// strings follow, then a flag byte, a 2-byte group id, a status byte and a 2-byte
			// state id.
			if ( (id = Utils.readByte (data, pos) ) == 0x0A) {
				pos += 3; /* type */
				long uid = Utils.readDword (data, pos, false);
				pos += 4; /* uid    */	String[] userInfo = new String[4];

				for (int i = 0; i < 4; i++) {
					// Each string has a 2-byte length in front, and id is reused to hold it. A
					// length of 5 reads from pos + 2 and moves pos on by 7.
					userInfo[i] = Utils.readString (data, pos + 2, (id = Utils.readShort (data, pos, false) ) );
					pos += (2 + id);
				}
				// The flag is inverted: a zero byte yields "1".
				String confirm = ( (Utils.readByte (data, pos) == 0) ? "1" : "0");
				pos++;
				/* read gid     r */ int groupId = Utils.readShort (data, pos, false);
				pos += 2; 	String status = Utils.toStatusText ( Utils.readByte (data, pos) );
				pos++;/* read state      */ int stateId = Utils.readShort (data, pos, false);

				callback.setAccountInfo (String.valueOf (uid), // [0]
				                            userInfo[0],         // [1]
				                            new StringBuffer ()
				                                .append (userInfo[1]).append (' ')
				                                .append (userInfo[2])
				                                .toString (),      // [2] name
				                            userInfo[3],         // [3]
				                            confirm,                // [4]
				                            groupId,                // [5]
				                            status,                 // [6]
				                            stateId                 // [7]
				                           );
				// Only a 0xAE01 reply completes the session. After 0xA401 the state stays 4, so
				// later packets are still parsed.
				if (state == 5) {
					state = 6;
				}
			} else {
				state = -1;
			}
		}
		// Refreshed for every packet, even ignored ones, which keeps isExpired from timing out
		// while traffic continues.
		lastActivity = System.currentTimeMillis();
		return false;
	}

	/**
	 * Event 2 also sets state 7, so isDone turns true. Event 3 in state 4 reports error 159 and
	 * shows an alert instead of forwarding the action. Any other event is ignored.
	 */
	public final void onCommand (int event) {
		switch (event) {
		case 1:
			callback.getListener().onAction (1);
			return;
		case 2:
			callback.getListener().onAction (2);
			state = 7;
		    break;
		case 3:
		    if (state == 4) {
				RetryException.report (new RetryException (159, 0, true));
				Alerts.show (new StringBuffer()
							.append (Strings.get ("g7"))
							.append (" ")
							.append (Strings.get ("error_159"))
							.toString());
				return;
			}
			callback.getListener().onAction (3);
			return;
		}
	}

	public final boolean isDone() {
		if (state != 6 && state != 7) {
			return false;
		}
		return true;
	}

	/* ============================================================= */
	/**
	 * проверка на возможность закрытия сесии
	 * @return true, если <code>state == -1</code>
				или данные были приняты более 60 секунд назад
	 */
	public final synchronized boolean isExpired() {
		// The 60-second window runs from construction or from the last packet, whichever is later.
		if ( (state != -1)
		     && (lastActivity + 60000L >= System.currentTimeMillis() ) ) {
			return false;
		}
		return true;
	}
}
