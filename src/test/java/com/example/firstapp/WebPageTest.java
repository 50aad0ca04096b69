/*
 * Checks that button2 fetches a page from the typed address and shows its text.
 */
package com.example.firstapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Phone;

public class WebPageTest extends ServerTest {

	private String openTestPage(String address) throws InterruptedException {
		phone = new Phone();
		phone.run("type edit_message " + address);
		phone.run("tap button2");
		// The wait gives the page's answer a second to reach the screen.
		return phone.run("wait 1");
	}

	@Test
	public void button2ShowsTestPageOfTypedAddress() throws Exception {
		String screen = openTestPage("127.0.0.1:8081");
		assertTrue(screen, screen.startsWith("== AndroidHTTPRequestsActivity\nTextView: TEST page of the stand-in web server\n"));
	}

	@Test
	public void missingPageShowsNothing() throws Exception {
		String screen = openTestPage("127.0.0.1:8081/none");
		// StandInServer answers a missing file with 404 and "Not found", yet the TextView stays
		// empty.
		assertTrue(screen, screen.startsWith("== AndroidHTTPRequestsActivity\nTextView: \n"));
	}
}
