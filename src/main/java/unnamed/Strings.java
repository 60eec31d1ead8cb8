/*
 * Looks texts up by key in the language named by Config.texts[2]. The language file is loaded on
 * first use and again whenever that setting changes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Texts from the language file /lang/<code>.txt ("key=text" a line, UTF-8) of the language in
 * Config.texts[2]. A key with no entry comes back as itself.
 */
public final class Strings {
	public static final String[] languages = {"en", "de"};

	private static Hashtable table = new Hashtable();
	private static String loaded = null;

	public static String get(String key) {
		if (!Config.texts[2].equals(loaded)) {
			load(Config.texts[2]);
		}
		String text = (String)table.get(key);
		// A missing key returns the key itself, so get("back") with no entry gives "back".
		return (text == null) ? key : text;
	}

	private static void load(String language) {
		Hashtable entries = new Hashtable();
		try {
			InputStream in = Strings.class.getResourceAsStream("/lang/" + language + ".txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end == -1) {
					end = text.length();
				}
				// Trimming strips a trailing carriage return. Only the first '=' splits a line, so
				// "a=b=c" maps a to "b=c", and lines with no key before '=' are skipped.
				String line = text.substring(start, end).trim();
				int eq = line.indexOf('=');
				if (eq > 0) {
					entries.put(line.substring(0, eq), line.substring(eq + 1));
				}
				start = end + 1;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// The language is set even after a failed read. A missing file therefore leaves an empty
		// table that is not read again until the language changes.
		table = entries;
		loaded = language;
	}
}
