/*
 * Drives periodic callbacks for a set of listeners on an Android Handler. updateTiming turns each
 * listener's rate into a period in microseconds, reduces them to a common period, and from that
 * derives a tick interval of at least 16 ms. When the period changes while running, it reposts the
 * ticker. The ticker notifies every listener and reschedules itself while running. While paused it
 * only polls every 1500 ms.
 */
package app.board.controller;

import android.os.Handler;

import java.util.ArrayList;

public class AnimationClock {
	public Handler handler;
	public boolean running;
	public boolean paused;
	public long startTime;
	public long tick;
	public int intervalMs;
	public ArrayList<TickListener> listeners = new ArrayList<>();
	public float speed = 1.0f;
	public long period;
	public int multiplier;

	public Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (paused) {
				if (running) {
					handler.postDelayed(this, 1500);
				}
			} else {
				for (TickListener listener : listeners) {
					// Each listener receives the tick count times the common period, so the time
					// grows by one period per tick.
					listener.onTick(tick * period);
				}
				tick++;

				if (running) {
					handler.postDelayed(this, intervalMs);
				}
			}
		}
	};

	public AnimationClock(Handler handler, int multiplier) {
		this.handler = handler;
		this.multiplier = multiplier;
	}

	public void start() {
		if (running) {
			return;
		}

		running = true;

		// With no listeners, no timing is computed and no tick is posted.
		if (!listeners.isEmpty()) {
			updateTiming();
		}
	}

	public void stop() {
		running = false;
		period = 0;
		tick = 0;
		speed = 1.0f;
	}

	public interface TickListener {
		void onTick(long time);
		float getRate();
	}

	public final void updateTiming() {
		float lastPeriod = period;
		long minPeriod = 0;

		// reset
		period = 0;
		tick = 0;

		// common period of all listeners (gcd by subtraction)
		for (TickListener listener : listeners) {
			long segments = minPeriod;
			// Example: with multiplier 1, rates 2 and 5 give 500000 and 200000; the subtraction
			// loop reduces them to 100000 µs, which is 100 ms.
			long currentPeriod = (long) (1000000.0f / (listener.getRate() * multiplier));
			if (segments != 0) {
				if (currentPeriod == 0) {
					currentPeriod = segments;
				} else {
					while (segments != currentPeriod) {
						if (segments > currentPeriod) {
							segments -= currentPeriod;
						} else {
							currentPeriod -= segments;
						}
					}
				}
			}
			minPeriod = currentPeriod;
		}

		period = minPeriod;

		// ms = us / 1000
		float millis = (float) minPeriod / 1000.0f;

		// tick no faster than every 16 ms
		intervalMs = (int) millis;
		// Example: a 10000 µs period gives 10 ms, clamped to 16, so speed becomes 1.6.
		if (intervalMs < 16) {
			intervalMs = 16;
		}

		// track scaling factor
		speed = intervalMs / millis;

		// restart at (possibly) new rate
		if (lastPeriod != minPeriod && running) {
			// Removing the pending ticker first keeps a single chain of ticks running.
			handler.removeCallbacks(ticker);
			handler.postDelayed(ticker, intervalMs);
		}
	}
}
