package com.example.hr_collect_data.sensor;

import java.util.ArrayList;

/**
 * Packets of a classic Polar band: 0xFE, length, 0xFF - length, sequence (0-15), status, heart
 * rate, then the RR intervals in ms, 16 bits big-endian each. The length counts the whole packet.
 */
public class PolarMessageParser {

	private static final int HEADER = 6;

	private int heartRate;
	private ArrayList<PolarData> serieRR = new ArrayList<PolarData>();

	/** Whether a packet header starts at index i. */
	private static boolean cabeceraEn(byte[] buffer, int i) {
		if (i + HEADER > buffer.length)
			return false;
		int length = buffer[i + 1] & 0xFF;
		return (buffer[i] & 0xFF) == 0xFE
				&& (buffer[i + 2] & 0xFF) == 0xFF - length
				&& length >= HEADER && (length - HEADER) % 2 == 0
				&& (buffer[i + 3] & 0xFF) < 16;
	}

	public boolean isValid(byte[] buffer) {
		return cabeceraEn(buffer, 0);
	}

	/** @return the index of the next header after the first byte, or -1 */
	public int findNextAlignment(byte[] buffer) {
		for (int i = 1; i < buffer.length; i++) {
			if (cabeceraEn(buffer, i))
				return i;
		}
		return -1;
	}

	/**
	 * Reads the packet at the start of buffer.
	 *
	 * @return its length, or -1 when it is not a whole valid packet
	 */
	public int parseBuffer(byte[] buffer) {
		if (!isValid(buffer))
			return -1;
		int length = buffer[1] & 0xFF;
		if (length > buffer.length)
			return -1;
		long time = System.currentTimeMillis();
		ArrayList<PolarData> serie = new ArrayList<PolarData>();
		for (int i = HEADER; i + 1 < length; i += 2) {
			int rr = ((buffer[i] & 0xFF) << 8) | (buffer[i + 1] & 0xFF);
			serie.add(new PolarData(rr, time));
		}
		heartRate = buffer[5] & 0xFF;
		serieRR = serie;
		return length;
	}

	public ArrayList<PolarData> obtenerSerieRR() {
		return serieRR;
	}

	public int getHeartRate() {
		return heartRate;
	}
}
