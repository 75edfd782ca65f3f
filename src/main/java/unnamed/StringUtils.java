package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * <code>StringUtils</code> is a utility class for string
 * operations.
 *
 */
public final class StringUtils {

	/**
	 * Splits the given string on the given delimeter character into
	 * an array.
	 *
	 * @param str the string to split
	 * @param delimeter the delimeter
	 * @return the split strings
	 */
	public static final String [] split(String str, char delimeter) {
		Vector v = new Vector();
		int pos = 0;
		int end = 0;

		while ((end = str.indexOf(delimeter, pos)) != -1) {
			v.addElement(str.substring(pos, end).trim());
			pos = end + 1;
		}

		v.addElement(str.substring(pos, str.length()).trim());

		String [] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}

	/**
	 * Splits a long String into lines that fit the given width.
	 *
	 * @param text The String object to parse
	 * @param maxWidth The maxWidth of an individual line
	 * @param font the Font used to compute width with
	 * @return the wrapped text
	 */
	public static final String [] wrapText(String text, int maxWidth,
			Font font) {
		text = text.trim();

		char [] chars = text.toCharArray();
		int len = chars.length;

		int span = 0;
		int start = 0;

		Vector v = new Vector();

		for (int i = 0; i < len; i++) {
			span += font.charWidth(chars[i]);

			// Does the paragraph exceed maximum width?
			if (span > maxWidth && chars[i] != '\n') {
				span -= font.charWidth(chars[i]); // Calculate from prev. index
				int oldSpan = span;
				int j;

				// Scan for a space character
				for (j = i - 1; chars[j] != ' ' && chars[j]
				                                         != '\t'; j--) {
					span -= font.charWidth(chars[j]);

					if (span <= 0) {
						j = i - 1;
						break;
					}
				}

				// Extract the wrapped text from here
				String str = new String(chars, start, j - start + 1).trim();

				v.addElement(str);

				// Each time we loop to a space char, start extraction here
				start = j + 1;
				span = span > 0 ? oldSpan - span : 0;
			} else if (chars[i] == '\n') {
				// Is the character a newline?
				// Put the text from the last newline to here in a vector
				String str = new String(chars, start, i - start).trim();
				v.addElement(str);

				start = i + 1;
				span = 0; // start over with a new line
			} else if (i + 1 == len) {
				// We've hit the last character
				String str = new String(chars, start, i - start + 1).
				trim();

				v.addElement(str);

				span = 0;
			}
		}

		// Was the String created without newline?
		if (span > 0) {
			String str = new String(chars, start, len - start).trim();
			v.addElement(str);
		}

		String [] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}

	/**
	 * Truncates the given text so that it does not exceed the given
	 * width.
	 *
	 * @param text the text to truncate
	 * @param width the desired width
	 * @param font the font the text is drawn with
	 * @return the truncated string
	 */
	public static String truncateText(String text, int width, Font font) {
		if (font.stringWidth(text) <= width) {
			return text;
		}

		char chars[] = text.toCharArray();
		int charWidth = 0;
		int lengthWidth = 0;
		int i = 0;

		while (i < chars.length && lengthWidth + (charWidth =
			font.charWidth(chars[i])) <= width) {
			lengthWidth += charWidth;
			i++;
		}

		if (i < chars.length) {
			text = text.substring(0, i - 2) + "..";
		}

		return text;
	}

	/**
	 * Determines if one string is contained in another. The check is carried
	 * out case-insensitively.
	 * @param str1 the first string
	 * @param str2 the second string
	 * @return a negative value if <code>str1</code> does not contain
	 * <code>str2</code>, otherwise the start index of <code>str2</code> in
	 * <code>str1</code>
	 */
	public static int indexOfIgnoreCase(String str1, String str2) {
		if(str1 == null || str2 == null) {
			return -1;
		}

		str1 = str1.toLowerCase();
		str2 = str2.toLowerCase();

		return str1.indexOf(str2);
	}

	/**
	 * A method to return a non-<code>null</code> string.
	 *
	 * @param s an maybe <code>null</code> string reference
	 * @return if <code>s != null</code>, return <code>s</code>,
	 *         otherwise an empty string
	 */
	public static String nullToEmpty(String s) {
		if(s == null) {
			return "";
		}

		return s;
	}

	// disable instantiation of utility class
	private StringUtils() {
		// no code
	}

}
