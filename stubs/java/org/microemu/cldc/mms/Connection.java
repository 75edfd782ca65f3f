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
 * location, encoding, byte count and file name.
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

	/** The URL this connection was opened with. */
	private String url;

	public javax.microedition.io.Connection openConnection(String name,
			int mode, boolean timeouts) throws IOException {
		this.url = name;
		return this;
	}

	/**
	 * The type is ignored and every type yields a multipart message, whereas WMA throws
	 * IllegalArgumentException for an unsupported type.
	 */
	public Message newMessage(String type) {
		MmsMessage msg = new MmsMessage();
		msg.setAddress(url);
		return msg;
	}

	/** Delivers the message into a new folder of the outbox. */
	public void send(Message msg) {
		MultipartMessage mm = (MultipartMessage) msg;
		MessagePart[] parts = mm.getMessageParts();
		String path = System.getProperty("mms.outbox", "outbox");
		try {
			File folder = newMessageFolder(new File(path));
			StringBuffer sb = new StringBuffer();
			sb.append("# MMS delivered by the stand-in org.microemu.cldc.mms.Connection\n");
			line(sb, "address", mm.getAddress());
			line(sb, "subject", mm.getSubject());
			line(sb, "start-content-id", mm.getStartContentId());
			line(sb, "parts", Integer.toString(parts.length));
			for (int i = 0; i < parts.length; i++) {
				MessagePart p = parts[i];
				String location = p.getContentLocation();
				String file = location == null ? p.getContentID()
						: location.substring(location.lastIndexOf('/') + 1);
				writeBytes(new File(folder, file), p.getContent());
				sb.append("\n[part ").append(i + 1).append("]\n");
				line(sb, "content-id", p.getContentID());
				line(sb, "mime-type", p.getMIMEType());
				line(sb, "content-location", location);
				line(sb, "encoding", p.getEncoding());
				line(sb, "length", Integer.toString(p.getLength()));
				line(sb, "file", file);
			}
			writeBytes(new File(folder, "message.txt"), sb.toString().getBytes("UTF-8"));
		}
		catch (IOException e) {
			throw new RuntimeException("mms: cannot write the message into " + path + ": " + e.getMessage());
		}
	}

	public void close() throws IOException {
	}

	/** Creates outbox/msg-n with the first n not yet used. */
	private static synchronized File newMessageFolder(File outbox) throws IOException {
		outbox.mkdirs();
		for (int n = 1; ; n++) {
			File folder = new File(outbox, "msg-" + n);
			if (folder.mkdir()) {
				return folder;
			}
			if (!folder.exists()) {
				throw new IOException("cannot create the folder " + folder.getPath());
			}
		}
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

	/** Appends "key: value", "(none)" for no value. */
	private static void line(StringBuffer sb, String key, String value) {
		sb.append(key).append(": ").append(value == null ? "(none)" : value).append('\n');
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
			address = addr;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String s) {
			subject = s;
		}

		/**
		 * Duplicate content ids are accepted here, unlike WMA, which throws
		 * IllegalArgumentException for an id already used in the message.
		 */
		public void addMessagePart(MessagePart part) {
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
