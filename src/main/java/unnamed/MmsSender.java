/*
 * Sends one multimedia message on its own thread, built from the attachments held by
 * MessageThread, and reports the result to the ShareForm given through setCallback. run opens a
 * connection to getAddress(), turns each MessageContent into a MessagePart with content id "id"
 * plus a running counter, marks a kind-6 part as the start part, sends, then calls onDone or
 * showError. setCallback must be called before run, because both outcomes call the form.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

public final class MmsSender extends MessageThread implements Selectable {

    /**
     * This counter is never reset in run, so running the same object again keeps counting the ids
     * up.
     */
    private int partCounter = 0;

    private ShareForm mForm = null;

    MmsSender(){}
    
    /**
     * Sets the form that is notified when sending ends.
     * @param f
     */
    public final void setCallback(ShareForm f){
        this.mForm = f;
    }

    public final void run(){
        MessageConnection mc = null;

        try {
            MessagePart mp = null;
            byte[] data = null;

            // We are using multipart even if we have only the text => simpler.

            mc = (MessageConnection) Connector.open(getAddress());
            MultipartMessage mmsg = (MultipartMessage) mc.newMessage("multipart");
            mmsg.setAddress(getAddress());
            mmsg.setSubject(getSubject());       

            String startContentId = null;

            Vector attachments = getAttachments();
            for (Enumeration en = attachments.elements(); en.hasMoreElements(); ){

                MessageContent mid = (MessageContent) en.nextElement();

                String mime = mid.getMimeType();
                String enc  = mid.getEncoding();
                String loc  = mid.getLocation();
                int idx = mid.getIndex();

                // The index decides how the data becomes bytes: 1 and 6 use the platform's default
                // encoding, 2 uses the part's own encoding, and 3 to 5 take the byte array as it
                // is.
                if (idx == 1){
                    data = ((String) mid.getData()).getBytes();
                }
                else if (idx == 2){
                    data = ((String) mid.getData()).getBytes(enc);
                }
                else if (idx == 3){
                    data = (byte[]) mid.getData();
                }
                else if (idx == 4){
                    data = (byte[]) mid.getData();
                }
                else if (idx == 5){
                    data = (byte[]) mid.getData();
                }
                else if (idx == 6){
                    data = ((String)mid.getData()).getBytes();
                    // The counter has not been incremented yet, so this matches the content id of
                    // this same part; for a third part both are "id2". If there are several kind-6
                    // parts, the last one wins.
                    startContentId = new StringBuffer().append("id").append(partCounter).toString();
                }
                mp = new MessagePart(data, mime, new StringBuffer().append("id").append(partCounter).toString(), loc, enc);
                mmsg.addMessagePart(mp);
                partCounter++;
            }
            // Reference the start part, if one was marked
            if (startContentId != null){
                mmsg.setStartContentId(startContentId);
            }
            // Now send the message
            mc.send(mmsg);
            this.mForm.onDone();

        }
        catch (Exception ex){
            this.mForm.showError(ex);
        }
        catch (OutOfMemoryError oome){
            // OutOfMemoryError is not an Exception, so it needs its own catch and is reported with
            // no exception object.
            this.mForm.showError(null);
        }
        finally
        {
            // Cleanup

            if (mc != null) {
                try {
                    // A close failure is ignored because the form has already been told the
                    // result.
                    mc.close();
                }
                catch (IOException ioe) {}
            }
        }	
    }
}
