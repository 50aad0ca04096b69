/*
 * Serializable holder for one device entry parsed by GetDevices: a numeric id, plus the paired
 * flag, description and address kept as the raw JSON strings.
 */
package com.cynonix.devices;

import java.io.Serializable;

public class Device implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private String paired;
		private String desc;
		private String address;
	 
		public  Device(int id, String paired, String desc, String address) {
			this.id = id;
			this.paired = paired;
			this.desc = desc;
			this.address = address;
		}

		public int getId() {
			return id;
		}
	 
		public String getAddress() {
			return address;
		}
	 
		public String getDesc() {
			return desc;
		}
		
		public String getPaired() {
			return paired;
		}
	}
