/*
 * Runs AnimationClock on Robolectric's paused main looper with listeners that record each tick.
 * Each test adds listeners with given rates, starts the clock, and checks the period it derives in
 * microseconds, its tick interval in milliseconds and its speed; the first test also checks what
 * stop leaves behind.
 */
package app.board.controller;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnimationClockTest {

	/**
	 * Reports a fixed rate and keeps each time it is ticked with, in arrival order.
	 */
	static class Recorder implements AnimationClock.TickListener {
		final float rate;
		final List<Long> times = new ArrayList<>();

		Recorder(float rate) {
			this.rate = rate;
		}

		@Override
		public void onTick(long time) {
			times.add(time);
		}

		@Override
		public float getRate() {
			return rate;
		}
	}

	@Test
	public void ticksAllListenersAtTheCommonPeriodOfTheirRates() {
		AnimationClock clock = new AnimationClock(new Handler(Looper.getMainLooper()), 1);
		Recorder slow = new Recorder(10);
		Recorder fast = new Recorder(25);
		clock.listeners.add(slow);
		clock.listeners.add(fast);

		clock.start();
		// 100000 us and 40000 us share a 20000 us period: one tick every 20 ms
		assertEquals(20000, clock.period);
		assertEquals(20, clock.intervalMs);

		// Ticks fall at 0, 20 and 40 ms within the 60 ms run, and both listeners get all three
		// because 20000 us divides 100000 and 40000.
		ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
		assertEquals(List.of(0L, 20000L, 40000L), fast.times);
		assertEquals(fast.times, slow.times);

		clock.stop();
		// One more tick still arrives after stop, making four, and none follow over the next 100
		// ms.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(4, fast.times.size());
	}

	@Test
	public void fastRatesTickEvery16MsAndReportTheSlowDown() {
		AnimationClock clock = new AnimationClock(new Handler(Looper.getMainLooper()), 1);
		clock.listeners.add(new Recorder(1000));
		clock.start();
		// A rate of 1000 gives a 1000 us period, 1 ms, below the 16 ms interval floor, so ticks
		// run 16 ms apart and speed reports the factor 16 between them.
		assertEquals(1000, clock.period);
		assertEquals(16, clock.intervalMs);
		assertEquals(16f, clock.speed, 0.001f);
	}
}
