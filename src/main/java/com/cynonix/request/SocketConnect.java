/*
 * Logs a user in over a Java object-serialization socket and, on success, asks for a play list and
 * opens PlaylistActivity. onCreate takes the server host from the launching intent. The login
 * button copies the typed credentials into static fields and calls Connect, which opens port 1234,
 * wraps both streams and runs clientStart on the calling thread. clientStart answers the server's
 * type-1 request with an Authorization, waits for a ComResponse verdict, then sends a type-5
 * request with the session id and stores the reply as the play list. Streams, credentials, session
 * and device ids are static, so other classes can read them through the static getters.
 */
package com.cynonix.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.firstapp.R;
import com.cynonix.playlist.PlaylistActivity;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;

import protocol.Authorization;
import protocol.ComRequest;
import protocol.ComResponse;

public class SocketConnect extends Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static String EXTRA_MESSAGE2 = "com.example.myfirstapp.MESSAGE";
	/**
	 * Shared by every instance; each Connect replaces both streams, so the static getters always
	 * return the ones from the socket opened last.
	 */
	private static ObjectOutputStream oos;
	private static ObjectInputStream ois;
	private Socket socketServer;

	String msg = "";

	public static Button register;
	public static Button login;
	private boolean deviceNotRegistered = false;

	public static TextView text;
	private static EditText pwd;
	private static EditText usn;
	private static TextView auth;
	private static String username;
	private static String password;
	private static String input = null;
	private static Long IdDev;
	private static String IdSession;

	private static String playlist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);

		// The permissive thread policy lets Connect do its blocking socket reads and writes, which
		// run from the click handler on the UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		findViewById(R.id.username).requestFocus();
		login = (Button) findViewById(R.id.socketcon);
		register = (Button) findViewById(R.id.register);
		setAuth((TextView) findViewById(R.id.authresult));

		// Capture the message from the previous activity
		// the message extra can be retreived only after the current context to
		// be set
		Intent intent = getIntent();
		// msg is the server host and is used both for the socket and for the registration page
		// URL.
		msg = intent.getStringExtra(EXTRA_MESSAGE2);

		// test if message is sent properly
		Log.d("Message ", msg); // name of the variable + what is the actual
								// value

		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The fields are looked up on every click, so the text typed most recently is what
				// gets sent.
				SocketConnect.usn = (EditText) findViewById(R.id.username);
				SocketConnect.pwd = (EditText) findViewById(R.id.password);
				setUsn(SocketConnect.usn.getText().toString());
				setPwd(SocketConnect.pwd.getText().toString());

				try {
					// Blocks until the whole authorization and play-list exchange ends. I/O
					// failures are caught inside Connect and clientStart and shown in the auth
					// label.
					Connect();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		});

		register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("http://" + msg + "/register.php");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

	}

	// Handle selection of the menu items
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Connect to the server and start the client exchange
	public void Connect() throws ClassNotFoundException {

		// Make sure the the connection was successful
		try {
			// The input stream is wrapped first. The ObjectInputStream constructor blocks until it
			// reads the peer's stream header, so the server must write its header first, or both
			// sides wait on each other.
			socketServer = new Socket(msg, 1234);
			setOIS(new ObjectInputStream(socketServer.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Every class named in the incoming stream, including field types of nested
					// objects, is checked before it is loaded. A rejected name makes readObject
					// throw InvalidClassException, an IOException that clientStart reports as a
					// connection failure.
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in stream");
					}
					return super.resolveClass(desc);
				}
			});
			setOOS(new ObjectOutputStream(socketServer.getOutputStream()));
			clientStart();

		} catch (IOException e) {
			e.printStackTrace();
			getAuth().setText("Server not started");
		}

	}

	// Classes of the exchange protocol and the basic types they are built from
	private static boolean isAcceptedClass(String name) {
		// Strips the leading array brackets and the L/; wrapper, so "[Ljava.lang.String;" becomes
		// "java.lang.String". A primitive array such as "[I" becomes "I" and is accepted by the
		// one-letter check.
		String base = name.replaceFirst("^\\[+L?", "").replace(";", "");
		if (name.startsWith("[") && base.length() == 1) {
			return true;
		}
		// Classes anywhere under protocol are accepted, including subpackages, but java.lang and
		// java.util classes must sit directly in those packages.
		return base.startsWith("protocol.") || isInPackage(base, "java.lang.")
				|| isInPackage(base, "java.util.");
	}

	private static boolean isInPackage(String name, String pkg) {
		// For pkg "java.util.", "java.util.ArrayList" passes, but "java.util.concurrent.X" fails
		// because another dot follows the prefix.
		return name.startsWith(pkg) && name.indexOf('.', pkg.length()) < 0;
	}

	// Loop until the server answers the authorization, then request the play list
	private void clientStart() throws ClassNotFoundException {
		ComRequest request = new ComRequest();
		try {

			boolean authorized = false;
			System.out.println("Connection successful");

			// readObject blocks until the next object arrives. Only a ComResponse ends the loop;
			// other objects are printed and the loop reads again. A closed stream throws
			// EOFException, which ends the method through the IOException handler.
			while (!authorized) {

				Object obj = getOIS().readObject();

				if (obj instanceof ComRequest) {

					ComRequest _request = (ComRequest) obj;
					System.out.println("Request: " + _request.getMessage());

					// Type 1 is the server's prompt for credentials. The reply is an Authorization
					// carrying the username, the password and the Wi-Fi MAC.
					if (_request.getType() == 1) {

						Authorization auth = new Authorization();

						System.out.println("Username: " + getUsn());

						// request authorization

						auth.setUsername(getUsn());
						auth.setPassword(getPwd());
						auth.setDeviceMAC(getMAC());
						 ComRequest re = new ComRequest();
						 re.setMessage(getUsn()+" "+getPwd());
						 re.setType(1);

						getOOS().writeObject(auth);
						getOOS().flush();
					}

				}

				else if (obj instanceof ComResponse) {

					ComResponse _response = (ComResponse) obj;

					System.out.println(_response.getMessage());

					// The verdict is chosen by exact message text. Every ComResponse ends the
					// loop, whatever it says.
					if (_response.getMessage().equals("authorized")) {
						setIdSession(_response.getSession().getSessionId());
						setIdDev(_response.getSession().getDeviceId());
						getAuth().setText("Authorization successful");
						authorized = true;
						deviceNotRegistered= false;

					} else if (_response.getMessage().equals(
							"device does not exists in db")) {
						authorized = true;
						deviceNotRegistered = true;
						getAuth().setText(
								"Device not registered, sign in to our web application to register your device");

					} else {
						// deviceNotRegistered stays false on this branch, so the play-list step
						// below also runs here, using whatever session id is currently stored.
						authorized = true;
						deviceNotRegistered = false;
						getAuth().setText("Invalid username or password");

					}
				} else {
					System.out.println(obj.getClass());
				}
			}

			if(deviceNotRegistered == false){
				request.setMessage("Play list request");
				request.setSessionId(getIdSession());
				// Type 5 is the play-list request. Exactly one object is read back right after the
				// flush.
				request.setType(5);
				getOOS().writeObject(request);
				getOOS().flush();
				
				try {
				       Object receivedObject = getOIS().readObject();
				       System.out.println("RecievedObject():"
				               + receivedObject.getClass());
				       if (receivedObject instanceof ComResponse) {
				    	  ComResponse re=(ComResponse) receivedObject;
				    	  System.out.println(re.getMessage());
				    	  // The whole reply message is stored as the play list only if it contains
				    	  // "playList". Any exception in this step is printed, and the activity
				    	  // stays on screen.
				    	  if (re.getMessage().contains("playList")){
				    		  setPlaylist(re.getMessage());
				    		  Intent intent = new Intent(this, PlaylistActivity.class);
								// PlaylistActivity receives this fixed value under EXTRA_MESSAGE2,
								// not msg.
								intent.putExtra(EXTRA_MESSAGE2, "203.0.113.10");
				    		  startActivity(intent);
				    	  }
				       }

				    } catch (Exception e) {
				       e.printStackTrace();
				    }
			}

		} catch (UnknownHostException e) {
			System.err.println("Don't know about host");
			getAuth().setText("Don't know about host");
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection");
			getAuth().setText("Couldn't get I/O for the connection");
		}

	}

	// Getters and setters
	public static String getUsn() {
		return username;
	}

	public void setUsn(String username) {
		SocketConnect.username = username;
	}

	public static String getPwd() {
		return password;
	}
	
	public void setPlaylist(String playlist){
		SocketConnect.playlist=playlist;
	}
	
	public static String getPlaylist(){
		return playlist;
	}

	public void setPwd(String password) {
		SocketConnect.password = password;
	}

	public static String getInput() {
		return input;
	}

	public static void setInput(String input) {
		SocketConnect.input = input;
	}

	public void setOIS(ObjectInputStream ois) {
		SocketConnect.ois = ois;
	}

	public static ObjectInputStream getOIS() {
		return ois;
	}

	public void setOOS(ObjectOutputStream oos) {
		SocketConnect.oos = oos;
	}

	public static ObjectOutputStream getOOS() {
		return oos;
	}

	public void setAuth(TextView auth) {
		SocketConnect.auth = auth;
	}

	public static TextView getAuth() {
		return auth;
	}

	protected static final char[] hexArray = "0123456789abcdef".toCharArray();

	/**
	 * Each byte becomes two lowercase digits, high nibble first. Masking with 0xFF maps negative
	 * bytes into 0..255, so {0x0A, (byte)0xFF} gives "0aff", and an empty array gives "".
	 */
	public static String byteToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public String getMAC() {
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Sent as the device MAC in the Authorization. The value is whatever the current Wi-Fi
		// connection info reports.
		return wifiMgr.getConnectionInfo().getMacAddress();
	}

	public static String getIdSession() {
		return IdSession;
	}

	public void setIdSession(String idSession) {
		IdSession = idSession;
	}
	
	public static Long getIdDev() {
		return IdDev;
	}
	
	public void setIdDev(Long idDev) {
		IdDev = idDev;
	}
}
