/*
 * Serializable holder for one playlist entry built by GetStations from the fields id, name,
 * address and live; live is kept as the raw JSON string.
 */
package com.cynonix.playlist;

import java.io.Serializable;

public class Station implements Serializable {

			private static final long serialVersionUID = 1L;
			private int id;
			private String title;
			private String url;
			private String live;
		 
			public  Station(int id, String title, String url, String live) {
				this.id = id;
				this.title = title;
				this.url = url;
				this.live = live;
			}

			public int getId() {
				return id;
			}
		 
			public String getTitle() {
				return title;
			}
		 
			public String getUrl() {
				return url;
			}
			
			public String getLive() {
				return live;
			}
		}
