/*
 * Stand-in for the phone's JSR-75 PIM API (the phone book), written for this
 * project (see the README). Only the members that Mobile Chef calls are
 * present. The contacts come from a UTF-8 text file named by the system
 * property "pim.contacts": one contact a line, "name;number", lines starting
 * with # are comments; a missing file is an empty phone book.
 */
package javax.microedition.pim;

import java.util.Enumeration;

/**
 * A list of PIM items.
 */
public interface PIMList {

	/** Returns all items of the list, in the order they are stored. */
	Enumeration items();

	/** Closes the list; its items are not read after this. */
	void close();
}
