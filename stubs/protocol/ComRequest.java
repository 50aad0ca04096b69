/*
 * Stand-in for the streaming server's protocol class, which can't be had: a request of the
 * exchange between the app and the server, with only the members that the two sides call.
 */
package protocol;

import java.io.Serializable;

public class ComRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private String message;
	private String sessionId;
	private int channelId;
	private int deviceId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
}
