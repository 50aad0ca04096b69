/*
 * Stand-in for the streaming server's protocol class, which can't be had: the server's answer,
 * with only the members that the app and the stand-in server call.
 */
package protocol;

import java.io.Serializable;

public class ComResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String message;
	private String stream;
	private Session session;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
}
