/*
 * Checks the launcher screen and that starting the app starts ServerService; it needs no
 * StandInServer, so it does not extend ServerTest.
 */
package com.example.firstapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsAddressFieldAndButtonsAndStartsServerService() {
		String screen = new Phone().screen();
		assertTrue(screen, screen.startsWith("== MainActivity\nedit_message: \nbutton1: Stream\nbutton2: Send HTTP request\n"));
		assertTrue(screen, screen.contains("service started: com.cynonix.server.ServerService\n"));
	}
}
