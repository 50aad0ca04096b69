/*
 * Turns the device-list reply that PlaylistActivity stored with setDevice into Device objects and
 * delivers them to a Handler. run parses that text as a JSON array and builds one Device per
 * element. It wraps the list and the user name in a DevLibrary and sends it in a Bundle under
 * LIBRARY. The static fields are shared by every instance and keep only the values of the last
 * element parsed.
 */
package com.cynonix.devices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynonix.playlist.PlaylistActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetDevices implements Runnable {
 
	public static final String LIBRARY = "Library";
	 
	private final Handler replyTo;
	private final String message;
	private static String ipAddress;
	private static String devdesc;
	private static int devid;
	private static String paired;
 
	public GetDevices(Handler handler, String username) {
		this.replyTo = handler;
		this.message = username;
	}
 
	@Override
	public void run() {
        // A JSONException in any element ends run without sending a message, so the whole list is
        // dropped.
        try {
        	// device list stored by PlaylistActivity
        	String jsonString = PlaylistActivity.getDevice();
			
			JSONArray jsonArray1 = new JSONArray(jsonString);
			
			List<Device> devices = new ArrayList<Device>();
	 
			for (int i = 0; i < jsonArray1.length(); ++i) {
 
				JSONObject jsonObject = jsonArray1.getJSONObject(i);
	 
				devid = jsonObject.getInt("idDevice");
				paired = jsonObject.getString("paired");
				devdesc = jsonObject.getString("description");
				ipAddress = jsonObject.getString("ipAddress");
				devices.add(new Device(devid, paired, devdesc, ipAddress));
	        }

			// These print the last array element's values; with an empty array they show whatever
			// an earlier run, or the defaults, left behind.
			System.out.println("Device ID:" + devid);
			System.out.println("Device paired: " + paired);
			System.out.println("Device description: " + devdesc);
	        
			
			// Data was uploaded to object
			DevLibrary lib = new DevLibrary(this.message, devices);
 
			Bundle data = new Bundle();
			data.putSerializable(GetDevices.LIBRARY, lib);
			
			Message msg = Message.obtain();
			msg.setData(data);
			replyTo.sendMessage(msg);
	 
        } catch (JSONException e) {
 
        }
    }
}
