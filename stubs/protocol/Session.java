/*
 * Stand-in for the streaming server's protocol class, which can't be had: the session that an
 * authorized log-in opens, for the device that logged in.
 */
package protocol;

import java.io.Serializable;

public class Session implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String sessionId;
	private final long deviceId;

	public Session(String sessionId, long deviceId) {
		this.sessionId = sessionId;
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getDeviceId() {
		return deviceId;
	}
}
