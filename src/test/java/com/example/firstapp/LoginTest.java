/*
 * Checks the log-in screen against StandInServer: a success, the channel list, the register link
 * and each failure message.
 */
package com.example.firstapp;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import server.StandInServer;

public class LoginTest extends ServerTest {

	@Test
	public void rightPasswordFromRegisteredDeviceOpensPlayList() throws Exception {
		String screen = logIn("alice", "secret");
		assertTrue(screen, screen.startsWith("== PlaylistActivity\n"));
		screen = phone.run("back");
		// The result text stays on the log-in screen, which shows again after going back from the
		// play list.
		assertTrue(screen, screen.contains("authresult: Authorization successful\n"));
	}

	@Test
	public void playListShowsServerChannelsByName() throws Exception {
		String screen = logIn("alice", "secret");
		assertTrue(screen, screen.contains("ListView row 0: News 24\n"));
		assertTrue(screen, screen.contains("ListView row 7: Weather\n"));
	}

	@Test
	public void registerOpensRegisterPageOfTypedAddress() throws Exception {
		openLogIn();
		String screen = phone.run("tap register");
		assertTrue(screen, screen.contains("browser: http://127.0.0.1/register.php\n"));
	}

	@Test
	public void failedLogInsSayWhyAndOpenNoPlayList() throws Exception {
		String screen = logIn("alice", "wrong");
		assertTrue(screen, screen.startsWith("== SocketConnect\n"));
		assertTrue(screen, screen.contains("authresult: Invalid username or password\n"));
		// The phone is kept, so this log-in only retypes the fields on the same screen.
		screen = logIn("bob", "hunter2");
		assertTrue(screen, screen.startsWith("== SocketConnect\n"));
		assertTrue(screen, screen.contains("authresult: Device not registered, sign in to our web application to register your device\n"));
		server.close();
		// With the server closed nothing listens on its port, and that gives this message.
		screen = logIn("alice", "secret");
		assertTrue(screen, screen.contains("authresult: Server not started\n"));
		// a server that greets and then drops the connection
		try (ServerSocket dropping = new ServerSocket(StandInServer.PORT)) {
			// The port is free again after server.close() above. The thread writes its stream
			// header and reads the app's, then closing the socket ends the connection before any
			// object is sent.
			new Thread(() -> {
				try (Socket socket = dropping.accept()) {
					new ObjectOutputStream(socket.getOutputStream()).flush();
					new ObjectInputStream(socket.getInputStream());
				} catch (IOException e) {
					// This is thrown on the helper thread only, so it cannot fail the test.
					throw new UncheckedIOException(e);
				}
			}).start();
			screen = logIn("alice", "secret");
		}
		assertTrue(screen, screen.contains("authresult: Couldn't get I/O for the connection\n"));
	}
}
