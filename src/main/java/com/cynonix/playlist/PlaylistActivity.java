/*
 * Screen that lists the stations from GetStations and lets the user act on one through a context
 * menu: play it here, hand it to another device, or open its TV programme page. Play and the
 * hand-off exchange objects with the server over the shared SocketConnect streams on the main
 * thread. An optional background thread polls the same streams every ten seconds and opens
 * VideoPlay when the server returns an address. Channel ids and the device-list reply are passed
 * on through statics, which GetDevices and other screens read.
 */
package com.cynonix.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.firstapp.R;
import com.cynonix.devices.DeviceActivity;
import com.cynonix.request.SocketConnect;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import protocol.ComRequest;
import protocol.ComResponse;

@SuppressLint("HandlerLeak")
public class PlaylistActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	Library lib;
	int x = 0;
	private String channelstr, requeststr;
	private int channel;
	/**
	 * channelId is the list item id plus one, set by Play and the hand-off; streamChannelId comes
	 * from the server's stream reply. Being static, both can be read through the static getters
	 * without an instance.
	 */
	private static int channelId, streamChannelId;
	
	// Stream parsing variables
	private static int playid;
	private static long iddev;
	private static String playaddr, playport;
	/**
	 * Overwritten for each entry of the stream reply, so after parsing they hold the last entry;
	 * finalresp is the playback URL built from them.
	 */
	private static String finalresp;
	
	/**
	 * Item id of the last tapped row, set in onItemClick and advanced by one by Play and the
	 * hand-off.
	 */
	private long id;
	TextView tv;
	
	/**
	 * Raw device-list reply from the hand-off request; it stays null until that option has
	 * returned a reply.
	 */
	private static String device = null;

	boolean transcode = false;
	private CheckBox chkTranscode, chkListen;
	
	/**
	 * The poller loops only while this field still refers to it, so stopthr ends it by writing
	 * null; volatile makes that write visible to the worker.
	 */
	private volatile Thread thread;
	private boolean thrun = false;	
	/**
	 * Does not interrupt: the worker notices only after its current exchange and its ten-second
	 * sleep.
	 */
	public void stopthr() {
		thread = null;
    }
	
	public static final String RESP = "com.example.myfirstapp.MESSAGE2";
	
	public PlaylistActivity() {
		
	}
	
	/**
	 * Built on the main thread with the default constructor, so messages are handled on the main
	 * looper.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			populateListWithVideos(msg);
		}
	};
	
	final int CONTEXT_MENU_STREAM = 1;
	final int CONTEXT_MENU_CONNECT = 2;
	final int CONTEXT_MENU_PROGRAMME = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);

		listView = (ListView) findViewById(R.id.ListView);
		// allow network operations on the main thread
		  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy 
		      = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		 
		addListenerOnChkTranscode();
		addListenerOnChkListen();
		String message = getIntent().getStringExtra(
				"com.example.myfirstapp.MESSAGE");
		// run is called directly, not on a new thread, so parsing finishes before onCreate
		// returns; the list fills once the queued message is handled.
		new GetStations(responseHandler, message).run();
		
		
				
	}

	public void addListenerOnChkTranscode() {
		 
		chkTranscode = (CheckBox) findViewById(R.id.chkTranscode);
		
		chkTranscode.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				
				if (((CheckBox) v).isChecked()) {
					
					transcode = true;
				} else {
					
					transcode = false;
				}
		 
			}
		});
		 
	}
	
	public void addListenerOnChkListen() {
		 
		chkListen = (CheckBox) findViewById(R.id.chkListen);
		
		chkListen.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				// Checking starts a new poller; unchecking only clears the field, which the worker
				// sees at its next loop test.
				if (((CheckBox) v).isChecked()) {
					
					thread = new Thread() {
						@Override
						public void run() {
							Thread thisThread = Thread.currentThread();
							
							while (thread == thisThread) {
								ComRequest request = new ComRequest();
								request.setSessionId(SocketConnect.getIdSession());
								try {
									// If the device id lookup throws NullPointerException, the
									// request still goes out without a device id.
									iddev = SocketConnect.getIdDev();
									request.setDeviceId((int) iddev);
								}catch (NullPointerException e) {
									
									e.printStackTrace();
								}
								
								request.setType(18);
								// One exchange at a time on the streams shared with the main thread: Play and
								// Play on other device hold this activity, the device screen holds the stream
								synchronized (PlaylistActivity.this) {
									synchronized (SocketConnect.getOOS()) {
										try {
											SocketConnect.getOOS().writeObject(request);
											SocketConnect.getOOS().flush();

										} catch (IOException e) {
									
											e.printStackTrace();
										}

										try {
											// The read blocks while both locks are held, so a Play
											// on the main thread waits until the poll reply
											// arrives.
											Object obj = SocketConnect.getOIS().readObject();
											if (obj != null) {
												ComResponse re = (ComResponse) obj;
												String reply = re.getMessage();
												System.out.println("Message: " + reply);
												if(!reply.equals("no")) {
													Intent intent = new Intent(PlaylistActivity.this, VideoPlay.class);
													intent.putExtra("RESP", "http://" + re.getMessage());
													intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													stopthr();		
												}
											} 
										} catch (OptionalDataException e) {
											e.printStackTrace();
										} catch (StreamCorruptedException e) {
											e.printStackTrace();
										} catch (ClassCastException e) {
											e.printStackTrace();
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} catch (NullPointerException e) {
											e.printStackTrace();
										}
									}
								}
								try {
									// The pause is outside both locks, so the main thread can use
									// the streams between polls.
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					};
					thread.start();
					
				}else{
					if (thread != null)
						stopthr();
				}
			}
		});
		 
	}

	/**
	 * The item click listener is only set here, so rows do nothing until the stations have
	 * arrived.
	 */
	private void populateListWithVideos(Message msg) {

		lib = (Library) msg.getData().get(GetStations.LIBRARY);
		StationsAdapter adapter = new StationsAdapter(getBaseContext(), lib.getStations());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {

		// The adapter's item id, not the row position, is the base of the channel id and the
		// command text.
		id = listView.getAdapter().getItemId(position);
		registerForContextMenu(listView);
		openContextMenu(listView); 

	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("What to do:");
		menu.add(Menu.NONE, CONTEXT_MENU_STREAM, Menu.NONE, "Play");
		menu.add(Menu.NONE, CONTEXT_MENU_CONNECT, Menu.NONE, "Play on other device");
		menu.add(Menu.NONE, CONTEXT_MENU_PROGRAMME, Menu.NONE, "TV programme");
		
	}
	
	@Override
	public synchronized boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case CONTEXT_MENU_STREAM: {
			// The command text is stored with SocketConnect.setInput, read back and split; its
			// first word picks the request type and the port key. Example: item id 4 without
			// transcode gives "start 4", then id and channelId become 5.
			String input = "start " + id;
			if(transcode){
				input = "startt " + id;
			}
			id = id + 1;
			channelId = (int) id;
			SocketConnect.setInput(input);

			String[] tokens = SocketConnect.getInput().split(" ");
			ComRequest request = new ComRequest();
			if (tokens[0].equals("start")) {
				request.setChannelId(channelId);
				request.setSessionId(SocketConnect.getIdSession());

				System.out.println(request.getSessionId());
				request.setType(2);
			} else if (tokens[0].equals("startt")) {
				request.setChannelId(channelId);
				request.setSessionId(SocketConnect.getIdSession());

				request.setType(22);
			}

			try {
				SocketConnect.getOOS().writeObject(request);
				SocketConnect.getOOS().flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				Object obj = SocketConnect.getOIS().readObject();
				if (obj != null) {

					ComResponse re = (ComResponse) obj;

					System.out.println(re.getMessage());
					// The stream is parsed before the "Server is full" test, so a stream field
					// that is not a valid JSON array reaches the catch with neither dialog nor
					// playback.
					JSONArray jsonArray = new JSONArray(re.getStream());

					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						playid = jsonObject.getInt("id");
						playaddr = jsonObject.getString("address");
						// Plain streams use the "port" field and transcoded ones "mPort"; the URL
						// is rebuilt for each entry, so the last entry wins.
						if (tokens[0].equals("start")) {
							playport = jsonObject.getString("port");
						} else if (tokens[0].equals("startt")) {
							playport = jsonObject.getString("mPort");
						}
						setStreamChannelId(jsonObject.getInt("channelId"));
						finalresp = "http://" + playaddr + ":" + playport;
					}

					System.out.println("Stream ID:" + playid);
					System.out.println("Stream address:" + playaddr);
					System.out.println("Stream port:" + playport);

					// A full server shows its message in a dialog whose OK only dismisses it; any
					// other message opens VideoPlay with the URL.
					if (re.getMessage().equals("Server is full")) {
						AlertDialog alertDialog = new AlertDialog.Builder(this)
								.create();

						alertDialog.setTitle("Cannot start stream");

						alertDialog.setMessage(re.getMessage());
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});

						alertDialog.show();
					} else {

						System.out.println("Response: " + finalresp);
						Intent intent = new Intent(this, VideoPlay.class);
						intent.putExtra("RESP", finalresp);
						// With CLEAR_TOP, a VideoPlay already on the stack is brought forward and
						// reused instead of a new one being stacked.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e1) {
				e1.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {

				e.printStackTrace();
			} catch (StreamCorruptedException e) {

				e.printStackTrace();
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			break;
		}
		case CONTEXT_MENU_CONNECT: {
			// Asks the server for the device list; the reply text is stored with setDevice for
			// GetDevices, and DeviceActivity gets the item id plus one as "ID3".
			ComRequest req = new ComRequest();

			req.setSessionId(SocketConnect.getIdSession());
			req.setType(7);

			try {
				SocketConnect.getOOS().writeObject(req);
				SocketConnect.getOOS().flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}

			try {
				Object obj = SocketConnect.getOIS().readObject();
				if (obj != null) {
					ComResponse re = (ComResponse) obj;
					String resp = re.getMessage();
					System.out.println(resp);
					
					// Storing the device list response for the device screen
					setDevice(resp);
					
					Intent intent = new Intent(this, DeviceActivity.class);
					intent.putExtra("ID3", (int) id + 1);
					startActivity(intent);
				}
			}catch (ClassCastException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs even when the exchange above failed, so the stored input and channelId advance
			// just as for Play.
			String input = "start " + id;
			if(transcode){
				input = "startt " + id;
			}
			id = id + 1;
			channelId = (int) id;
			SocketConnect.setInput(input);
			break;
		}
		case CONTEXT_MENU_PROGRAMME: {
			// Looks up the item id plus one in a fixed table; ids without an entry map to 0, which
			// shows a dialog instead of opening the page. Example: item id 31 gives 32 and
			// programme id 1; item id 6 gives 7 and 13.
			int chid = (int) id + 1;
			System.out.println(id);
			long programmeChannelId;
			switch (chid) {
			case 32:
				programmeChannelId = 1;
				break;
			case 33:
				programmeChannelId = 2;
				break;
			case 34:
				programmeChannelId = 3;
				break;
			case 35:
				programmeChannelId = 4;
				break;
			case 38:
				programmeChannelId = 5;
				break;
			case 39:
				programmeChannelId = 6;
				break;
			case 36:
				programmeChannelId = 7;
				break;
			case 37:
				programmeChannelId = 8;
				break;
			case 41:
				programmeChannelId = 9;
				break;
			case 52:
				programmeChannelId = 10;
				break;
			case 46:
				programmeChannelId = 11;
				break;
			case 7:
				programmeChannelId = 13;
				break;
			case 64:
				programmeChannelId = 14;
				break;
			default:
				programmeChannelId = 0;
				break;
			}

			System.out.println(programmeChannelId);
			
			if(programmeChannelId != 0){
				Uri uri = Uri
						.parse("http://203.0.113.27/programme_single.php?id_channel=" + programmeChannelId);
	
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}else{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		 
				// Setting Dialog Title
				alertDialog.setTitle("TV Programme");
		 
				// Setting Dialog Message
				alertDialog.setMessage("This station has no available TV programme");
		 
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });
		 
				// Showing Alert Message
				alertDialog.show();
				
			}
			
			break;
		}
		}

		
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
				
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	  @Override
	  public void onBackPressed() {
		    	// Clears the poller field before leaving; the worker exits at its next loop test.
		    	if (thread != null)
		    		stopthr();
		    	    
		    	System.out.println("Thread stopped");
		    	     super.onBackPressed();
		    }

	@Override
	protected void onDestroy() {
		stopthr();
		super.onDestroy();
	}
	  
	/**
	 * These instance setters write static fields, so the values are shared by all instances and
	 * read by the static getters.
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public static int getChannelId() {
		return channelId;
	}
	
	public void setStreamChannelId(int streamChannelId) {
		this.streamChannelId = streamChannelId;
	}
	
	public static int getStreamChannelId() {
		return streamChannelId;
	}
	
	/**
	 * Filled by the hand-off branch; GetDevices reads it with getDevice and parses it as a JSON
	 * array of devices.
	 */
	public void setDevice(String device) {
		this.device = device;
	}
	
	public static String getDevice() {
		return device;
	}
}
