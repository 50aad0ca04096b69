/*
 * Runs a TCP listener on port 8080 in a background thread for as long as the service lives. Each
 * accepted client sends one text line. The listener passes that line to VideoPlay through the
 * main-thread Handler, then a separate reply thread writes a fixed reply and closes the socket.
 * onCreate must create the Handler before onStartCommand starts the listener, because
 * runOnUiThread posts to it. onDestroy closes the listening socket, which ends the accept loop.
 */
package com.cynonix.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cynonix.playlist.VideoPlay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class ServerService extends Service {

	Handler handler;
	ServerSocket serverSocket;
	String message = "";
	private static String ipAddress = "";

	public int onStartCommand(Intent intent, int flags, int startId) {

		// Every start command starts another listener. While the first one still holds port 8080,
		// a later one fails to bind, and its IOException is only printed.
		Thread socketServerThread = new Thread(new SocketServerThread());
		socketServerThread.start();

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private class SocketServerThread extends Thread {

		static final int SocketServerPORT = 8080;
		int count = 0;
		String received= null;

		@Override
		public void run() {
			try {
				serverSocket = new ServerSocket(SocketServerPORT);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Collects only site-local addresses, as "IP address: ..." pieces joined
						// with no separator, into the static field.
						ipAddress = getIpAddress();

					}
				});

				while (true) {
					Socket socket = serverSocket.accept();
					try {
						BufferedReader input = new BufferedReader(
								new InputStreamReader(socket.getInputStream()));
						// Only the first line is read. readLine blocks until a newline or end of
						// stream, and no other client is accepted meanwhile.
						received = input.readLine();	
					} catch (IOException e) {
						e.printStackTrace();
						received = null;
					}
					if (received == null) {
						// the sender failed or closed before a line: serve the next one
						socket.close();
						continue;
					}
					
				
					count++;
					// Copied into a final local because the posted Runnable runs later on the main
					// thread, after received may already hold the next client's line.
					final String line = received;
					
					// Open the video player with the received line
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							 Intent i = new Intent(ServerService.this,VideoPlay.class);
							 i.putExtra("RESP", line);
					         // NEW_TASK is needed to start an activity from a service context.
					         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					         startActivity(i);
						}
					});
					// The reply is written on its own thread, so the listener goes straight back
					// to accept.
					SocketServerReplyThread socketServerReplyThread = new SocketServerReplyThread(
							socket, count);
					
					socketServerReplyThread.start();

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private class SocketServerReplyThread extends Thread {

		private Socket hostThreadSocket;

		SocketServerReplyThread(Socket socket, int c) {
			hostThreadSocket = socket;
		}

		@Override
		public void run() {
			OutputStream outputStream;
			String msgReply = "Message reply";
			

			try {
				outputStream = hostThreadSocket.getOutputStream();
				PrintStream printStream = new PrintStream(outputStream);
				printStream.print(msgReply);
				// Closing the PrintStream closes the socket's output stream, and with it the
				// socket.
				printStream.close();

				message += "replied: " + msgReply + "\n";
			

			} catch (IOException e) {
				e.printStackTrace();
				message += "Something wrong! " + e.toString() + "\n";
			}

			
		}

	}

	private String getIpAddress() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (enumNetworkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = enumNetworkInterfaces
						.nextElement();
				Enumeration<InetAddress> enumInetAddress = networkInterface
						.getInetAddresses();
				while (enumInetAddress.hasMoreElements()) {
					InetAddress inetAddress = enumInetAddress.nextElement();

					if (inetAddress.isSiteLocalAddress()) {
						ip += "IP address: "
								+ inetAddress.getHostAddress();
					
					}
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
			// The error text is appended after any addresses already collected.
			ip += "Something Wrong! " + e.toString() + "\n";
		}

		return ip;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// onCreate runs on the main thread, so this Handler posts runnables to that thread.
		handler = new Handler();
		super.onCreate();
	}

	// Release port 8080: the waiting accept fails and the server thread ends
	@Override
	public void onDestroy() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void runOnUiThread(Runnable runnable) {

		handler.post(runnable);
	}

}
