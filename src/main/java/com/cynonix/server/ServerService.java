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
	private static String str = "";

	public int onStartCommand(Intent intent, int flags, int startId) {

		Thread socketServerThread = new Thread(new SocketServerThread());
		socketServerThread.start();

		return 1;
	}

	private class SocketServerThread extends Thread {

		static final int SocketServerPORT = 8080;
		int count = 0;
		String st= null;

		@Override
		public void run() {
			try {
				serverSocket = new ServerSocket(SocketServerPORT);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						str = getIpAddress();

					}
				});

				while (true) {
					Socket socket = serverSocket.accept();
					BufferedReader input = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					st = input.readLine();	
					
				
					count++;
					
					// Open the video player with the received line
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							 Intent i = new Intent(ServerService.this,VideoPlay.class);
							 i.putExtra("RESP", st);
					         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					         startActivity(i);
						}
					});
					SocketServerReplyThread socketServerReplyThread = new SocketServerReplyThread(
							socket, count);
					
					socketServerReplyThread.run();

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
		handler = new Handler();
		super.onCreate();
	}

	private void runOnUiThread(Runnable runnable) {

		handler.post(runnable);
	}

}
