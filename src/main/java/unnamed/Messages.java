package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * <code>Messages</code> is a class to return the text of
 * a specified key identifier.
 *
 */
public final class Messages {

	private static TextResources store = new TextResources();
	public static final Hashtable resourceTable = new Hashtable();
	static {
		resourceTable.put("en-GB",new byte[] {69,110,103,108,105,115,104});
		resourceTable.put("de", new byte[] {68,101,117,116,115,99,104});
		resourceTable.put("", new byte[] {});
		resourceTable.put("", new byte[] {});
		resourceTable.put("", new byte[] {});
		resourceTable.put("", new byte[] {});
		resourceTable.put("", new byte[] {});
		resourceTable.put("", new byte[] {});
	}

	/**
	 * Return an array of supported locales.
	 *
	 * @return an array of supported locale codes
	 */
	public static String [] getSupportedLocales() {
		MIDlet midlet = MobileChefMIDlet.getMIDlet();
		String locales = midlet.getAppProperty(
				"mobile_chef_supported_locales");

		if(locales != null && !locales.trim().equals("")) {
			return StringUtils.split(locales, ',');
		}

		return new String [] {"en-GB"};
	}

	/**
	 * Returns the closest matching locale id to the one passed. This is useful
	 * if the passed locale is not among the supported locales. In that case the
	 * returned locale value will be the one that is similar to the one passed.
	 *
	 * @param locale the desired locale value
	 * @return a similar string representing the matching locale
	 */
	public static String findMatchingLocale(String locale) {
		String similar = "en-GB";

		String [] candidateLocales = getSupportedLocales();
		String requestedLang =	locale.substring(0, 2);

		for(int i = 0; i < candidateLocales.length; i++) {
			if(candidateLocales[i].equalsIgnoreCase(locale)) {
				// a full match was found, return it
				return locale;
			}

			if(candidateLocales[i].indexOf(requestedLang) != -1) {
				// match the language part of the locale
				similar = candidateLocales[i];
			}
		}

		return similar;
	}

	public static String getDefaultLocale() {
		return "en-GB";
	}

	/**
	 * Return the translated strings.
	 *
	 * @param key the key for a message
	 * @return the value in the datastore for the key
	 */
	public static String getString(String key) {
		return store.getText(key);
	}

	/**
	 * Return the formatted message.  The placeholder character
	 * is '{#}', where # is the index of the array, starting from
	 * zero.
	 *
	 * @param key the key for the string
	 * @param args an array of strings, to substitute into the
	 * datastore string
	 * @return the formatted string
	 */
	public static String formatString(String key, Object [] args) {
		String format = store.getText(key);

		if (format == null) {
			return null;
		}

		if (args == null || args.length == 0) {
			return format;
		}

		StringBuffer buf = new StringBuffer();
		char [] fmt = format.toCharArray();

		int i = 0;
		int j = -1;

		while ((j = format.indexOf('{', i)) != -1) {
			buf.append(fmt, i, j - i);
			i = format.indexOf('}', i);

			char c = fmt[j + 1];
			int index = Character.digit(c, 10);
			Object val = args[index];
			buf.append(val);
			i++;
		}

		// Append tail of string
		if (i < fmt.length) {
			buf.append(fmt, i, fmt.length - i);
		}

		return buf.toString();
	}

	/**
	 * Return a string with the number formatted
	 * according to the standard for the current locale.
	 * This means that a comma instead of a decimal point
	 * will be used for some locales.
	 *
	 * @param number the number to format
	 * @return the formatted number
	 */
	public static String formatNumber(double number) {
		String num = number + "00";
		String ret = num.substring(0,num.indexOf('.')+2+1);
		if(ret.endsWith(".00")) {
			ret = ret.substring(0,ret.indexOf('.'));
		}
		String locale = Settings.getInstance().getLanguage();
		if("de".indexOf(locale) != -1) {
			ret = ret.replace('.',',');
		}
		return ret;
	}

	/**
	 * Return the date formatted according to the current
	 * locale.
	 *
	 * @param d the date to format
	 * @return a date string
	 */
	public static String formatDate(Date d) {
		String lang = Settings.getInstance().getLanguage();
		String fmt = "JAVA_APP_CHEF_LOCALE_DATE_FORMAT_" + lang;
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		String day = String.valueOf(cal.get(Calendar.DATE));
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		String year = String.valueOf(cal.get(Calendar.YEAR));

		return formatString(fmt, new String [] {day, month, year});
	}

	/**
	 * Returns a Date object from a string assumed to be formatted using
	 * the standard for the current locale. The string must not have
	 * weekday abbreviations as produced when calling
	 * <code>Date.toString()</code>.
	 *
	 * @param dateStr a string representation of a date according to the rules
	 * of the current locale
	 * @return a <code>Date</code> object
	 */
	public static Date parseDate(String dateStr) {
		String lang = Settings.getInstance().getLanguage();
		char datePartSep;

		if("en-GB".indexOf(lang) != -1) {
			datePartSep = '/';
		} else {
			datePartSep = '.';
		}

		Calendar c = Calendar.getInstance();

		if("en-GB,de".indexOf(lang) != -1) {
			// day-month-year
			String [] dateParts = StringUtils.split(dateStr, datePartSep);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[0]));
			// January is 0 based
			c.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
			c.set(Calendar.YEAR, Integer.parseInt(dateParts[2]));

		} else if("".indexOf(lang) != -1) {
			// year-month-day
			String [] dateParts = StringUtils.split(dateStr, datePartSep);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
			// January is 0 based
			c.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
			c.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));

		} else {
			// default: month-day-year
			String [] dateParts = StringUtils.split(dateStr, datePartSep);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[1]));
			// January is 0 based
			c.set(Calendar.MONTH, Integer.parseInt(dateParts[0]) - 1);
			c.set(Calendar.YEAR, Integer.parseInt(dateParts[2]));
		}

		return c.getTime();
	}

// disable instantiation
	private Messages() {
		// no code here
	}

}
