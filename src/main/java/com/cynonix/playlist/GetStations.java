/*
 * Fetches the playlist JSON from SocketConnect.getPlaylist and turns each entry of its "playList"
 * array into a Station. It then sends the list and the user name as a Library in a Bundle under
 * LIBRARY. PlaylistActivity calls run directly on its main thread, and the reply reaches
 * populateListWithVideos through the Handler queue.
 */
package com.cynonix.playlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynonix.request.SocketConnect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetStations implements Runnable {
 
	public static final String LIBRARY = "Library";
	 
	private final Handler replyTo;
	private final String message;
 
	public GetStations(Handler handler, String username) {
		this.replyTo = handler;
		this.message = username;
	}
 
	@Override
	public void run() {
        // If the reply or any entry lacks a field, the JSONException ends run with no message, so
        // responseHandler never fills the list.
        try {
		
			String jsonString = SocketConnect.getPlaylist();
			
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("playList");
			

			List<Station> videos = new ArrayList<Station>();
	 
			for (int i = 0; i < jsonArray.length(); ++i) {
 
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				int id = jsonObject1.getInt("id");
				String title = jsonObject1.getString("name");
				String url = jsonObject1.getString("address");
				String live = jsonObject1.getString("live");
				videos.add(new Station(id, title, url, live));
				
	        }
 
			Library lib = new Library(this.message, videos);
 
			Bundle data = new Bundle();
			data.putSerializable(GetStations.LIBRARY, lib);
			
			Message msg = Message.obtain();
			msg.setData(data);
			replyTo.sendMessage(msg);
	 
        } catch (JSONException e) {
 
        }
    }
}
