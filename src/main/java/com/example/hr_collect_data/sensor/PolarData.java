/*
 * Pairs one RR value with its time for the RR listener callbacks.
 */
package com.example.hr_collect_data.sensor;

public class PolarData {
	int RR;
	long time;

	public int getRR() {
		return RR;
	}

	public long getTime() {
		return time;
	}

	public PolarData(int rr, long time) {
		super();
		this.RR = rr;
		this.time = time;
	}

}
