/*
 * Base of the tests that need StandInServer: each test gets a fresh one, closed after it so its
 * ports are free for the next.
 */
package com.example.firstapp;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;
import server.StandInServer;

/** Jobs behind the log-in: the stand-in server runs on this machine, its web part on port 8081. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	StandInServer server;
	/**
	 * This is null at the start of each test, since JUnit makes a new instance per test; logIn
	 * relies on that to open the log-in screen once.
	 */
	Phone phone;

	@Before
	public void startServer() throws Exception {
		// The path is relative to the working directory, so that directory must contain
		// stubs/server.
		server = new StandInServer(Paths.get("stubs/server"), 8081);
	}

	@After
	public void stopServer() throws IOException {
		server.close();
	}

	// From the launcher to the log-in screen for the server at 127.0.0.1
	void openLogIn() throws InterruptedException {
		phone = new Phone();
		phone.run("type edit_message 127.0.0.1");
		phone.run("tap button1");
	}

	// Logs in on the log-in screen, opening it first; returns the screen that follows
	String logIn(String user, String password) throws InterruptedException {
		if (phone == null) {
			openLogIn();
		}
		phone.run("type username " + user);
		phone.run("type password " + password);
		return phone.run("tap socketcon");
	}
}
