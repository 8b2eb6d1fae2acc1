/*
 * An exception that carries an integer error code and an array of messages. A code of -1 means no
 * specific code. The exception's text is built by createErrorString.
 */
package co.midalor.sdk;

public class RaveException extends Exception {
	public static final int ERROR_CODE_NO_NETWORK = 3;
	
	/**
	 * These factories supply -1 when no code is given and wrap a single message in an array.
	 */
	public static RaveException exception(final int error, final String message){
		return new RaveException(error, new String[]{message});
	}
	
	public static RaveException exception(final String message){
		return new RaveException(-1, new String[]{message});
	}
	
	public static RaveException exception(final String[] messages){
		return new RaveException(-1, messages);
	}
	
	public static RaveException exception(final int error, final String[] messages){
		return new RaveException(error, messages);
	}

	private static final long serialVersionUID = -7590690704264576376L;
	private String[] messages;
	private int errorCode;

	public RaveException(final int error, final String[] messages){
		super(createErrorString(error, messages));
		
		errorCode = error;
		this.messages = messages;
	}

	/**
	 * Keeps the cause's message as the only message and sets the code to -1.
	 */
	public RaveException(final Throwable t) {
		super(t);
		messages = new String[]{t.getMessage()};
		errorCode = -1;
	}

	/**
	 * This constructor leaves messages null, so getMessages returns null for exceptions built this
	 * way.
	 */
	public RaveException(final String message) {
		super(message);
		errorCode = -1;
	}

	public RaveException(final String string, final Throwable t) {
		super(string, t);
		messages = new String[]{t.getMessage()};
		errorCode = -1;
	}
	
	/**
	 * For example, (-1, ["x"]) gives "x"; (-1, ["a","b"]) gives "2 error messages"; (-1, null)
	 * gives null; (5, ["x"]) gives "Rave Error Code 5 : x"; and (5, null) gives "Rave Error Code
	 * 5, No error messages".
	 */
	public static String createErrorString(final int error, final String[] messages){
		if (error == -1){
			if (messages != null){
				if (messages.length == 1){
					return messages[0];
				} else {
					return messages.length + " error messages";
				}
			} else {
				return null;
			}
		} else {

			if (messages != null && messages.length == 1) {
				return "Rave Error Code " + error + " : " + messages[0];
			}
			return "Rave Error Code " + error + ", " + (messages == null ? "No error messages" : messages.length + " error messages");
		}
	}

	public String[] getMessages(){
		return messages;
	}
	
	public int getErrorCode(){
		return errorCode;
	}
}
