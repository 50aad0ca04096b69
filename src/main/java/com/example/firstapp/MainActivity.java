/*
 * Launcher screen. It starts ServerService, and each button opens another activity with the typed
 * server address under SocketConnect.EXTRA_MESSAGE2. button1 leads to SocketConnect and button2 to
 * AndroidHTTPRequestsActivity, both through open().
 */
package com.example.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cynonix.request.AndroidHTTPRequestsActivity;
import com.cynonix.request.SocketConnect;
import com.cynonix.server.ServerService;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// listen for streams pushed to this phone
		startService(new Intent(this, ServerService.class));

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				open(SocketConnect.class);
			}
		});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				open(AndroidHTTPRequestsActivity.class);
			}
		});
	}

	// Open the activity with the server address typed in the edit box
	private void open(Class<?> activity) {
		// Read at click time, so whatever the box holds then is sent, an empty string included.
		EditText editText = (EditText) findViewById(R.id.edit_message);
		Intent intent = new Intent(this, activity);
		intent.putExtra(SocketConnect.EXTRA_MESSAGE2, editText.getText().toString());
		startActivity(intent);
	}
}
