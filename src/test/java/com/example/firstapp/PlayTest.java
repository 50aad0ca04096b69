/*
 * Checks playing channels, with and without transcoding, and the TV programme link, against
 * StandInServer.
 */
package com.example.firstapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends ServerTest {

	@Test
	public void playOpensVideoPlayOnStreamPort() throws Exception {
		logIn("alice", "secret");
		phone.run("pick 0");
		String screen = phone.run("menu 1");
		// The port is 5000 plus the first free slot, here slot 0.
		assertTrue(screen, screen.startsWith("== VideoPlay\nVideoView plays http://127.0.0.1:5000\n"));
	}

	@Test
	public void tvProgrammeOfMappedChannelOpensProgrammePage() throws Exception {
		logIn("alice", "secret");
		phone.run("pick 6");
		String screen = phone.run("menu 3");
		// Row 6 maps to programme id 13 on a fixed host, not on the typed server address.
		assertTrue(screen, screen.contains("browser: http://203.0.113.27/programme_single.php?id_channel=13\n"));
	}

	@Test
	public void transcodedPlayUsesMPortUntilServerIsFull() throws Exception {
		logIn("alice", "secret");
		phone.run("tap chkTranscode");
		phone.run("pick 0");
		String screen = phone.run("menu 1");
		// With transcoding the slot's mPort is used, 6000 for slot 0.
		assertTrue(screen, screen.startsWith("== VideoPlay\nVideoView plays http://127.0.0.1:6000\n"));
		phone.run("back");
		phone.run("pick 1");
		phone.run("menu 1");
		phone.run("back");
		phone.run("pick 2");
		// A slot stays held for the life of the connection. The first two plays fill the slots and
		// the third finds none, which holds only while the server data gives two slots.
		screen = phone.run("menu 1");
		assertTrue(screen, screen.startsWith("== PlaylistActivity\n"));
		assertTrue(screen, screen.contains("dialog: Cannot start stream\nmessage: Server is full\n"));
	}

	@Test
	public void channelWithoutProgrammeSaysSo() throws Exception {
		logIn("alice", "secret");
		phone.run("pick 0");
		String screen = phone.run("menu 3");
		assertTrue(screen, screen.contains("dialog: TV Programme\nmessage: This station has no available TV programme\n"));
		assertTrue(screen, !screen.contains("browser:"));
	}
}
