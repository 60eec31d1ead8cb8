/*
 * Logs the program in as 1003 on port 5460 and sends a file to its own number, so both the sending
 * and the receiving side run in one program. A single test goes through a full transfer, a
 * refusal, a timeout and a target folder that does not exist. It checks each case by reading the
 * state field of each side's transfer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jimm.Jimm;

/** The program, logged in to the stand-in as 1003, sends t.bin to itself and receives it. */
public class TransferTest {
	@BeforeClass
	public static void connect() throws Exception {
		Phone.start();
		server.MessagingServer.start(5460, "stubs/users.txt", "1");
		Config.options[1] = 5460;
		Config.values[0] = 1003;
		Config.texts[1] = "secret3";
		Net.disconnect();
		Net.connect();
	}

	@AfterClass
	public static void reset() {
		Net.disconnect();
		Config.defaults();
	}

	static void until(BooleanSupplier done) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, then asserts.
		for (int i = 0; (i < 100) && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Send file to 1003 with t.bin chosen; the sender's transfer. */
	static FileTransfer send() throws Exception {
		TransferManager.send("1003");
		until(() -> Jimm.display.getCurrent() instanceof TransferManager);
		TransferManager chooser = (TransferManager)Jimm.display.getCurrent();
		for (int i = 0; i < chooser.files.size(); i++) {
			// Selects t.bin and clears every other entry, so exactly one file is sent.
			chooser.files.setSelectedIndex(i, chooser.files.getString(i).equals("t.bin"));
		}
		chooser.message.setString("hi");
		chooser.commandAction(chooser.sendCommand, chooser);
		// The newest entry of TransferManager.transfers is the sender's transfer.
		return (FileTransfer)TransferManager.transfers.lastElement();
	}

	/** The screen of the request that came in through the server. */
	static ChangeListener incoming() throws Exception {
		// State 1 marks a request that has arrived and awaits an answer.
		until(() -> (Jimm.display.getCurrent() instanceof ChangeListener) && (((ChangeListener)Jimm.display.getCurrent()).transfer.state == 1));
		ChangeListener screen = (ChangeListener)Jimm.display.getCurrent();
		// Saving to drive e keeps the received file apart from the source on drive c.
		screen.transfer.path = "file:///e/t.bin";
		return screen;
	}

	@Test
	public void fileArrivesWholeAndDeclineTimeoutAndBrokenConnectionEndIt() throws Exception {
		byte[] data = new byte[5000];
		// The fixed seed gives the same 5000 bytes on each run.
		new Random(6).nextBytes(data);
		File source = new File("target/.microemulator/filesystem/c/t.bin");
		File target = new File("target/.microemulator/filesystem/e/t.bin");
		source.getParentFile().mkdirs();
		target.getParentFile().mkdirs();
		Files.write(source.toPath(), data);
		// Deleting any old target makes the byte comparison prove that this run wrote the file.
		target.delete();
		FileTransfer sent = send();
		ChangeListener received = incoming();
		// The request carries the sender's number, the message and the length written on the
		// sending side.
		assertEquals("1003 hi 5000", received.transfer.senderName + " " + received.transfer.message + " " + received.transfer.streamLength);
		received.commandAction(received.acceptCommand, received);
		until(() -> (sent.state == 5) && (received.transfer.state == 5));
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));

		int logged = LogScreen.messageCount;
		FileTransfer declined = send();
		ChangeListener refusing = incoming();
		// Refusing moves both sides to state 4.
		refusing.commandAction(refusing.cancelCommand, refusing);
		until(() -> declined.state == 4);
		assertEquals(4, refusing.transfer.state);

		// With options[3] at 1, the unanswered sender goes from state 2 to state 4 on its own.
		Config.options[3] = 1;
		FileTransfer late = send();
		ChangeListener waiting = incoming();
		assertEquals(2, late.state);
		until(() -> late.state == 4);
		// Accepting now finds the sender's socket closed.
		waiting.commandAction(waiting.acceptCommand, waiting);
		until(() -> waiting.transfer.state == 0);
		// Three messages are logged from the refusal through the failed accept.
		assertEquals(logged + 3, LogScreen.messageCount);

		FileTransfer unsaved = send();
		ChangeListener noFolder = incoming();
		noFolder.transfer.path = "file:///c/missing/t.bin";
		noFolder.commandAction(noFolder.acceptCommand, noFolder);
		// A missing folder fails the accept at once and leaves state 0, and the sender still ends
		// in state 4.
		assertEquals(0, noFolder.transfer.state);
		until(() -> unsaved.state == 4);
	}
}
