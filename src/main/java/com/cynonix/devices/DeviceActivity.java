/*
 * Shows the user's devices and, when one is tapped, asks the server to start the channel from the
 * "ID3" extra on that device. onCreate runs GetDevices with responseHandler. The handler's message
 * carries a DevLibrary that fills the rows, and only after that is the click listener set. A click
 * sends one ComRequest over SocketConnect's shared object streams and waits for its ComResponse.
 */
package com.cynonix.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.firstapp.R;
import com.cynonix.request.SocketConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import protocol.ComRequest;
import protocol.ComResponse;

@SuppressLint("HandlerLeak")
public class DeviceActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Set from the handler's message; list positions index into its devices, so it must be filled
	 * before any click.
	 */
	DevLibrary lib;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * list view.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			populateListWithDevices(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);

		listView = (ListView) findViewById(R.id.ListView1);
		new GetDevices(responseHandler, SocketConnect.getUsn()).run();
	}

	private void populateListWithDevices(Message msg) {
		lib = (DevLibrary) msg.getData().get(GetDevices.LIBRARY);
		List<String> names = new ArrayList<String>();
		for (Device device : lib.getDevices()) {
			names.add(device.getDesc());
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		// The listener is set only here, after lib is assigned, so onItemClick never sees lib
		// unset.
		listView.setOnItemClickListener(this);
	}

	// Ask the server to start the picked channel for the tapped device
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		ComRequest request = new ComRequest();
		// This is 0 when the extra is missing; the play list passes its row position plus one, so
		// row 6 sends channel 7.
		request.setChannelId(getIntent().getIntExtra("ID3", 0));
		request.setSessionId(SocketConnect.getIdSession());
		request.setDeviceId(lib.getDevices().get(position).getId());
		if (SocketConnect.getInput().startsWith("startt")) {
			request.setType(22);
		} else {
			request.setType(2);
		}

		// the play list's listen thread takes the same streams: one exchange at a time
		synchronized (SocketConnect.getOOS()) {
			try {
				SocketConnect.getOOS().writeObject(request);
				SocketConnect.getOOS().flush();
				// The reply is only logged, and an exception is only printed; the tap has no other
				// effect.
				ComResponse re = (ComResponse) SocketConnect.getOIS().readObject();
				System.out.println(re.getMessage());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
