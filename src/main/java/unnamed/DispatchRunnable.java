/*
 * Runs one deferred action, picked by the type byte fixed at construction, against an untyped
 * target that each case casts to the class it expects. The actions include recreating an activity,
 * stepping spring animations frame by frame, refreshing menus and layouts, loading an emoji font,
 * and registering for network and app-op changes. Cases 1 and 20 feed back into this class: case 1
 * reposts the scheduler's own frame runnable while animations remain, and case 20 creates a
 * type-24 instance for delayed work. A target of the wrong class for the chosen case fails with
 * ClassCastException when run.
 */
package unnamed;

import ads_mobile_sdk.ax2;
import ads_mobile_sdk.e62;
import ads_mobile_sdk.gd2;
import ads_mobile_sdk.k44;
import ads_mobile_sdk.l44;
import ads_mobile_sdk.m24;
import ads_mobile_sdk.ra;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPresenter;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.os.TraceCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;
import com.jacksoftw.webcam.R;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

// Runs one of several small tasks on its target, selected by type.
public final class DispatchRunnable implements Runnable
{
    /**
     * Selects the case in run(). Values outside 0 to 24, including negative bytes, reach the
     * default case.
     */
    public final byte type;

    /**
     * Object the action works on. Each case casts it to the class that case needs.
     */
    public final Object target;

