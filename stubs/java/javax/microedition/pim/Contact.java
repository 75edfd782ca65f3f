/*
 * Stand-in for the phone's JSR-75 PIM API (the phone book), written for this
 * project (see the README). Only the members that Mobile Chef calls are
 * present. The contacts come from a UTF-8 text file named by the system
 * property "pim.contacts": one contact a line, "name;number", lines starting
 * with # are comments; a missing file is an empty phone book.
 */
package javax.microedition.pim;

/**
 * One entry of the phone book.
 */
public interface Contact {

	/** Field: the name as it is shown. */
	int FORMATTED_NAME = 105;

	/** Field: a phone number. */
	int TEL = 115;

	/**
	 * Returns a value of a string field.
	 *
	 * @param field FORMATTED_NAME or TEL
	 * @param index which value of the field, 0 for the first
	 * @throws IllegalArgumentException if the field is not a string field
	 *         known to this phone book
	 * @throws IndexOutOfBoundsException if the field has no value at index
	 */
	String getString(int field, int index);
}
