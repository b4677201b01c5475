/*
 * Wraps CountDownTimer so a count-down can stop and go on: each start() makes a new timer for the
 * time still left, which the ticks keep up to date.
 */
package com.melvinia.fitlab.utils;

import android.os.CountDownTimer;

/**
 * A count-down that can be paused; start() begins it or resumes it where it was paused.
 */
public abstract class CountDownTimerPausable {

	private final long interval;
	private long millisRemaining;
	private CountDownTimer timer;
	/**
	 * True before the first start() so that call runs; a start() while running does nothing.
	 */
	private boolean paused = true;

	public CountDownTimerPausable(long millisInFuture, long interval) {
		this.millisRemaining = millisInFuture;
		this.interval = interval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public void start() {
		if (!paused)
			return;
		paused = false;
		timer = new CountDownTimer(millisRemaining, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Saved only at ticks, so a pause between ticks resumes from the last tick: with
				// interval 1000, a pause 600 ms after the 5000 tick goes on from 5000.
				millisRemaining = millisUntilFinished;
				CountDownTimerPausable.this.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				millisRemaining = 0;
				paused = true;
				CountDownTimerPausable.this.onFinish();
			}
		}.start();
	}

	public void pause() {
		if (timer != null)
			timer.cancel();
		paused = true;
	}

	/**
	 * Like pause, it keeps the time left, so a later start() resumes.
	 */
	public void cancel() {
		pause();
	}

	public boolean isPaused() {
		return paused;
	}
}
