package unnamed;

public class MessageException extends RuntimeException{

	 public MessageException(String message) {
		 super(message);
	 }
	 
	 public MessageException() {
	 }
	 
	 /**
	  * The stored message is treated as a resource key. If the lookup returns null, the raw text
	  * is returned; null or blank messages pass through unchanged.
	  */
	 public String getMessage() {
	     String message = super.getMessage();
	     if ((message != null) && (!message.trim().equals(""))) {
	         String resolved = Messages.getString(message);
	         if (resolved == null) {
		     //message is not an identifier, so have to put the original
                     message = super.getMessage();
	         } else {
		     //message was an identifier
		     message = resolved;
	         }
	     }
	     return message;
	 }
	 
}
