/*
 * Runs one of several small jobs, chosen by the byte taskId fixed at construction, on a target
 * object and an argument that the chosen branch casts to the types it needs. Most branches forward
 * the argument to a callback, listener or handler held by the target. Others run a runnable with
 * cleanup or with a thread priority, complete a once-only deferred value, persist a non-fatal
 * crash event, update purchase views, or write bytes to a pipe and close it. The longest branch
 * rebuilds the camera list of a LocalService, stores it in shared preferences and reopens the
 * camera when needed. The class keeps no state of its own beyond its three final fields; each
 * branch reads and changes only the objects it is given.
 */
package unnamed;

import ads_mobile_sdk.g44;
import ads_mobile_sdk.i44;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.util.Range;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.AutoFitTextureView;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;
import com.jacksoftw.webcam.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Runnable that performs one of several small tasks, selected by {@link #taskId},
 * on the given target and argument.
 */
public final class DispatchTask implements Runnable {
    /**
     * Picks the branch in run(); values 0 to 27 have their own case, and any other value falls to
     * the default branch, which adds a view to a container.
     */
    public final byte taskId;
    /**
     * Object the chosen branch acts on; it must be of the type that branch casts it to, or run()
     * throws ClassCastException.
     */
    public final Object target;
    /**
     * Second input of the branch, such as the value to deliver, the runnable to execute or the
     * view to attach; some branches accept null here.
     */
    public final Object argument;

    /**
     * Fixes taskId at 5, so run() persists the exception as a non-fatal event through the
     * reporter's controller.
     */
    public DispatchTask(ExceptionReporter reporter, Exception exception) {
        taskId = 5;
        this.target = reporter;
        this.argument = exception;
    }

    /**
     * Nothing checks here that target and argument fit the branch for taskId; a mismatch shows up
     * only when run() casts them.
     */
    public DispatchTask(Object target, Object argument, byte taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        boolean extendedList;
        MainActivity mainActivity;
        Object argument = this.argument;
        Object target = this.target;
        switch (this.taskId) {
            // Hands the event to the handler on the calling thread.
            case 0:
                ((ResultHandler) target).handle((Event) argument);
                return;
            case 1:
                ResourceReleaser releaser = (ResourceReleaser) target;
                Runnable runnable = (Runnable) argument;
                // The finally block calls release() whether the runnable returns or throws; an
                // exception from the runnable still leaves run() after the release.
                try {
                    runnable.run();
                    return;
                } finally {
                    releaser.release();
                }
            case 2:
                DeferredValue deferredValue = (DeferredValue) target;
                ValueSupplier supplier = (ValueSupplier) argument;
                // A supplier can be provided only while delegate is still UNSET. Reading the
                // pending callback, clearing it and installing the supplier happen together under
                // the deferredValue lock.
                if (deferredValue.delegate == DeferredValue.UNSET) {
                    ValueCallback pendingCallback;
                    synchronized (deferredValue) {
                        pendingCallback = deferredValue.callback;
                        deferredValue.callback = null;
                        deferredValue.delegate = supplier;
                    }
                    // The callback taken out under the lock is called after the lock is released,
                    // with the newly installed supplier.
                    pendingCallback.onProvided(supplier);
                } else {
                    // A later call only logs; the supplier installed first stays in place.
                    Logger.error("provide() can be called only once.");
                }
                return;
            case 3:
                ListHolder listHolder = (ListHolder) target;
                ValueSupplier pendingSupplier = (ValueSupplier) argument;
                // Under the holder's lock: while values is still null the supplier is queued in
                // pendingSuppliers for later, and once values exists the supplier is resolved at
                // once with get() and its result appended.
                synchronized (listHolder) {
                    if (listHolder.values == null) {
                        listHolder.pendingSuppliers.add(pendingSupplier);
                    } else {
                        listHolder.values.add(pendingSupplier.get());
                    }
                }
                return;
            case 4:
                ((CrashReportController) target).updateFlag((String) argument, Boolean.FALSE);
                return;
            case 5:
                ExceptionReporter reporter = (ExceptionReporter) target;
                Exception exception = (Exception) argument;
                // The event is written with no custom keys.
                Map keys = Collections.EMPTY_MAP;
                CrashReportController controller = reporter.controller;
                Thread currentThread = Thread.currentThread();
                // getClass() throws NullPointerException here if the reporter has no controller,
                // before any time is read.
                controller.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                CrashSession crashSession = controller.crashHandler;
                // Non-fatal events are not written while a crash is being handled
                if (crashSession == null || !crashSession.handlingException.get()) {
                    // Integer division drops the milliseconds, so 12,345 ms becomes 12 s.
                    long timestampSeconds = currentTimeMillis / 1000;
                    String sessionId = controller.currentSessionId();
                    // Without an open session only a warning is logged and nothing is persisted.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                        return;
                    }
                    NonFatalEvent nonFatalEvent = new NonFatalEvent(sessionId, timestampSeconds, keys);
                    EventWriter eventWriter = controller.eventWriter;
                    String message = "Persisting non-fatal event for session ".concat(sessionId);
                    // The message is always built, but it is logged only when verbose logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", message, null);
                    }
                    // Persists the exception with the calling thread, the type "error" and the
                    // event built above.
                    eventWriter.persistEvent(exception, currentThread, "error", nonFatalEvent, false);
                }
                return;
            case 6:
                ThreadConfig threadConfig = (ThreadConfig) target;
                Runnable priorityRunnable = (Runnable) argument;
                // Priority and, when one is set, the StrictMode policy are applied to the current
                // thread before the runnable runs. Nothing restores them afterwards, so they stay
                // on the thread.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                priorityRunnable.run();
                return;
            case 7:
                Callable callable = (Callable) target;
                // The task held by the argument is cast to TaskSource and used through its
                // TaskCompletion type.
                TaskCompletion completion = (TaskSource) ((TaskHolder) argument).task;
                // Any Exception thrown by call() is passed to setError instead of leaving run();
                // errors that are not exceptions still propagate.
                try {
                    completion.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    completion.setError(e);
                    return;
                }
            case 8:
                // Passes the wrapper's stored result, cast to OperationResult, to the listener.
                ResultWrapper wrapper = (ResultWrapper) target;
                ((ResultListener) argument).accept((OperationResult) wrapper.result);
                return;
            case 9:
                ((MessageDispatcher) target).dispatch((Message) argument);
                return;
            case 10:
                ((ResultConsumer) target).accept((OperationResult) argument);
                return;
            case 11:
                FileReadTask fileReadTask = (FileReadTask) target;
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) argument;
                ValueHolder readHolder = fileReadTask.holder;
                ResultCallback callback = fileReadTask.callback;
                // The callback is attached to the holder before the read starts, so both the
                // success path and each failure path below report to the attached callback.
                readHolder.attach(callback);
                String text;
                try {
                    // Reads the whole descriptor into a string; the false argument is passed
                    // through to FileReader unchanged.
                    text = FileReader.readString(assetFileDescriptor, false);
                } catch (IOException | UnsupportedOperationException e) {
                    String failure = "Retrieving result failed: " + e.getMessage();
                    callback.onError(new FailureResult(failure, (byte) 0));
                    return;
                } catch (ReadException e) {
                    // A ReadException is reported as an ErrorResult that carries its message when
                    // it has one, and with no message otherwise. On each handled path exactly one
                    // callback method runs.
                    if (e.getMessage() != null) {
                        String readMessage = e.getMessage();
                        callback.onError(new ErrorResult(readMessage, (byte) 0));
                        return;
                    }
                    callback.onError(new ErrorResult((byte) 0));
                    return;
                }
                callback.onResult(text);
                return;
            case 12:
                ((Context) target).unbindService((BoundServiceConnection) argument);
                return;
            case 13:
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                // The false argument tells JobScheduler that the job does not need to be
                // rescheduled.
                jobService.jobFinished(jobParameters, false);
                return;
            case 14:
                LocalService service = (LocalService) target;
                MainActivity activity = (MainActivity) argument;
                // Stores the activity even when it is null, which drops the service's reference to
                // the previous one.
                service.activity = activity;
                if (activity != null && service.cameraDevice != null) {
                    // The UI action with code 2 is posted only when there is both an activity and
                    // an open camera device.
                    activity.runOnUiThread(new ActivityUiAction(activity, (byte) 2));
                }
                return;
            case 15:
                LocalService previewService = (LocalService) target;
                AutoFitTextureView textureView = (AutoFitTextureView) argument;
                // Passing the current view again does nothing. A null view stops the stream; a new
                // view is taken into a restart of the stream on an open camera (under cameraLock).
                if (textureView != previewService.previewView) {
                    // The encoder thread is joined while previewView still refers to the old view,
                    // and only then is the field cleared.
                    if (textureView == null) previewService.joinEncoderThread();
                    previewService.previewView = textureView;
                    if (textureView != null) {
                        previewService.restartStream();
                    }
                }
                return;
            case 16:
                LocalService cameraService = (LocalService) target;
                SharedPreferences preferences = (SharedPreferences) argument;
                // The old index is kept so the code further down can tell whether the selection
                // changed, which decides both the reopen and the reset of manual settings.
                int previousIndex = cameraService.cameraIndex;
                // The saved index is parsed from a string preference and defaults to "0" when none
                // is stored; a non-numeric value throws NumberFormatException.
                cameraService.cameraIndex = Integer.parseInt(preferences.getString("prefCameraIdx", "0"));
                // The list is rebuilt from scratch on every run.
                // A camera still opening reads the list on its own thread until its encoder runs (it
                // holds cameraLock until then), so a second start waits for it before emptying the list.
                try {
                    // Waits up to 7000 ms for cameraLock and releases it at once. If the lock is
                    // not free in time, or the wait is interrupted, the list is rebuilt anyway.
                    if (cameraService.cameraLock.tryAcquire(7000, java.util.concurrent.TimeUnit.MILLISECONDS))
                        cameraService.cameraLock.release();
                } catch (InterruptedException ignored) {
                }
                cameraService.cameraList = new ArrayList<>();
                try {
                    // Any exception thrown inside this loop ends the listing, and the entries
                    // added so far are kept.
                    String[] cameraIdList = cameraService.cameraManager.getCameraIdList();
                    for (String cameraId : cameraIdList) {
                        CameraCharacteristics characteristics;
                        try {
                            // A camera whose characteristics cannot be read is left out; an access
                            // failure is also recorded in Crashlytics before moving on.
                            characteristics = cameraService.cameraManager.getCameraCharacteristics(cameraId);
                        } catch (IllegalArgumentException e) {
                            continue;
                        } catch (CameraAccessException e) {
                            FirebaseCrashlytics.getInstance().recordException(new Exception("S594"));
                            continue;
                        }
                        Integer lensFacing = (Integer) characteristics.get(CameraCharacteristics.LENS_FACING);
                        // Labels number cameras from one, so id "0" becomes "#1 [". This relies on
                        // numeric camera ids: Integer.parseInt throws on any other id, which the
                        // outer catch for Exception handles.
                        String prefix = "#" + (Integer.parseInt(cameraId) + 1) + " [";
                        String facing;
                        if (lensFacing != null) {
                            // A missing LENS_FACING value, or one outside front, back and
                            // external, gives "Unknown".
                            facing = lensFacing.intValue() == CameraMetadata.LENS_FACING_FRONT ? "Front" : lensFacing.intValue() == CameraMetadata.LENS_FACING_BACK ? "Back" : lensFacing.intValue() == CameraMetadata.LENS_FACING_EXTERNAL ? "External" : "Unknown";
                        } else {
                            facing = "Unknown";
                        }
                        int[] capabilities = (int[]) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        boolean depthOutput = LocalService.containsValue(capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT);
                        boolean backwardCompatible = LocalService.containsValue(capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE);
                        // Depth-only cameras are not listed
                        if (depthOutput && !backwardCompatible) {
                            continue;
                        }
                        // The logical camera is listed with physical id "-1", as in "#1 [Back]".
                        cameraService.cameraList.add(new CameraInfo(cameraId, "-1", prefix + facing + "]"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            LocalService.containsValue(capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA);
                            // Physical ids are read only on API 28 and later; for a camera that is
                            // not a logical multi-camera the set is empty, so no sub-entries are
                            // made.
                            Set<String> physicalCameraIds = characteristics.getPhysicalCameraIds();
                            float[] focalLengths = (float[]) characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                            ArrayList<Range<Float>> focalRanges = new ArrayList<>();
                            ArrayList<CameraInfo> physicalEntries = new ArrayList<>();
                            // Counts only the sub-entries actually added. For example, camera "0"
                            // with new physical ids "2" and "3" gives "#1.1 [Back]" and "#1.2
                            // [Back]".
                            int physicalNumber = 1;
                            physicalLoop:
                            for (String physicalId : physicalCameraIds) {
                                CameraCharacteristics physicalCharacteristics = cameraService.cameraManager.getCameraCharacteristics(physicalId);
                                int[] physicalCapabilities = (int[]) physicalCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                                // Physical cameras without the backward-compatible capability are
                                // skipped.
                                if (!LocalService.containsValue(physicalCapabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE)) {
                                    continue;
                                }
                                boolean logicalDepthOutput = LocalService.containsValue(capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT);
                                boolean logicalBackwardCompatible = LocalService.containsValue(capabilities, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE);
                                if (logicalDepthOutput && !logicalBackwardCompatible) {
                                    continue;
                                }
                                float[] physicalFocalLengths = (float[]) physicalCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                                if (physicalFocalLengths != null) {
                                    // The range spans the smallest and largest focal length of the
                                    // physical camera, so {4.2, 6.0} gives [4.2, 6.0], and a
                                    // single length L gives [L, L].
                                    float minFocalLength = Float.POSITIVE_INFINITY;
                                    for (float focalLength : physicalFocalLengths) {
                                        minFocalLength = Math.min(minFocalLength, focalLength);
                                    }
                                    float maxFocalLength = Float.NEGATIVE_INFINITY;
                                    for (float focalLength : physicalFocalLengths) {
                                        maxFocalLength = Math.max(maxFocalLength, focalLength);
                                    }
                                    Range<Float> range = new Range<>(minFocalLength, maxFocalLength);
                                    // A physical camera whose focal range is already listed is skipped
                                    for (Range<Float> listedRange : focalRanges) {
                                        if (Objects.equals(listedRange.getLower(), range.getLower())
                                                && Objects.equals(listedRange.getUpper(), range.getUpper())) {
                                            continue physicalLoop;
                                        }
                                    }
                                    // Only new ranges are recorded. A physical camera with no
                                    // focal-length data records no range and is never dropped by
                                    // the range check.
                                    focalRanges.add(range);
                                }
                                // A physical id that is also in the public id list already has its
                                // own top-level entry, so it gets no sub-entry and does not
                                // advance the counter.
                                boolean alreadyListed = false;
                                for (String listedId : cameraIdList) {
                                    if (listedId.equals(physicalId)) {
                                        alreadyListed = true;
                                        break;
                                    }
                                }
                                if (!alreadyListed) {
                                    String physicalPrefix = "#" + (Integer.parseInt(cameraId) + 1) + "." + physicalNumber + " [";
                                    physicalEntries.add(new CameraInfo(cameraId, physicalId, physicalPrefix + facing + "]"));
                                    physicalNumber++;
                                }
                            }
                            // Sub-entries are added only in extended mode and only when more than
                            // one survived, so a single physical entry is dropped.
                            if (MainActivity.extendedCameraList && physicalEntries.size() > 1) {
                                cameraService.cameraList.addAll(physicalEntries);
                            }
                        }
                    }
                } catch (CameraAccessException e) {
                    // An access failure shows a short toast, and the list keeps whatever was added
                    // before it.
                    Toast.makeText(cameraService, "Can not access camera", Toast.LENGTH_SHORT).show();
                } catch (AssertionError e) {
                    ErrorLog.report("S638", FirebaseCrashlytics.getInstance());
                } catch (Exception e) {
                    ErrorLog.report("S641", FirebaseCrashlytics.getInstance());
                }
                // The "No camera" placeholder is appended in extended mode or when nothing was
                // listed, so the list is never empty after this point.
                if (MainActivity.extendedCameraList || cameraService.cameraList.isEmpty()) {
                    cameraService.cameraList.add(new CameraInfo("-1", "-1", "No camera"));
                }
                // A saved index beyond the list is removed from preferences and reset to 0. For
                // example, index 3 with two entries falls back to 0.
                if (cameraService.cameraIndex >= cameraService.cameraList.size()) {
                    cameraService.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(cameraService), Context.MODE_PRIVATE).edit().remove("prefCameraIdx").apply();
                    cameraService.cameraIndex = 0;
                }
                ArrayList<CameraInfo> entries = cameraService.cameraList;
                SharedPreferences cameraPreferences = cameraService.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(cameraService), Context.MODE_PRIVATE);
                // Entries are joined with "/" using each entry's string form, and the trailing
                // separator is removed, so "A/B/" becomes "A/B".
                StringBuilder builder = new StringBuilder();
                for (CameraInfo entry : entries) {
                    builder.append(entry);
                    builder.append("/");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                SharedPreferences.Editor editor = cameraPreferences.edit();
                editor.putString("cameraList", String.valueOf(builder));
                editor.apply();
                // The camera is reopened unless a device is already open and the selection did not
                // change.
                boolean reopenCamera = true;
                if (cameraService.cameraDevice != null && previousIndex == cameraService.cameraIndex) {
                    reopenCamera = false;
                }
                if (reopenCamera) {
                    cameraService.closeCameraSafely();
                    // Manual focus, white balance, ISO, exposure and the request builder are reset
                    // only when the index changed. Reopening the same index with no open device
                    // keeps them.
                    if (previousIndex != cameraService.cameraIndex) {
                        cameraService.manualFocus = false;
                        cameraService.focusDistance = null;
                        cameraService.manualWhiteBalance = false;
                        cameraService.manualIso = false;
                        cameraService.exposureTime = null;
                        cameraService.isoValue = null;
                        cameraService.colorTemperature = 3500;
                        cameraService.exposureCompensation = 0;
                        cameraService.requestBuilder = null;
                    }
                    // Opens the camera for the new index after the old one has been closed.
                    cameraService.openSelectedCamera();
                    return;
                }
                return;
            case 17:
                LocalService audioService = (LocalService) target;
                AudioDeviceInfo deviceInfo = (AudioDeviceInfo) argument;
                // A message naming the audio device is shown only in mic mode 2 and only while an
                // activity is attached.
                if (LocalService.micMode == 2) {
                    mainActivity = audioService.activity;
                    if (mainActivity != null) {
                        mainActivity.showMessage(0, deviceInfo.getProductName() + " used for audio recording");
                    }
                }
                return;
            case 18:
                MainActivity purchaseActivity = (MainActivity) target;
                extendedList = MainActivity.extendedCameraList;
                // Fills the status text with the purchase failure message and then shows it; 0 is
                // View.VISIBLE.
                purchaseActivity.purchaseStatusText.setText(purchaseActivity.getResources().getString(R.string.pro_purchase_failed, new Object[]{((ProPurchase) argument).message}));
                purchaseActivity.purchaseStatusText.setVisibility(0);
                return;
            case 19:
                MainActivity priceActivity = (MainActivity) target;
                ProPrice proPrice = (ProPrice) argument;
                extendedList = MainActivity.extendedCameraList;
                // A price fills and shows the price text; a null price instead hides the pro
                // button, since 8 is View.GONE.
                if (proPrice != null) {
                    String formattedPrice = proPrice.formattedPrice;
                    TextView textView = (TextView) priceActivity.findViewById(R.id.proPrice);
                    textView.setText(priceActivity.getResources().getString(R.string.pro_price, new Object[]{formattedPrice}));
                    textView.setVisibility(0);
                    return;
                }
                priceActivity.proButton.setVisibility(8);
                return;
            case 20:
                ((RequestLoader) target).load((AdRequest) argument, MoreExecutors.directExecutor());
                return;
            case 21:
                InitTask initTask = (InitTask) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                try {
                    ValueHolder jobHolder = initTask.jobHolder;
                    Priority priority = Priority.HIGHEST;
                    // The job from the holder is copied with the highest priority and scheduled
                    // with 1 as the second argument.
                    Job job = ((Job) jobHolder.value).withPriority(priority);
                    Services.getInstance().scheduler.schedule(job, 1);
                } catch (Exception ignored) {
                }
                // countDown runs after success and after any swallowed Exception, so a thread
                // waiting on the latch is released either way.
                countDownLatch.countDown();
                return;
            case 22:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 23:
                byte[] data = (byte[]) target;
                ParcelFileDescriptor.AutoCloseOutputStream outputStream = (ParcelFileDescriptor.AutoCloseOutputStream) argument;
                try {
                    // The bytes are written and flushed. An I/O failure is only logged, and the
                    // finally block closes the stream in every case so the reading side reaches
                    // end of stream.
                    outputStream.write(data);
                    outputStream.flush();
                } catch (IOException e) {
                    Log.e("JavaScriptEngineUtils", "Writing to outputStream failed", e);
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                return;
            case 24:
                ((ads_mobile_sdk.ra) target).onSuccess((ResultPayload) argument);
                return;
            case 25:
                ((ResultSink) target).deliver((ResultPayload) argument);
                return;
            case 26:
                ads_mobile_sdk.al3 adTask = (ads_mobile_sdk.al3) target;
                ads_mobile_sdk.lx2 adRequestArgs = (ads_mobile_sdk.lx2) argument;
                i44 adSession = adTask.a;
                adSession.getClass();
                ads_mobile_sdk.ka adMetrics = adSession.c;
                // The elapsed milliseconds since this start time are passed along with code 3000
                // on success, with the exception's own code for g44, or with 4010 for any other
                // exception.
                long startTime = System.currentTimeMillis();
                try {
                    adSession.a(adSession.a(adRequestArgs));
                    adMetrics.a.a(3000, System.currentTimeMillis() - startTime, null, null);
                    new ResultFuture().complete(Boolean.TRUE);
                } catch (g44 e) {
                    adMetrics.a(e.a, System.currentTimeMillis() - startTime, e);
                    // Each failure is rethrown as ErrorException(2), so run() ends with that
                    // exception and the string set below is not written.
                    throw new ErrorException(2);
                } catch (Exception e) {
                    adMetrics.a(4010, System.currentTimeMillis() - startTime, e);
                    throw new ErrorException(2);
                }
                // Reached only after the calls above succeed.
                adTask.h.set("2.996215036." + adRequestArgs.a.y());
                return;
            case 27:
                Integer threadPriority = (Integer) target;
                Runnable task = (Runnable) argument;
                // Sets the priority of the current thread before running the task; it is not
                // restored afterwards.
                android.os.Process.setThreadPriority(threadPriority.intValue());
                task.run();
                return;
            default:
                // Every taskId that has no case of its own, including negative values, arrives
                // here.
                ads_mobile_sdk.e62 adContainer = (ads_mobile_sdk.e62) target;
                String content = (String) argument;
                // Nothing is added once the flag is set or the parent has no context. The child
                // fills the parent (MATCH_PARENT both ways) and is populated before being
                // attached.
                synchronized (adContainer) {
                    if (!adContainer.d.get()) {
                        FrameLayout parentLayout = adContainer.c;
                        Context context = parentLayout.getContext();
                        if (context != null) {
                            FrameLayout childLayout = new FrameLayout(context);
                            childLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            Results.show(context, childLayout, content);
                            parentLayout.addView(childLayout);
                        }
                    }
                }
                return;
        }
    }
}
