// Stand-in for Firebase common-concurrent's scheduled-future resolver (not served here): schedules work that reports to a completer.
package unnamed;

import java.util.concurrent.ScheduledFuture;

/** Schedules the work; its failures go to the completer. */
public interface ScheduleAction {
    ScheduledFuture schedule(BehaviorHolder completer);
}
