package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * All of the UI text labels are kept here for currently selected locale.
 */
public final class TextResources {
	/**
	 * Table to store key-value pairs of all UI text labels.
	 */
	private Hashtable texts;

	/**
	 * Default constructor, sets itself as a listener for locale changes.
	 */
	public TextResources() {
		// The initial capacity avoids rehashing while the labels load.
		texts = new Hashtable(900);
		Settings settings = Settings.getInstance();
		settings.setListener(this);
		loadLocale();
	}

	/**
	 * Returns locale text with the specified key.
	 *
	 * @param key
	 *            locale text key.
	 * @return locale text.
	 */
	public String getText(String key) {
		// Keys are upper-cased on load and lookup, so lookups ignore case. A missing key returns
		// null.
		return (String) texts.get(key.toUpperCase());
	}

	/**
	 * Load locale text resource file and populate locale table.
	 *
	 * @param file
	 *            locale text resource file name.
	 * @param encoding
	 *            encoding of the locale text resource file.
	 */
	private void loadFile(String file, String encoding) {
		int equals;
		String key, value, line;
		InputStream is = getClass().getResourceAsStream(file);
		// Cleared so keys from a previously loaded locale do not survive a switch.
		texts.clear();
		while ((line = readLine(is, encoding)) != null) {
			equals = line.indexOf('=');
			// Lines starting with '#' and lines without '=' are skipped. Splitting at the first
			// '=' lets values contain '='. Later duplicates overwrite earlier ones.
			if (!line.startsWith("#") && equals != -1) {
				key = line.substring(0, equals);
				value = line.substring(equals + 1, line.length());
				texts.put(key.trim().toUpperCase(), value.trim());
			}
		}
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Loads locale text resource file based on currently selected locale.
	 */
	public void loadLocale() {
		String encoding;
		String locale = Settings.getInstance().getLanguage();
		// Only Chinese and German resources are read as UTF8. All others are read as ISO-8859-1.
		if (locale.startsWith("zh-") || locale.startsWith("de")) {
			encoding = "UTF8";
		}
		else {
			encoding = "ISO-8859-1";
		}
		locale = Messages.findMatchingLocale(locale);
		String file = "/i18n/master_text_{locale}.properties";
		int start = file.indexOf('{');
		int end = file.indexOf('}');
		// For locale "en" this yields "/i18n/master_text_en.properties".
		file = file.substring(0, start) + locale + file.substring(end + 1, file.length());
		loadFile(file, encoding);
	}

	/**
	 * Reads next line from the locale text resource file.
	 *
	 * @param is
	 *            input stream of the locale text resource file.
	 * @param encoding
	 *            encoding of the locale text resource file, use to parse read
	 *            bytes into the string.
	 * @return next line in locale text resource file, or null if there are no
	 *         more lines.
	 */
	private static String readLine(InputStream is, String encoding) {
		int c;
		int capacity = 100;
		byte[] buffer = new byte[capacity];
		int position = 0;
		try {
			// Only '\n' ends a line. A preceding '\r' stays in the bytes and is removed later by
			// trim. The buffer doubles when full: 100, 200, 400 bytes.
			while (((c = is.read()) != '\n') && (c != -1)) {
				if (position == capacity) {
					capacity <<= 1;
					byte[] growBuffer = new byte[capacity];
					System.arraycopy(buffer, 0, growBuffer, 0, position);
					buffer = growBuffer;
				}
				buffer[position++] = (byte) c;
			}
		} catch (IOException e) {
			return null;
		}
		// A final line without '\n' is still returned. An empty line in the middle returns "" and
		// does not end the loop.
		if (c == -1 && position == 0) {
			return null;
		}
		String line;
		try {
			line = new String(buffer, 0, position, encoding);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return line;
	}
}
