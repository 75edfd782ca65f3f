/*
 * Stand-in for the phone's JSR-75 PIM API (the phone book), written for this
 * project (see the README). Only the members that Mobile Chef calls are
 * present. The contacts come from a UTF-8 text file named by the system
 * property "pim.contacts": one contact a line, "name;number", lines starting
 * with # are comments; a missing file is an empty phone book.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The PIM that PIM.getInstance() returns: reads the contacts file each time a
 * contact list is opened.
 */
final class TextFilePIM extends PIM {

	/** System property naming the contacts file. */
	static final String CONTACTS_PROPERTY = "pim.contacts";

	TextFilePIM() {
	}

	public PIMList openPIMList(int pimListType, int mode) {
		if (pimListType != CONTACT_LIST) {
			throw new IllegalArgumentException("pim: only the contact list is available, not list type " + pimListType);
		}
		// Only READ_ONLY opens here; JSR-75 also opens lists WRITE_ONLY or READ_WRITE.
		if (mode != READ_ONLY) {
			throw new IllegalArgumentException("pim: the contact list can only be opened READ_ONLY, not mode " + mode);
		}
		String path = System.getProperty(CONTACTS_PROPERTY);
		Vector contacts = new Vector();
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.isFile()) {
				try {
					read(file, contacts);
				}
				catch (IOException e) {
					throw new RuntimeException("pim: cannot read " + path + ": " + e.getMessage());
				}
			}
		}
		return new FileContactList(contacts);
	}

	/** Reads "name;number" lines into contacts. */
	private static void read(File file, Vector contacts) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			boolean first = true;
			while ((line = in.readLine()) != null) {
				if (first && line.length() > 0 && line.charAt(0) == '\uFEFF') {
					line = line.substring(1);
				}
				first = false;
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				String name = line;
				String number = null;
				int cut = line.lastIndexOf(';');
				if (cut >= 0) {
					name = line.substring(0, cut).trim();
					number = line.substring(cut + 1).trim();
				}
				contacts.addElement(new FileContact(name, number));
			}
		}
		finally {
			in.close();
		}
	}

	/** The contact list read from the file. */
	static final class FileContactList implements ContactList {

		private Vector contacts;

		FileContactList(Vector contacts) {
			this.contacts = contacts;
		}

		public Enumeration items() {
			return contacts.elements();
		}

		public void close() {
			// After close, items() here throws NullPointerException, where JSR-75 throws
			// PIMException.
			contacts = null;
		}
	}

	/** One line of the file. An empty name or number counts as no value. */
	static final class FileContact implements Contact {

		private String name;

		private String number;

		FileContact(String name, String number) {
			this.name = name;
			this.number = number;
		}

		public String getString(int field, int index) {
			String value;
			if (field == FORMATTED_NAME) {
				value = name;
			} else if (field == TEL) {
				value = number;
			} else {
				throw new IllegalArgumentException("pim: field " + field + " is not in this phone book");
			}
			if (value == null || value.length() == 0 || index != 0) {
				throw new IndexOutOfBoundsException("pim: field " + field + " has no value at index " + index);
			}
			return value;
		}
	}
}
