package com.sonyericsson.app.mchef.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class that deals with conversion from RMS records to objects and vice
 * versa. Specific serializers must be inherited from this class.
 */
public abstract class RecordSerializer {

    /**
     * Decodes a stream into a Record object.
     * 
     * @param stream
     *            byte array with encoded information.
     * @param obj
     *            decoded Record object.
     */
    public abstract void decode(byte[] stream, Record obj);

    /**
     * Writes a string to the output stream.
     * 
     * @param stream
     *            output stream.
     * @param str
     *            string to be written.
     * @throws IOException
     *             exception.
     */
    public static void writeString(final DataOutputStream stream,
            final String str) throws IOException {
        // Null is written as "", so it reads back as an empty string, not null.
        if (str != null) {
            stream.writeUTF(str);
        } else {
            stream.writeUTF("");
        }
    }

    /**
     * Utility that reads the record id at the start of the stream into the
     * obj.
     * 
     * @param stream
     *            byte[]
     * @param obj
     *            Record
     */
    public static void readStringInto(byte[] stream, Record obj) {
        DataInputStream dis =
                new DataInputStream(new ByteArrayInputStream(stream));
        try {
            // Reads only the first UTF string. On a short or malformed stream the IOException is
            // ignored and the id keeps its previous value.
            obj.setRecordId(dis.readUTF());
        } catch (IOException ioex) {
        }

    }
}
