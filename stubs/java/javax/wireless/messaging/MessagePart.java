/*
 * Stand-in for the phone's WMA 2.0 messaging API (JSR-205), written for this
 * project. Only the members that Mobile Chef calls are present; the MMS network
 * behind it is org.microemu.cldc.mms.Connection (see the README).
 */
package javax.wireless.messaging;

/**
 * One part of a multipart message: some bytes with their MIME type, a content
 * id, an optional content location (file name) and an optional encoding.
 */
public class MessagePart {

	private byte[] content;

	private String mimeType;

	private String contentId;

	private String contentLocation;

	private String encoding;

	/**
	 * Creates a message part. The bytes are copied.
	 *
	 * @param contents the content, null for an empty part
	 * @param mimeType the MIME type, e.g. "text/plain"
	 * @param contentId the content id, unique within a message
	 * @param contentLocation the content location (file name), or null
	 * @param enc the character encoding of text content, or null
	 * @throws IllegalArgumentException if mimeType or contentId is null or
	 *         empty
	 */
	public MessagePart(byte[] contents, String mimeType, String contentId,
			String contentLocation, String enc) {
		if (mimeType == null || mimeType.length() == 0) {
			throw new IllegalArgumentException("MessagePart: no MIME type");
		}
		if (contentId == null || contentId.length() == 0) {
			throw new IllegalArgumentException("MessagePart: no content id");
		}
		// No size limit is checked, unlike JSR-205, whose constructor throws SizeExceededException
		// when the content exceeds the implementation's maximum.
		if (contents == null) {
			this.content = new byte[0];
		} else {
			this.content = new byte[contents.length];
			System.arraycopy(contents, 0, this.content, 0, contents.length);
		}
		this.mimeType = mimeType;
		this.contentId = contentId;
		this.contentLocation = contentLocation;
		this.encoding = enc;
	}

	/** Returns a copy of the content bytes. */
	public byte[] getContent() {
		byte[] copy = new byte[content.length];
		System.arraycopy(content, 0, copy, 0, content.length);
		return copy;
	}

	/** Returns the number of content bytes. */
	public int getLength() {
		return content.length;
	}

	/** Returns the MIME type. */
	public String getMIMEType() {
		return mimeType;
	}

	/** Returns the content id. */
	public String getContentID() {
		return contentId;
	}

	/** Returns the content location, or null. */
	public String getContentLocation() {
		return contentLocation;
	}

	/** Returns the encoding, or null. */
	public String getEncoding() {
		return encoding;
	}
}
