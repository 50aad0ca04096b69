/*
 * Serializable pairing of a user name with a device list, so GetDevices can pass parsed devices
 * through a Bundle to its Handler.
 */
package com.cynonix.devices;

import java.io.Serializable;
import java.util.List;

public class DevLibrary implements Serializable {
 
	private static final long serialVersionUID = 1L;
	private String user;
	private List<Device> devices;
 
	public DevLibrary(String user, List<Device> devices) {
		this.user = user;
		this.devices = devices;
	}
 
	public String getUser() {
		return user;
	}
 
	public List<Device> getDevices() {
		return devices;
	}
}
