package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the messaging server at Config.texts[0]:Config.options[1]. A reader thread
 * hands each received packet to the running sessions (file transfer talk to TransferManager),
 * and a RefreshTask ends the sessions that are done or expired.
 */
public final class Net implements Refresher, Runnable {
	/** The connection while logged in, null when offline. */
	public static Net connection;

	private StreamConnection socket;
	private DataInputStream in;
	private DataOutputStream out;
	private Vector sessions = new Vector();
	private Timer timer = new Timer();

	/**
	 * Logs in with Config.values[0] and Config.texts[1]; an unreachable server gives error 1, a
	 * refused login error 2.
	 */
	public static void connect() throws RetryException {
		Net net = new Net();
		boolean accepted;
		try {
			net.socket = (StreamConnection)Connector.open("socket://" + Config.texts[0] + ":" + Config.options[1]);
			net.in = net.socket.openDataInputStream();
			net.out = net.socket.openDataOutputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream login = new DataOutputStream(bytes);
			login.writeInt((int)Config.values[0]);
			login.writeUTF(Config.texts[1]);
			new Packet(Packet.LOGIN, bytes.toByteArray()).write(net.out);
			Packet answer = Packet.read(net.in);
			accepted = (answer.kind == Packet.LOGIN) && (answer.body[0] == 1);
		} catch (IOException exc) {
			net.close();
			throw new RetryException(1, 0, true);
		}
		if (!accepted) {
			net.close();
			throw new RetryException(2, 0, true);
		}
		connection = net;
		new Thread(net).start();
		net.timer.schedule(new RefreshTask(net), 500, 500);
		net.sendStatus(Settings.status);
	}

	public static void disconnect() {
		Net net = connection;
		connection = null;
		if (net != null) {
			net.close();
		}
	}

	private void close() {
		timer.cancel();
		try {
			if (socket != null) {
				socket.close();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException exc) {
			// Already closed.
		}
	}

	public final synchronized void send(Packet packet) throws RetryException {
		try {
			packet.write(out);
		} catch (IOException exc) {
			throw new RetryException(4, 0, true);
		}
	}

	public final void sendStatus(int status) throws RetryException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Utils.writeInt(body, status, true);
		send(new Packet(Packet.STATUS, body.toByteArray()));
	}

	public final void startSession(Session session) throws RetryException {
		// The reader hands packets over under the same lock, so a reply reaches the session only
		// after start() has returned.
		synchronized (sessions) {
			sessions.addElement(session);
			session.start();
		}
	}

	/** Ends a running session that may be cancelled with onCommand(2). */
	public final void cancel(Session session) {
		if (session.cancellable && sessions.removeElement(session)) {
			session.onCommand(2);
		}
	}

	public final void refresh() {
		Session[] running = runningSessions();
		for (int i = 0; i < running.length; i++) {
			Session session = running[i];
			if (session.persistent) {
				continue;
			}
			if (session.isDone()) {
				if (sessions.removeElement(session)) {
					session.onCommand(1);
				}
			} else if (session.isExpired()) {
				if (sessions.removeElement(session)) {
					session.onCommand(3);
				}
			}
		}
	}

	private Session[] runningSessions() {
		synchronized (sessions) {
			Session[] running = new Session[sessions.size()];
			sessions.copyInto(running);
			return running;
		}
	}

	/** The reader thread; a lost connection is logged and said, and the program is offline. */
	public final void run() {
		try {
			while (true) {
				Packet packet = Packet.read(in);
				if (packet.kind == Packet.FILE) {
					TransferManager.onPacket(packet);
					continue;
				}
				synchronized (sessions) {
					Session[] running = runningSessions();
					for (int i = 0; i < running.length; i++) {
						if (running[i].onPacket(packet)) {
							break;
						}
					}
				}
			}
		} catch (Exception exc) {
			if (connection == this) {
				disconnect();
				RetryException.report(new RetryException(5, 0, true));
			}
		}
	}
}
