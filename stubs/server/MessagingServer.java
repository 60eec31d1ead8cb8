package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the messaging server, to try the program on this machine (plain Java SE).
 * Logins are checked against a users file, one user a line:
 * number;password;nick;first name;last name;e-mail;city;keywords;gender (1 female, 2 male);age.
 * It answers the user look-up from that file, keeps each user's status, passes file transfer talk
 * to the logged-in user it names, and serves the newest program version over HTTP on the next
 * port at /version.
 * Start: java -cp target/classes server.MessagingServer [port [users file [version]]]
 */
public final class MessagingServer {
	private static final int LOGIN = 1, REQUEST = 2, DATA = 3, STATUS = 4, FILE = 5;

	private static final class User {
		String[] fields;
		volatile int status;
		/** The user's connection while logged in, else null. */
		volatile DataOutputStream out;

		int number() {
			return Integer.parseInt(fields[0]);
		}
	}

	private final Map<Integer, User> users = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 5190;
		start(port, (args.length > 1) ? args[1] : "stubs/users.txt", (args.length > 2) ? args[2] : "1.1");
		System.out.println("Messaging server stand-in on port " + port + ", version at http://localhost:" + (port + 1) + "/version");
	}

	/** Starts the server on port and the version address on port + 1; both run until the JVM ends. */
	public static void start(int port, String usersFile, String version) throws IOException {
		MessagingServer server = new MessagingServer();
		for (String line : Files.readAllLines(Paths.get(usersFile), UTF_8)) {
			if (!line.trim().isEmpty()) {
				User user = new User();
				user.fields = line.trim().split(";", -1);
				server.users.put(user.number(), user);
			}
		}
		ServerSocket listener = new ServerSocket(port);
		HttpServer http = HttpServer.create(new InetSocketAddress(port + 1), 0);
		http.createContext("/version", exchange -> {
			byte[] text = version.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, text.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(text);
			}
		});
		http.start();
		Thread accepter = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					new Thread(() -> server.serve(socket)).start();
				}
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		});
		accepter.setDaemon(true);
		accepter.start();
	}

	private void serve(Socket socket) {
		User user = null;
		DataOutputStream out = null;
		try (Socket client = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
			while (true) {
				int kind = in.readUnsignedShort();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				ByteBuffer data = ByteBuffer.wrap(body);
				if (kind == LOGIN) {
					User account = users.get(data.getInt());
					String password = new DataInputStream(new ByteArrayInputStream(body, 4, body.length - 4)).readUTF();
					boolean accepted = (account != null) && account.fields[1].equals(password);
					send(out, LOGIN, new byte[] {(byte)(accepted ? 1 : 0)});
					if (accepted) {
						user = account;
						user.out = out;
					}
				} else if (user == null) {
					return; // nothing is served before a login
				} else if (kind == STATUS) {
					user.status = data.getInt();
				} else if (kind == REQUEST) {
					// request id 4, type 2, own number 4, command 2, extra length 2, extra, data
					data.position(14 + (data.getShort(12) & 0xFFFF));
					if ((data.getShort() & 0xFFFF) == 0x5F05) {
						lookUp(data, out);
					}
				} else if (kind == FILE) {
					User target = users.get(data.getInt());
					DataOutputStream targetOut = (target == null) ? null : target.out;
					if (targetOut != null) {
						ByteBuffer relay = ByteBuffer.allocate(body.length).putInt(user.number()).put(body, 4, body.length - 4);
						try {
							send(targetOut, FILE, relay.array());
						} catch (IOException gone) {
							// The target's reader ends its login.
						}
					}
				}
			}
		} catch (IOException exc) {
			// The client has gone.
		} finally {
			if ((user != null) && (user.out == out)) {
				user.out = null;
			}
		}
	}

	private static void send(DataOutputStream out, int kind, byte[] body) throws IOException {
		synchronized (out) {
			out.writeShort(kind);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}
	}

	/** TLVs: type big-endian, length and value little-endian. One reply a match, 0xAE01 the last. */
	private void lookUp(ByteBuffer data, DataOutputStream out) throws IOException {
		Map<Integer, ByteBuffer> wanted = new LinkedHashMap<>();
		while (data.remaining() >= 4) {
			int type = data.getShort() & 0xFFFF;
			byte[] value = new byte[Short.reverseBytes(data.getShort()) & 0xFFFF];
			data.get(value);
			wanted.put(type, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
		}
		List<User> found = new ArrayList<>();
		for (User user : users.values()) {
			if (matches(user, wanted)) {
				found.add(user);
			}
		}
		if (found.isEmpty()) {
			send(out, DATA, new byte[] {(byte)0xAE, 0x01, 0x00});
		}
		for (int i = 0; i < found.size(); i++) {
			send(out, DATA, reply(found.get(i), i == found.size() - 1));
		}
	}

	private static boolean matches(User user, Map<Integer, ByteBuffer> wanted) {
		for (Map.Entry<Integer, ByteBuffer> field : wanted.entrySet()) {
			ByteBuffer value = field.getValue();
			String text = new String(value.array(), UTF_8);
			boolean match;
			switch (field.getKey()) {
				case 0x3601: match = user.number() == value.getInt(0); break;
				case 0x5401: match = text.equalsIgnoreCase(user.fields[2]); break;
				case 0x4001: match = text.equalsIgnoreCase(user.fields[3]); break;
				case 0x4A01: match = text.equalsIgnoreCase(user.fields[4]); break;
				case 0x5E01: match = text.equalsIgnoreCase(user.fields[5]); break;
				case 0x9001: match = text.equalsIgnoreCase(user.fields[6]); break;
				case 0x2602: match = user.fields[7].toLowerCase().contains(text.toLowerCase()); break;
				case 0x6801: {
					int age = Integer.parseInt(user.fields[9]);
					match = (age >= value.getShort(0)) && (age <= value.getShort(2));
					break;
				}
				case 0x7C01: match = Integer.parseInt(user.fields[8]) == value.get(0); break;
				case 0x3002: match = (value.get(0) == 0) || (user.out != null); break;
				default: match = false;
			}
			if (!match) {
				return false;
			}
		}
		return true;
	}

	/** Id, 0x0A and 2 bytes, number, nick, first, last and e-mail, confirm, group, online, status. */
	private static byte[] reply(User user, boolean last) {
		ByteBuffer reply = ByteBuffer.allocate(1024);
		reply.putShort((short)(last ? 0xAE01 : 0xA401)).order(ByteOrder.LITTLE_ENDIAN);
		reply.put((byte)0x0A).putShort((short)0).putInt(user.number());
		for (int i = 2; i <= 5; i++) {
			byte[] text = user.fields[i].getBytes(UTF_8);
			reply.putShort((short)text.length).put(text);
		}
		reply.put((byte)0).putShort((short)0).put((byte)((user.out != null) ? 1 : 0)).putShort((short)user.status);
		return Arrays.copyOf(reply.array(), reply.position());
	}
}
