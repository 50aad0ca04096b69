/*
 * Serializable holder of a play list: the stations, and the user they belong to, which nothing
 * here reads back.
 */
package com.cynonix.playlist;

import java.io.Serializable;
import java.util.List;

public class Library implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user;
	private List<Station> stations;

	public Library(String user, List<Station> stations) {
		this.user = user;
		this.stations = stations;
	}

	public List<Station> getStations() {
		return stations;
	}
}
