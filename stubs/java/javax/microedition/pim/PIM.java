/*
 * Stand-in for the phone's JSR-75 PIM API (the phone book), written for this
 * project (see the README). Only the members that Mobile Chef calls are
 * present. The contacts come from a UTF-8 text file named by the system
 * property "pim.contacts": one contact a line, "name;number", lines starting
 * with # are comments; a missing file is an empty phone book.
 */
package javax.microedition.pim;

/**
 * Entry point to the phone's personal information lists.
 */
public abstract class PIM {

	/** List type: contacts. */
	public static final int CONTACT_LIST = 1;

	/** Access mode: read only. */
	public static final int READ_ONLY = 1;

	private static PIM instance;

	protected PIM() {
	}

	/** Returns the PIM of this phone. */
	public static synchronized PIM getInstance() {
		if (instance == null) {
			// This always returns a TextFilePIM that reads a text file.
			instance = new TextFilePIM();
		}
		return instance;
	}

	/**
	 * Opens the default list of the given type.
	 *
	 * @param pimListType the list type, CONTACT_LIST
	 * @param mode the access mode, READ_ONLY
	 * @return the list, a ContactList for CONTACT_LIST
	 * @throws IllegalArgumentException if the type or mode is not supported
	 */
	public abstract PIMList openPIMList(int pimListType, int mode);
}
