/*
 * Checks under Robolectric how DispatchTask and DispatchRunnable act on a range of targets. Each
 * test builds a target and wraps it with a byte code, sometimes with an argument. It then calls
 * run() directly on the test thread and asserts on the target's state. Several checks run the same
 * wrapper twice to show that a second run changes nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.widget.FrameLayout;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.FloatValueHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;

import ads_mobile_sdk.al3;
import ads_mobile_sdk.ax2;
import ads_mobile_sdk.e62;
import ads_mobile_sdk.i44;
import ads_mobile_sdk.lx2;
import ads_mobile_sdk.m24;

@RunWith(RobolectricTestRunner.class)
public class DispatchLibraryCasesTest {

    // Firebase pieces: provide once, lazy set, releaser, non-fatal events.
    @Test
    public void firebaseCases() {
        // A second value given to the same DeferredValue is ignored: the delegate stays the first
        // supplier and the callback is told once.
        DeferredValue deferred = new DeferredValue();
        List<ValueSupplier> told = new ArrayList<>();
        deferred.callback = told::add;
        ValueSupplier first = () -> "a";
        new DispatchTask(deferred, first, (byte) 2).run();
        new DispatchTask(deferred, (ValueSupplier) () -> "b", (byte) 2).run();
        assertSame(first, deferred.delegate);
        assertEquals(1, told.size());

        // While values is null the supplier is kept in pendingSuppliers. Once a set is assigned,
        // the next supplier's value goes straight into it.
        ListHolder set = new ListHolder();
        new DispatchTask(set, (ValueSupplier) () -> "x", (byte) 3).run();
        assertEquals(1, set.pendingSuppliers.size());
        set.values = new HashSet<>();
        new DispatchTask(set, (ValueSupplier) () -> "y", (byte) 3).run();
        assertTrue(set.values.contains("y"));

        // The array lets the lambda count. The releaser must run once even though the wrapped
        // runnable throws, and the exception must still reach the caller, otherwise fail() is hit.
        int[] released = {0};
        try {
            new DispatchTask((ResourceReleaser) () -> released[0]++, (Runnable) () -> {
                throw new IllegalStateException();
            }, (byte) 1).run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(1, released[0]);
        }

        // Without a session id nothing is written, and with id s1 the event carries s1. While the
        // crash session is handling an exception the report is dropped, so the count stays at 1.
        CrashReportController controller = new CrashReportController();
        ExceptionReporter reporter = new ExceptionReporter(controller);
        new DispatchTask(reporter, new Exception("no session")).run();
        assertTrue(controller.eventWriter.events.isEmpty());
        controller.sessionId = "s1";
        new DispatchTask(reporter, new Exception("e")).run();
        assertEquals("s1", controller.eventWriter.events.get(0).sessionId);
        controller.crashHandler = new CrashSession();
        controller.crashHandler.handlingException.set(true);
        new DispatchTask(reporter, new Exception("during crash")).run();
        assertEquals(1, controller.eventWriter.events.size());
    }

    @Test
    public void taskCompletionAndJobSchedule() {
        // The callable's result lands on the holder's task as result. A thrown IOException lands
        // as error instead of escaping run().
        TaskHolder ok = new TaskHolder();
        new DispatchTask((java.util.concurrent.Callable<Object>) () -> 7, ok, (byte) 7).run();
        assertEquals(7, ((TaskSource) ok.task).result);
        TaskHolder bad = new TaskHolder();
        new DispatchTask((java.util.concurrent.Callable<Object>) () -> {
            throw new java.io.IOException("x");
        }, bad, (byte) 7).run();
        assertTrue(((TaskSource) bad.task).error instanceof java.io.IOException);

        // The job is built with DEFAULT, yet the last one scheduled must be HIGHEST. The last
        // entry is read because the shared scheduler list may already hold jobs. The run must also
        // count the latch down.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        InitTask init = new InitTask(new ValueHolder(new Job("cct", Priority.DEFAULT)));
        new DispatchTask(init, latch, (byte) 21).run();
        assertEquals(0, latch.getCount());
        List<Job> jobs = Services.getInstance().scheduler.scheduled;
        assertEquals(Priority.HIGHEST, jobs.get(jobs.size() - 1).priority);
    }

    // Google Mobile Ads stand-ins: a load without fill is measured and fails; containers fill once.
    @Test
    public void adsCases() {
        // The run must throw ErrorException with code 2. It must record NO_FILL as the first code
        // in the list reached through init.a.c.a and leave init.h empty.
        al3 init = new al3(new i44<Object>());
        try {
            new DispatchTask(init, new lx2("1"), (byte) 26).run();
            fail();
        } catch (ErrorException expected) {
            assertEquals(2, expected.code);
        }
        assertEquals(Integer.valueOf(i44.NO_FILL), init.a.c.a.codes.get(0));
        assertNull(init.h.get());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two runs with code 21 must add only one child to the parent; code 99 with "ad" adds the
        // second.
        e62 container = new e62(parent, parent);
        new DispatchRunnable(container, (byte) 21).run();
        new DispatchRunnable(container, (byte) 21).run();
        assertEquals(1, parent.getChildCount());
        new DispatchTask(container, "ad", (byte) 99).run();
        assertEquals(2, parent.getChildCount());

        List<Long> delays = new ArrayList<>();
        int[] runs = {0};
        // The scheduler lambda only records the delay and never runs the task. The test expects
        // 500 as the only delay scheduled and exactly one run in all.
        m24 refresh = new m24((task, delay) -> delays.add(delay), () -> runs[0]++);
        new DispatchRunnable(new ax2(() -> refresh, 500L), (byte) 20).run();
        new DispatchRunnable(new ax2(() -> refresh, 0L), (byte) 20).run();
        assertEquals(List.of(500L), delays);
        assertEquals(1, runs[0]);
    }

    @Test
    public void pendingRunnableAndSnapshot() {
        int[] runs = {0};
        // The count must stay at 1 after the second dispatch of the same PendingRunnable.
        PendingRunnable pending = new PendingRunnable(() -> runs[0]++);
        new DispatchRunnable(pending, (byte) 5).run();
        new DispatchRunnable(pending, (byte) 5).run();
        assertEquals(1, runs[0]);

        List<Map> published = new ArrayList<>();
        CallbackRecord record = new CallbackRecord((session, keys, internal) -> published.add(keys), "s");
        PendingSnapshot snapshot = new PendingSnapshot(record, false);
        // The unchecked cast exposes the state so the test can put a value and set the mark by
        // hand.
        AtomicMarkableReference<SnapshotState> state = (AtomicMarkableReference<SnapshotState>) snapshot.state;
        state.getReference().values.put("k", "v");
        new DispatchRunnable(snapshot, (byte) 17).run();
        // The mark is set only between the first and second dispatch. Exactly one publication is
        // expected over the three dispatches, and the mark must be cleared at the end.
        state.set(state.getReference(), true);
        new DispatchRunnable(snapshot, (byte) 17).run();
        new DispatchRunnable(snapshot, (byte) 17).run();
        assertEquals(1, published.size());
        assertEquals("v", published.get(0).get("k"));
        assertFalse(state.isMarked());
    }

    // A spring frame: the first frame only records the time; a long step settles at the final position,
    // and the animations after one that ends with an end listener are stepped in the same frame.
    @Test
    public void springFrameSettles() {
        FloatValueHolder holder = new FloatValueHolder(0f);
        FloatValueHolder other = new FloatValueHolder(0f);
        FloatPropertyCompat<FloatValueHolder> property = new FloatPropertyCompat<FloatValueHolder>("v") {
            @Override
            public float getValue(FloatValueHolder object) {
                return object.getValue();
            }

            @Override
            public void setValue(FloatValueHolder object, float value) {
                object.setValue(value);
            }
        };
        // Both animations share the property and spring settings, so only their frame times
        // differ.
        FrameAnimation animation = new FrameAnimation(holder, property, new SpringModel(100f, 1500f, 0.5f, 0.75f));
        FrameAnimation running = new FrameAnimation(other, property, new SpringModel(100f, 1500f, 0.5f, 0.75f));
        animation.endListeners.add(new Object());
        // The frame runnable is called directly instead of waiting for a frame callback, so each
        // call is one frame.
        FrameScheduler scheduler = FrameScheduler.instance();
        scheduler.addAnimation(animation, 0);
        scheduler.addAnimation(running, 0);
        scheduler.frameRunnable.run();
        assertEquals(0f, holder.getValue(), 0f);
        // Backdating by 5000 ms gives this animation a long step. The other gets a 16 ms step,
        // about one frame at 60 Hz.
        animation.lastFrameTime = SystemClock.uptimeMillis() - 5000;
        running.lastFrameTime = SystemClock.uptimeMillis() - 16;
        scheduler.frameRunnable.run();
        assertEquals(100f, holder.getValue(), 0f);
        assertFalse(animation.running);
        assertTrue(other.getValue() > 0f && other.getValue() < 100f);
        // Only the still-running animation remains in the list; the settled one has been removed.
        assertEquals(List.of(running), scheduler.animations);
        // Setting endRequested ends the other animation on the next frame, leaving the list empty.
        running.endRequested = true;
        scheduler.frameRunnable.run();
        assertTrue(scheduler.animations.isEmpty());
    }
}
