/*
 * Stand-in for the phone's WMA 2.0 messaging API (JSR-205), written for this
 * project. Only the members that Mobile Chef calls are present; the MMS network
 * behind it is org.microemu.cldc.mms.Connection (see the README).
 */
package javax.wireless.messaging;

/**
 * A multipart (MMS) message: a subject and a list of message parts, one of
 * which may be marked as the start part.
 */
public interface MultipartMessage extends Message {

	/** Sets the subject of the message (null removes it). */
	void setSubject(String subject);

	/** Returns the subject of the message, or null. */
	String getSubject();

	/**
	 * Adds a part to the message.
	 *
	 * @throws IllegalArgumentException if the part's content id is already
	 *         used by a part of this message
	 */
	void addMessagePart(MessagePart part);

	/** Returns the parts in the order they were added (never null). */
	MessagePart[] getMessageParts();

	/** Sets the content id of the start part (null removes it). */
	void setStartContentId(String contentId);

	/** Returns the content id of the start part, or null. */
	String getStartContentId();
}