    public DispatchRunnable(final Object target, final byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final Activity activity = (Activity) this.target;
                // A finishing activity is left alone, so nothing is registered or recreated.
                if (activity.isFinishing()) {
                    return;
                }
                final Handler mainHandler = ActivityCompatStatics.mainHandler;
                final Method relaunchMethod = ActivityCompatStatics.relaunchMethod;
                final int sdkInt = Build.VERSION.SDK_INT;
                // From API 28 the platform recreate is used directly, with no reflection.
                if (sdkInt >= Build.VERSION_CODES.P) {
                    activity.recreate();
                    return;
                }
                // The reflective path needs one of the two stop methods to have resolved. On API
                // 26 and 27 it also needs the relaunch method. Otherwise control drops to the
                // plain recreate at the end.
                if ((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1 || relaunchMethod != null)
                        && (ActivityCompatStatics.performStopMethod != null || ActivityCompatStatics.legacyPerformStopMethod != null)) {
                    try {
                        // Token and main-thread object come from reflected fields. A null for
                        // either skips to the plain recreate.
                        final Object token = ActivityCompatStatics.tokenField.get(activity);
                        if (token != null) {
                            final Object activityThread = ActivityCompatStatics.mainThreadField.get(activity);
                            if (activityThread != null) {
                                final Application application = activity.getApplication();
                                // The callbacks are registered before recreation starts. The
                                // type-1 ActivityRunnable carries them and the token, and runs
                                // later on mainHandler.
                                final ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks(activity);
                                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                mainHandler.post(new ActivityRunnable(lifecycleCallbacks, token, (byte) 1));
                                boolean useRelaunch;
                                // Only API 26 and 27 take the reflective relaunch. Other levels
                                // that reach here call recreate.
                                if (sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) {
                                    useRelaunch = false;
                                }
                                else {
                                    useRelaunch = true;
                                }
                                try {
                                    if (useRelaunch) {
                                        // Arguments are passed by position to the reflected
                                        // method: the token, then nulls, zero and false flags.
                                        relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                    }
                                    else {
                                        activity.recreate();
                                    }
                                }
                                finally {
                                    // The finally posts the type-2 DeferredRecreate with the
                                    // application and callbacks even when relaunch or recreate
                                    // throws. That exception then reaches the outer catch, and
                                    // recreate runs once more below.
                                    mainHandler.post(new DeferredRecreate(application, lifecycleCallbacks, (byte) 2));
                                }
                                return;
                            }
                        }
                    }
                    catch (final Throwable ignored) {
                        // fall back to a plain recreate below
                    }
                }
                activity.recreate();
                return;
            }
            case 1: {
                // The target's dispatcher owner is the scheduler whose list is walked. The first
                // clock read is the frame timestamp; the second is used only for start-delay
                // checks.
                final FrameScheduler frameScheduler = (FrameScheduler) ((FrameScheduler) this.target).callbackDispatcher.owner;
                final long uptimeMillis = SystemClock.uptimeMillis();
                final ArrayList animations = frameScheduler.animations;
                final long frameTime = SystemClock.uptimeMillis();
                for (int i = 0; i < animations.size(); ++i) {
                    final FrameAnimation frameAnimation = (FrameAnimation) animations.get(i);
                    if (frameAnimation != null) {
                        final SimpleArrayMap<Object, Long> delays = frameScheduler.delayedStartTimes;
                        // An animation with a recorded start time is skipped until that time is
                        // strictly before frameTime. Its entry is then removed, so later frames
                        // skip the check.
                        final Long startTime = delays.get(frameAnimation);
                        if (startTime != null) {
                            if (startTime >= frameTime) {
                                continue;
                            }
                            delays.remove(frameAnimation);
                        }
                        final long lastFrameTime = frameAnimation.lastFrameTime;
                        // On its first frame an animation only records the timestamp and applies
                        // its current value. Stepping begins on the next frame.
                        if (lastFrameTime == 0L) {
                            frameAnimation.lastFrameTime = uptimeMillis;
                            frameAnimation.applyValue(frameAnimation.value);
                        }
                        else {
                            frameAnimation.lastFrameTime = uptimeMillis;
                            final float durationScale = FrameScheduler.instance().durationScale;
                            // Elapsed time is divided by the duration scale: 16 ms at scale 0.5
                            // gives deltaT 32. Scale 0 uses Integer.MAX_VALUE, so the spring takes
                            // one very large step.
                            final long deltaT = (durationScale == 0.0f) ? Integer.MAX_VALUE : (long) ((uptimeMillis - lastFrameTime) / durationScale);
                            final boolean endRequested = frameAnimation.endRequested;
                            final float pendingPosition = frameAnimation.pendingPosition;
                            boolean finished = false;
                            if (!endRequested) {
                                final SpringModel spring = frameAnimation.spring;
                                final float value = frameAnimation.value;
                                final float velocity = frameAnimation.velocity;
                                // Float.MAX_VALUE means no pending target. With one, the step is
                                // split: the first half uses the current final position; the
                                // pending position is then installed and cleared; the second half
                                // starts from the intermediate value and velocity. deltaT 33 gives
                                // two halves of 16, so integer division drops 1 ms.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    final long halfDeltaT = deltaT / 2L;
                                    final SpringResult firstHalf = spring.update(value, velocity, halfDeltaT);
                                    final SpringModel pendingSpring = frameAnimation.spring;
                                    pendingSpring.finalPosition = frameAnimation.pendingPosition;
                                    frameAnimation.pendingPosition = Float.MAX_VALUE;
                                    final SpringResult secondHalf = pendingSpring.update(firstHalf.value, firstHalf.velocity, halfDeltaT);
                                    frameAnimation.value = secondHalf.value;
                                    frameAnimation.velocity = secondHalf.velocity;
                                }
                                else {
                                    final SpringResult result = spring.update(value, velocity, deltaT);
                                    frameAnimation.value = result.value;
                                    frameAnimation.velocity = result.velocity;
                                }
                                // The value is clamped into the finite float range before the rest
                                // test.
                                frameAnimation.value = Math.min(frameAnimation.value = Math.max(frameAnimation.value, -Float.MAX_VALUE), Float.MAX_VALUE);
                                final float speed = Math.abs(frameAnimation.velocity);
                                final SpringModel currentSpring = frameAnimation.spring;
                                // The animation settles only when speed and distance to
                                // finalPosition are both under their thresholds. It then snaps
                                // exactly to the target with zero velocity.
                                if (speed < currentSpring.velocityThreshold && Math.abs(frameAnimation.value - (float) currentSpring.finalPosition) < currentSpring.valueThreshold) {
                                    frameAnimation.value = (float) frameAnimation.spring.finalPosition;
                                    frameAnimation.velocity = 0.0f;
                                    finished = true;
                                }
                            }
                            else {
                                // An end request first applies any pending position, then jumps to
                                // the final position and clears the request.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    frameAnimation.spring.finalPosition = pendingPosition;
                                    frameAnimation.pendingPosition = Float.MAX_VALUE;
                                }
                                frameAnimation.value = (float) frameAnimation.spring.finalPosition;
                                frameAnimation.velocity = 0.0f;
                                frameAnimation.endRequested = false;
                                finished = true;
                            }
                            // The clamped value is stored and applied on every stepped frame,
                            // finished or not.
                            frameAnimation.applyValue(frameAnimation.value = Math.max(frameAnimation.value = Math.min(frameAnimation.value, Float.MAX_VALUE), -Float.MAX_VALUE));
                            if (finished) {
                                final ArrayList endListeners = frameAnimation.endListeners;
                                frameAnimation.running = false;
                                // Cleanup uses the singleton scheduler. The slot is set to null
                                // rather than removed, so indexes in the loop still running stay
                                // valid. listDirty defers compaction until after the loop.
                                final FrameScheduler instance = FrameScheduler.instance();
                                instance.delayedStartTimes.remove(frameAnimation);
                                final ArrayList scheduled = instance.animations;
                                final int index = scheduled.indexOf(frameAnimation);
                                if (index >= 0) {
                                    scheduled.set(index, null);
                                    instance.listDirty = true;
                                }
                                // Resetting lastFrameTime makes a later restart take the
                                // first-frame path again.
                                frameAnimation.lastFrameTime = 0L;
                                // Each non-null end listener is null-checked via getClass and
                                // triggers Flusher.flush. Null entries are then removed back to
                                // front, so a removal never shifts an entry not yet visited.
                                for (int listenerIndex = 0; listenerIndex < endListeners.size(); ++listenerIndex) {
                                    if (endListeners.get(listenerIndex) != null) {
                                        endListeners.get(listenerIndex).getClass();
                                        Flusher.flush();
                                    }
                                }
                                for (int listenerIndex = endListeners.size() - 1; listenerIndex >= 0; --listenerIndex) {
                                    if (endListeners.get(listenerIndex) == null) {
                                        endListeners.remove(listenerIndex);
                                    }
                                }
                            }
                        }
                    }
                }
                // After the walk, the slots nulled above are removed, back to front.
                if (frameScheduler.listDirty) {
                    for (int index = animations.size() - 1; index >= 0; --index) {
                        if (animations.get(index) == null) {
                            animations.remove(index);
                        }
                    }
                    // When no animations are left on API 33 or later, the duration-scale listener
                    // is unregistered and dropped.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        final DurationScaleHolder scaleHolder = frameScheduler.durationScaleHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleHolder.listener);
                        scaleHolder.listener = null;
                    }
                    frameScheduler.listDirty = false;
                }
                // While any animation remains, the scheduler's own frame runnable is posted for
                // the next Choreographer frame. An empty list ends the cycle.
                if (animations.size() > 0) {
                    final ReflectUtil provider = frameScheduler.frameCallbackProvider;
                    final DispatchRunnable frameRunnable = frameScheduler.frameRunnable;
                    ((Choreographer) provider.choreographer).postFrameCallback(new FrameCallbackBridge(frameRunnable));
                    return;
                }
                return;
            }
            case 2: {
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            }
            case 3: {
                ((MenuPresenter) this.target).updateMenuView(true);
                return;
            }
            case 4: {
                ((Activity) this.target).invalidateOptionsMenu();
                return;
            }
            case 5: {
                final PendingRunnable pendingRunnable = (PendingRunnable) this.target;
                final Runnable pending = pendingRunnable.pending;
                // The pending runnable runs once and is then cleared. If it throws, the field
                // keeps it.
                if (pending != null) {
                    pending.run();
                    pendingRunnable.pending = null;
                    return;
                }
                return;
            }
            case 6: {
                MenuUpdater.update((MenuUpdater) this.target);
                return;
            }
            case 7: {
                final PopupHolder popupHolder = (PopupHolder) this.target;
                final boolean showing = popupHolder.autoCompleteView.isPopupShowing();
                // updatePopupState runs while popupShowing still holds the earlier value. The new
                // state is stored only afterwards.
                popupHolder.updatePopupState(showing);
                popupHolder.popupShowing = showing;
                return;
            }
            case 8: {
                final FontLoader loader = (FontLoader) this.target;
                // A loader whose callback is already null returns before any fetch.
                synchronized (loader.lock) {
                    if (loader.loaderCallback == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    final FontInfo fontInfo = loader.fetchFont();
                    final int resultCode = fontInfo.getResultCode();
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any result code other than OK, including unavailable, becomes a
                    // RuntimeException and is reported through onFailed below.
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    final EglHolder metadataRepo;
                    try {
                        // Each Trace section begun in this block is ended on both the success and
                        // the throwing path, so sections stay paired.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        final Context context = loader.context;
                        final FontInfo[] fonts = { fontInfo };
                        TraceCompat.beginSection("TypefaceCompat.createFromFontInfo");
                        final Typeface typeface;
                        try {
                            typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, Typeface.NORMAL);
                        }
                        finally {
                            Trace.endSection();
                        }
                        final MappedByteBuffer buffer = FontFileReader.mmap(loader.context, fontInfo.getUri());
                        // Both the typeface and the mapped font file are required; a missing one
                        // fails the load.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new EglHolder(typeface, MetadataParser.parse(buffer));
                        }
                        catch (final Throwable thrown) {
                            Trace.endSection();
                            throw thrown;
                        }
                        Trace.endSection();
                    }
                    catch (final Throwable thrown) {
                        Trace.endSection();
                        throw thrown;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock, so a callback cleared during the
                    // fetch receives nothing. release runs after delivery on both success and
                    // failure.
                    synchronized (loader.lock) {
                        final FontCallback callback = loader.loaderCallback;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    loader.release();
                    return;
                }
                catch (final Throwable thrown) {
                    failure = thrown;
                }
                synchronized (loader.lock) {
                    final FontCallback callback = loader.loaderCallback;
                    if (callback != null) {
                        callback.onFailed(failure);
                    }
                }
                loader.release();
                return;
            }
            case 9: {
                ((ViewHolderBinder) this.target).getClass();
                return;
            }
            case 10: {
                ((Refresher) this.target).refresh();
                return;
            }
            case 11: {
                final LocalService service = (LocalService) ((ConnectivityHolder) this.target).owner;
                // Native work is stopped and started again only when serviceActive and
                // nativeStarted are set and sendingVideo is clear.
                if (service.serviceActive && service.nativeStarted && !LocalService.sendingVideo) {
                    LocalService.stopNative(service);
                    LocalService.startNative(service, service);
                    return;
                }
                return;
            }
            case 12: {
                final MainActivity mainActivity = (MainActivity) ((ActivityHolder) this.target).activity;
                ((LinearLayout) mainActivity.findViewById(R.id.adText)).setVisibility(0);
                ((Button) mainActivity.findViewById(R.id.adTextButton)).setEnabled(true);
                final View viewById = (TextView) mainActivity.findViewById(R.id.proLeftText);
                if (viewById != null) {
                    viewById.setVisibility(0);
                }
                return;
            }
            case 13: {
                ((Refresher) this.target).refresh();
                return;
            }
            case 14: {
                final LifecycleObserverHolder lifecycleObserverHolder = (LifecycleObserverHolder) this.target;
                final LifecycleRegistry registry = lifecycleObserverHolder.registry;
                // ON_PAUSE is sent when resumedCount is 0. ON_STOP follows only when startedCount
                // is 0 and a pause was sent. Example: resumedCount 0 and startedCount 1 sends only
                // ON_PAUSE.
                if (lifecycleObserverHolder.resumedCount == 0) {
                    lifecycleObserverHolder.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleObserverHolder.startedCount == 0 && lifecycleObserverHolder.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleObserverHolder.stopSent = true;
                }
                return;
            }
            case 15: {
                final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) ((BehaviorHolder) this.target).value;
                return;
            }
            case 16: {
                final TextInputLayout textInputLayout = (TextInputLayout) this.target;
                textInputLayout.getEditText().requestLayout();
                return;
            }
            case 17: {
                final PendingSnapshot pendingSnapshot = (PendingSnapshot) this.target;
                ((AtomicReference) pendingSnapshot.pendingTask).set(null);
                Map valuesCopy = null;
                // Values are copied only when the state reference is marked. The snapshot's own
                // lock is taken inside this object's lock for the copy. The mark is then cleared
                // and the same reference kept.
                synchronized (pendingSnapshot) {
                    if (((AtomicMarkableReference) pendingSnapshot.state).isMarked()) {
                        final SnapshotState snapshotState = (SnapshotState) ((AtomicMarkableReference) pendingSnapshot.state).getReference();
                        synchronized (snapshotState) {
                            valuesCopy = Collections.unmodifiableMap(new HashMap<>(snapshotState.values));
                        }
                        final AtomicMarkableReference stateReference = (AtomicMarkableReference) pendingSnapshot.state;
                        stateReference.set((SnapshotState) stateReference.getReference(), false);
                    }
                }
                // Publishing happens outside both locks, passes an unmodifiable copy, and runs
                // only when a marked snapshot was found.
                if (valuesCopy != null) {
                    final CallbackRecord callbackRecord = (CallbackRecord) pendingSnapshot.record;
                    ((EventSink) callbackRecord.sink).publish((String) callbackRecord.sessionId, valuesCopy, pendingSnapshot.internal);
                    return;
                }
                return;
            }
            case 18: {
                ((ra) this.target).onSuccess(new StatusResult((byte) 28));
                return;
            }
            case 19: {
                final EglHolder eglHolder = (EglHolder) this.target;
                ((Executor) eglHolder.executor).execute(new TaskRunnable(eglHolder, (byte) 18));
                return;
            }
            case 20: {
                final ax2 delayedTask = (ax2) this.target;
                // A positive delay e schedules a type-24 DispatchRunnable on scheduler.e, which
                // later calls a(). Zero or negative calls a() at once.
                final m24 scheduler = (m24) delayedTask.a.get();
                final long delay = delayedTask.e;
                if (delay > 0L) {
                    scheduler.e.a(new DispatchRunnable(scheduler, (byte) 24), delay);
                    return;
                }
                scheduler.a();
                return;
            }
            case 21: {
                final e62 container = (e62) this.target;
                // Runs under the container's lock. Nothing happens when d is set or b has no
                // context.
                synchronized (container) {
                    if (!container.d.get()) {
                        final Context context = container.b.getContext();
                        if (context != null) {
                            View placeholder = container.e;
                            // The placeholder is created once and reused, with full width and zero
                            // height.
                            if (placeholder == null) {
                                placeholder = new View(context);
                                placeholder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
                                container.e = placeholder;
                            }
                            // It is added to b only when b is not already its parent, so repeated
                            // runs don't add it twice.
                            if (!container.b.equals(placeholder.getParent())) {
                                container.b.addView(container.e);
                            }
                        }
                        return;
                    }
                }
                return;
            }
            case 22: {
                final gd2 networkWatcher = (gd2) this.target;
                final ConnectivityHolder networkCallback = new ConnectivityHolder(networkWatcher, (byte) 3);
                try {
                    // Any failure is swallowed, including the NullPointerException from the
                    // getClass check on a missing service.
                    final Object systemService = networkWatcher.a.getSystemService("connectivity");
                    systemService.getClass();
                    ((ConnectivityManager) systemService).registerDefaultNetworkCallback(networkCallback);
                }
                catch (final Throwable ignored) {
                }
                return;
            }
            case 23: {
                final l44 opWatcher = (l44) this.target;
                final k44 onOpActiveChangedListener = new k44(opWatcher);
                try {
                    // Failures are swallowed here too. The watch uses l44.h and c with a new k44
                    // listener.
                    final Object systemService = opWatcher.b.getSystemService("appops");
                    systemService.getClass();
                    ((AppOpsManager) systemService).startWatchingActive(l44.h, opWatcher.c, onOpActiveChangedListener);
                }
                catch (final Throwable ignored) {
                }
                return;
            }
            case 24: {
                ((m24) this.target).a();
                return;
            }
            default: {
                ((HttpURLConnection) this.target).disconnect();
                return;
            }
        }
    }
}
