/*
 * Toggles a ClockElement's output twice per period. Each tick whose time is an exact multiple of
 * the half-period schedules a ToggleStateTask carrying the inverse of the current enabled flag.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.board.controller.AnimationClock.TickListener;
import app.monitor.tasks.ActionQueue;

public class BlinkTimer implements TickListener {
    public final ClockElement owner;
    /**
     * For example, 2 Hz gives 1000000 / 2 / 2 = 250000; the max keeps the interval at least 1
     * above 500 kHz.
     */
    public long interval;

    public BlinkTimer(ClockElement clock) {
        this.owner = clock;
        // Half a period, in microseconds
        this.interval = Math.max(1L, (long) ((1000000.0f / clock.frequency) / 2.0f));
    }

    @Override
    public void onTick(long time) {
        if (((int) (time % this.interval)) == 0) {
            ClockElement clockElement = this.owner;
            ((ActionQueue) ((SelectionController) clockElement.host).host).schedule(new ToggleStateTask(clockElement, !clockElement.enabled));
        }
    }

    @Override
    public float getRate() {
        // Two state changes per period, e.g. 4 per second at 2 Hz.
        return this.owner.frequency * 2.0f;
    }
}
