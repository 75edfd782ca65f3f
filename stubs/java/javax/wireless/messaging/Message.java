/*
 * Stand-in for the phone's WMA 2.0 messaging API (JSR-205), written for this
 * project. Only the members that Mobile Chef calls are present; the MMS network
 * behind it is org.microemu.cldc.mms.Connection (see the README).
 */
package javax.wireless.messaging;

/**
 * A message that can be sent over a MessageConnection.
 */
public interface Message {

	/**
	 * Returns the address of the message, for example "mms://+4915112345678".
	 */
	String getAddress();

	/**
	 * Sets the address of the message.
	 *
	 * @param addr the address in the form of a connection URL
	 * @throws IllegalArgumentException if the address is not valid
	 */
	void setAddress(String addr);
}
