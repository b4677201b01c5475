/*
 * Holds the 128-bit forms of the heart-rate profile's assigned numbers that BleWrapper uses to
 * filter scans, recognise measurements and switch on notifications.
 */
package com.example.hr_collect_data.bt;

import java.util.UUID;

/** The Bluetooth SIG numbers of the heart-rate profile. */
public class BleDefinedUUIDs {

	public static class Service {
		public static final UUID HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	}

	public static class Characteristic {
		public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	}

	public static class Descriptor {
		public static final UUID CHAR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	}
}
