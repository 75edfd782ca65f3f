/*
 * Stand-in for the phone's WMA 2.0 messaging API (JSR-205), written for this
 * project. Only the members that Mobile Chef calls are present; the MMS network
 * behind it is org.microemu.cldc.mms.Connection (see the README).
 */
package javax.wireless.messaging;

import javax.microedition.io.Connection;

/**
 * A connection that creates and sends messages, opened with
 * Connector.open("mms://&lt;number&gt;").
 */
public interface MessageConnection extends Connection {

	/**
	 * Creates a new message of the given type, addressed to the connection's
	 * recipient.
	 *
	 * @param type the message type, e.g. "multipart"
	 * @throws IllegalArgumentException if the type is not supported
	 */
	Message newMessage(String type);

	/**
	 * Sends a message to the address it carries.
	 *
	 * @param msg the message
	 * @throws IllegalArgumentException if the message is incomplete or not
	 *         supported by this connection
	 */
	void send(Message msg);
}
