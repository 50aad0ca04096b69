/*
 * Checks sending a channel to a device, and the play list's listen box that picks up what was
 * sent.
 */
package com.example.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviceTest extends ServerTest {

	@Test
	public void channelSentToOwnDeviceOpensWhileListening() throws Exception {
		logIn("alice", "secret");
		// Row 6 is channel 7, as the ID3 assertion shows; menu entry 2 opens the device list.
		phone.run("pick 6");
		String screen = phone.run("menu 2");
		assertTrue(screen, screen.startsWith("== DeviceActivity\nListView1 row 0: This phone\nListView1 row 1: Living room TV\n"));
		assertEquals(7, phone.activity().getIntent().getIntExtra("ID3", 0));
		phone.run("pick 0");
		phone.run("back");
		phone.run("tap chkListen");
		screen = phone.run("wait 1");
		// Port 5000 is the first stream slot (slot 0) of StandInServer.
		assertTrue(screen, screen.startsWith("== VideoPlay\nVideoView plays http://127.0.0.1:5000\n"));
	}

	@Test
	public void listeningWithNothingSentOpensNothing() throws Exception {
		logIn("alice", "secret");
		phone.run("tap chkListen");
		String screen = phone.run("wait 1");
		assertTrue(screen, screen.startsWith("== PlaylistActivity\n"));
		phone.run("tap chkListen");
	}
}
