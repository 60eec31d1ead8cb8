package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file over JSR-75 (file:/// addresses).
 */
public final class StreamHandle {
	private FileConnection file;

	/** Opens the file, creating it when it is missing. */
	public final void open(String path) throws IOException {
		file = (FileConnection)Connector.open(path);
		if (!file.exists()) {
			file.create();
		}
	}

	/** The file emptied, for writing. */
	public final OutputStream openOutput() throws IOException {
		file.truncate(0);
		return file.openOutputStream();
	}

	public final InputStream openInput() throws IOException {
		return file.openInputStream();
	}

	public final long size() throws IOException {
		return file.fileSize();
	}

	public final void close() {
		try {
			file.close();
		} catch (Exception closeError) {
		}
	}
}
