/*
 * Holds the arguments for one periodic schedule and submits them when schedule is called with a
 * BehaviorHolder, returning the service's ScheduledFuture. Mode 0 uses fixed-rate scheduling and
 * wraps the command as a type-0 ScheduledRunnable. Every other mode uses fixed-delay scheduling
 * with a type-2 wrapper. Both paths pass initialDelay, period and unit unchanged.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduleRequest implements ScheduleAction {
    public final byte mode;

    public final long initialDelay;
    public final ScheduledExecutorHolder executor;
    public final Runnable command;
    public final long period;
    public final TimeUnit unit;

    public ScheduleRequest(final ScheduledExecutorHolder executor, final Runnable command, final long initialDelay, final long period, final TimeUnit unit, final byte mode) {
        this.mode = mode;
        this.executor = executor;
        this.command = command;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }

    @Override
    public final ScheduledFuture schedule(final BehaviorHolder behaviorHolder) {
        switch (this.mode) {
            default: {
                return this.executor.service.scheduleWithFixedDelay(new ScheduledRunnable(this.executor, this.command, behaviorHolder, (byte) 2), this.initialDelay, this.period, this.unit);
            }
            case 0: {
                return this.executor.service.scheduleAtFixedRate(new ScheduledRunnable(this.executor, this.command, behaviorHolder, (byte) 0), this.initialDelay, this.period, this.unit);
            }
        }
    }
}
