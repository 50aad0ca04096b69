/*
 * Stand-in for the streaming server's protocol class, which can't be had: the log-in that the
 * app sends, with only the members that the app and the stand-in server call.
 */
package protocol;

import java.io.Serializable;

public class Authorization implements Serializable {

	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private String deviceMAC;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}

	public void setDeviceMAC(String deviceMAC) {
		this.deviceMAC = deviceMAC;
	}
}
