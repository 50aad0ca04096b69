/*
 * Drives ServerService's listener on port 8080 with raw sockets and checks that a line sent to it
 * opens VideoPlay and gets an answer.
 */
package com.example.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** Alone in its class: ServerService holds port 8080 for the rest of the test JVM. */
@RunWith(RobolectricTestRunner.class)
public class PushedStreamTest {

	@Test
	public void lineSentToPort8080OpensVideoPlayAndIsAnswered() throws Exception {
		Phone phone = new Phone();
		// Lets the started service set up its listener before any connection arrives.
		phone.run("wait 1");
		new Socket("127.0.0.1", 8080).close(); // a sender that sends no line
		try (Socket failed = new Socket("127.0.0.1", 8080)) {
			failed.setSoLinger(true, 0); // a sender whose connection fails: closed with a reset
		}
		try (Socket socket = new Socket("127.0.0.1", 8080)) {
			// Without a timeout a missing reply would hang the test.
			socket.setSoTimeout(5000);
			socket.getOutputStream().write("http://127.0.0.1:5009\n".getBytes());
			assertEquals("Message reply", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
		}
		String screen = phone.run("wait 1");
		assertTrue(screen, screen.startsWith("== VideoPlay\nVideoView plays http://127.0.0.1:5009\n"));
		// The two bad senders before must leave no error on the screen.
		assertFalse(screen, screen.contains("error:"));
	}
}
