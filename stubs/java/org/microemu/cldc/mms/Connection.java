/*
 * Stand-in for the phone's MMS network, written for this project (see the
 * README). MicroEmulator's Connector.open("mms://<number>") loads this class by
 * its name (org.microemu.cldc.<protocol>.Connection). Instead of sending, it
 * delivers every message into an outbox folder on this machine, where a person
 * or a test can read what was sent.
 *
 * Outbox folder: the system property "mms.outbox", or "outbox" in the working
 * directory when the property is not set. Each message gets a new subfolder
 * msg-<n> (n = 1, 2, ...) holding one file per part, named after the part's
 * content location, and message.txt that lists the address, the subject, the
 * start content id and, for each part, its content id, MIME type, content
 * location, encoding, byte count and file name. message.txt is written last.
 */
package org.microemu.cldc.mms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

	/** System property naming the outbox folder. */
	public static final String OUTBOX_PROPERTY = "mms.outbox";

	/** Outbox folder used when the property is not set. */
	public static final String DEFAULT_OUTBOX = "outbox";

	/** Name of the listing written into every message folder. */
	public static final String MESSAGE_FILE = "message.txt";

	private static final String SCHEME = "mms://";

	private static final String NONE = "(none)";

	/** The URL this connection was opened with. */
	private String url;

	private boolean closed;

	public Connection() {
	}

	/**
	 * Opens a client connection to the recipient named in the URL.
	 *
	 * @param name the URL, "mms://" followed by a phone number or e-mail address
	 * @param mode the access mode (not checked)
	 * @param timeouts whether the caller wants timeout exceptions (ignored)
	 * @return this connection
	 * @throws IllegalArgumentException if the URL names no recipient
	 */
	public javax.microedition.io.Connection openConnection(String name,
			int mode, boolean timeouts) throws IOException {
		checkAddress(name);
		this.url = name;
		this.closed = false;
		return this;
	}

	public Message newMessage(String type) {
		if ("multipart".equals(type)) {
			MmsMessage msg = new MmsMessage();
			msg.setAddress(url);
			return msg;
		}
		if ("text".equals(type) || "binary".equals(type)) {
			throw new IllegalArgumentException("mms: the MMS stand-in only makes multipart messages, not " + type);
		}
		throw new IllegalArgumentException("mms: unknown message type " + type);
	}

	public void send(Message msg) {
		if (closed) {
			throw new IllegalStateException("mms: connection is closed");
		}
		if (msg == null) {
			throw new NullPointerException("mms: no message to send");
		}
		if (!(msg instanceof MultipartMessage)) {
			throw new IllegalArgumentException("mms: only multipart messages can be sent");
		}
		MultipartMessage mm = (MultipartMessage) msg;
		if (mm.getAddress() == null) {
			throw new IllegalArgumentException("mms: message has no address");
		}
		MessagePart[] parts = mm.getMessageParts();
		String start = mm.getStartContentId();
		if (start != null && indexOfPart(parts, start) < 0) {
			throw new IllegalArgumentException("mms: start content id " + start + " is not the id of a part");
		}
		File outbox = outboxFolder();
		try {
			deliver(outbox, mm, parts);
		}
		catch (IOException e) {
			throw new RuntimeException("mms: cannot write the message into " + outbox.getPath() + ": " + e.getMessage());
		}
	}

	public void close() throws IOException {
		closed = true;
	}

	/** Returns the outbox folder named by the system property. */
	public static File outboxFolder() {
		String path = System.getProperty(OUTBOX_PROPERTY);
		if (path == null || path.length() == 0) {
			path = DEFAULT_OUTBOX;
		}
		return new File(path);
	}

	/**
	 * Writes the message into a new folder of the outbox: first the parts,
	 * then message.txt (through a temporary name, so that a reader never sees
	 * half a listing).
	 */
	private static void deliver(File outbox, MultipartMessage mm,
			MessagePart[] parts) throws IOException {
		File folder = newMessageFolder(outbox);
		String[] files = new String[parts.length];
		Vector used = new Vector();
		used.addElement(MESSAGE_FILE);
		used.addElement(MESSAGE_FILE + ".tmp");
		for (int i = 0; i < parts.length; i++) {
			files[i] = fileNameFor(parts[i], used);
			used.addElement(files[i]);
			writeBytes(new File(folder, files[i]), parts[i].getContent());
		}

		StringBuffer sb = new StringBuffer();
		sb.append("# MMS delivered by the stand-in org.microemu.cldc.mms.Connection\n");
		line(sb, "address", mm.getAddress());
		line(sb, "subject", mm.getSubject());
		line(sb, "start-content-id", mm.getStartContentId());
		line(sb, "parts", Integer.toString(parts.length));
		for (int i = 0; i < parts.length; i++) {
			MessagePart p = parts[i];
			sb.append("\n[part ").append(i + 1).append("]\n");
			line(sb, "content-id", p.getContentID());
			line(sb, "mime-type", p.getMIMEType());
			line(sb, "content-location", p.getContentLocation());
			line(sb, "encoding", p.getEncoding());
			line(sb, "length", Integer.toString(p.getLength()));
			line(sb, "file", files[i]);
		}
		File tmp = new File(folder, MESSAGE_FILE + ".tmp");
		writeBytes(tmp, sb.toString().getBytes("UTF-8"));
		if (!tmp.renameTo(new File(folder, MESSAGE_FILE))) {
			throw new IOException("cannot rename " + tmp.getPath());
		}
	}

	/** Creates outbox/msg-n with n one more than the highest n present. */
	private static synchronized File newMessageFolder(File outbox) throws IOException {
		if (!outbox.isDirectory() && !outbox.mkdirs() && !outbox.isDirectory()) {
			throw new IOException("cannot create the folder " + outbox.getPath());
		}
		int next = 1;
		String[] names = outbox.list();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].startsWith("msg-")) {
					try {
						int n = Integer.parseInt(names[i].substring(4));
						if (n >= next) {
							next = n + 1;
						}
					}
					catch (NumberFormatException e) {
						// not one of ours
					}
				}
			}
		}
		while (true) {
			File folder = new File(outbox, "msg-" + next);
			if (folder.mkdir()) {
				return folder;
			}
			if (!folder.exists()) {
				throw new IOException("cannot create the folder " + folder.getPath());
			}
			next++;
		}
	}

	/**
	 * Picks the file name for a part: its content location without any
	 * folders, else its content id; made unique within the message.
	 */
	private static String fileNameFor(MessagePart part, Vector used) {
		String name = safeFileName(part.getContentLocation());
		if (name == null) {
			name = safeFileName(part.getContentID());
		}
		if (name == null) {
			name = "part";
		}
		if (used.contains(name)) {
			String id = safeFileName(part.getContentID());
			if (id != null && !id.equals(name)) {
				name = id + "-" + name;
			}
		}
		String candidate = name;
		int n = 2;
		while (used.contains(candidate)) {
			candidate = name + "-" + n;
			n++;
		}
		return candidate;
	}

	/** Returns the last path element with awkward characters replaced, or null. */
	private static String safeFileName(String s) {
		if (s == null) {
			return null;
		}
		int cut = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
		s = s.substring(cut + 1).trim();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == '+' || c == '@') {
				sb.append(c);
			} else {
				sb.append('_');
			}
		}
		if (sb.length() > 0 && sb.charAt(0) == '.') {
			sb.setCharAt(0, '_');
		}
		if (sb.length() == 0) {
			return null;
		}
		return sb.toString();
	}

	private static void writeBytes(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		}
		finally {
			out.close();
		}
	}

	/** Appends "key: value", with line breaks and backslashes escaped. */
	private static void line(StringBuffer sb, String key, String value) {
		sb.append(key).append(": ");
		if (value == null) {
			sb.append(NONE);
		} else {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c == '\r') {
					sb.append("\\r");
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('\n');
	}

	private static int indexOfPart(MessagePart[] parts, String contentId) {
		for (int i = 0; i < parts.length; i++) {
			if (contentId.equals(parts[i].getContentID())) {
				return i;
			}
		}
		return -1;
	}

	private static void checkAddress(String address) {
		if (address == null || !address.startsWith(SCHEME)
				|| address.length() == SCHEME.length()) {
			throw new IllegalArgumentException("mms: not an MMS address with a recipient: " + address);
		}
	}

	/** The multipart message made by newMessage("multipart"). */
	static final class MmsMessage implements MultipartMessage {

		private String address;

		private String subject;

		private String startContentId;

		private Vector parts = new Vector();

		public String getAddress() {
			return address;
		}

		public void setAddress(String addr) {
			checkAddress(addr);
			address = addr;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String s) {
			subject = s;
		}

		public void addMessagePart(MessagePart part) {
			if (part == null) {
				throw new NullPointerException("mms: no message part");
			}
			MessagePart[] current = getMessageParts();
			if (indexOfPart(current, part.getContentID()) >= 0) {
				throw new IllegalArgumentException("mms: content id " + part.getContentID() + " is used twice");
			}
			parts.addElement(part);
		}

		public MessagePart[] getMessageParts() {
			MessagePart[] result = new MessagePart[parts.size()];
			parts.copyInto(result);
			return result;
		}

		public String getStartContentId() {
			return startContentId;
		}

		public void setStartContentId(String contentId) {
			startContentId = contentId;
		}
	}
}
