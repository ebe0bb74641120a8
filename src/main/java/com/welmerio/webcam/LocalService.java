/*
 * Runs a camera-streaming service. It works out which video modes the encoder and the selected
 * camera can both handle, opens that camera with Camera2, and feeds its frames into a MediaCodec
 * encoder surface. Static wrappers pass encoded data and camera readings on to the private native
 * methods. Control arrives from the bound activity and from the callbacks in the JNI Callbacks
 * region; most of it is posted as tasks to the stream thread, while Camera2 results arrive on the
 * camera thread. The single-permit cameraLock serialises camera open, close and encoder restarts,
 * and the byte field state moves from IDLE through OPENING to STREAMING under stateLock. onCreate
 * builds threads, native state, the mode list and the NSD registration; onStartCommand goes
 * foreground and starts native streaming; onDestroy undoes these in order.
 */
package com.welmerio.webcam;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jacksoftw.webcam.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import unnamed.IntMessageTask;
import unnamed.ByteMessageTask;
import unnamed.SensorDataTask;
import unnamed.TapFocusTask;
import unnamed.CapabilityMatcher;
import unnamed.LooperHandler;
import unnamed.FocusTask;
import unnamed.StatusTask;
import unnamed.SizeComparator;
import unnamed.NsdRegistrationListener;
import unnamed.ForegroundServiceHelper;
import unnamed.CaptureCallback;
import unnamed.BatteryReceiver;
import unnamed.EglHolder;
import unnamed.CameraStateCallback;
import unnamed.DispatchTask;
import unnamed.SessionStateCallback;
import unnamed.EncoderCallback;
import unnamed.EncoderThread;
import unnamed.ConnectivityHolder;
import unnamed.ErrorLog;
import unnamed.CameraRanges;
import unnamed.LocalBinder;
import unnamed.CameraInfo;
import unnamed.VideoMode;
import unnamed.PrefsName;
import unnamed.ActivityUiTask;
import unnamed.NotificationBuilder;
import unnamed.ActivityUiAction;

/**
 * Most fields are public and carry no synchronisation of their own; only state has a dedicated
 * lock, stateLock, shared by getState and setState.
 */
public class LocalService extends Service {

    // region Fields

    // Service lifecycle
    public boolean serviceActive;
    /**
     * Loaded from the first_connection preference in onCreate; this class never writes that
     * preference.
     */
    public boolean firstConnection;

    // Connectivity and network
    public ConnectivityManager connectivityManager;
    /**
     * Registered in onCreate for Wi-Fi or cellular networks and unregistered in onDestroy; the
     * same instance has to be passed to both calls.
     */
    public final ConnectivityHolder networkCallback = new ConnectivityHolder(this, (byte) 0);
    public AudioManager audioManager;
    public NsdManager nsdManager;
    /**
     * Holds the NSD registration made in onCreate; onDestroy passes it to unregisterService and
     * then clears it.
     */
    public NsdRegistrationListener registrationListener;

    // Camera hardware state
    public CameraManager cameraManager;
    /**
     * Null means no camera is open, which restartStream and createSession check; closeCameraSafely
     * and openSelectedCamera close and clear it.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /**
     * Characteristics of the selected entry, looked up by physicalId when that is not "-1" and by
     * cameraId otherwise; configureSizes and openSelectedCamera both reload it, and most camera
     * methods read it without a null check.
     */
    public CameraCharacteristics characteristics;
    /**
     * One permit that guards opening and closing the camera and restarting the encoder; onCreate
     * replaces this instance with a fresh Semaphore(1) before any camera work.
     */
    public Semaphore cameraLock = new Semaphore(1);
    /**
     * Static, so the ranges of the last opened camera are shared by every instance;
     * openSelectedCamera resets them before reading a new camera.
     */
    public static final CameraRanges cameraRanges = new CameraRanges();
    public static final SparseIntArray sensorRotations = new SparseIntArray();
    /**
     * Selectable entries. An entry whose cameraId is "-1" is the camera-off choice, which runs the
     * encoder without opening a device; a physicalId of "-1" means the logical camera is used
     * directly.
     */
    public ArrayList<CameraInfo> cameraList;
    /**
     * Index into cameraList; selectCamera saves it as a string under prefCameraIdx.
     */
    public int cameraIndex;
    public Handler cameraHandler;
    public HandlerThread cameraThread;
    public final CameraStateCallback cameraStateCallback = new CameraStateCallback(this);
    // Identity color correction matrix
    public final ColorSpaceTransform colorTransform;

    // Stream state machine
    public static final int STREAMSTATE_IDLE = 0;
    public static final int STREAMSTATE_OPENING = 1;
    public static final int STREAMSTATE_STREAMING = 2;
    /**
     * getState and setState synchronise on this object, so a write on one thread is seen by reads
     * on the others.
     */
    public final Object stateLock = new Object();
    /**
     * Held as a byte; setState casts its int argument down to byte.
     */
    public byte state = STREAMSTATE_IDLE;

    // Encoding
    public MediaCodec encoder;
    /**
     * Non-null from startEncoder until joinEncoderThread clears it; startEncoder records an
     * exception if it finds one still set.
     */
    public EncoderThread encoderThread;
    /**
     * Wraps the encoder's input surface for EGL rendering; releaseResources destroys its display,
     * context and surface.
     */
    public EglHolder eglHolder;
    public HandlerThread streamThread;
    public Handler streamHandler;
    public Bitmap watermark;
    /**
     * 640x640 bitmap of the camera-off icon, drawn once in onCreate.
     */
    public Bitmap cameraOffImage;
    public long timeStamp;
    /**
     * Camera stream size that startEncoder picks with chooseSize from requestedSize; it also
     * selects which entries count in the fps search.
     */
    public Size previewSize = new Size(1280, 720);
    /**
     * Size the encoder is configured with, and the target that previewSize is chosen for; both
     * start at 1280x720.
     */
    public Size requestedSize = new Size(1280, 720);
    /**
     * Preview buffer size: a size with previewSize's aspect whose width is closest to the preview
     * view's and at most 1280, or else previewSize itself. It stays null until startEncoder runs,
     * and createSession refuses to run without it.
     */
    public Size outputSize;
    /**
     * Encoder frame rate, set in startEncoder to the smaller of maxFps and the best rate listed
     * for previewSize.
     */
    public int fps = 30;
    public int maxFps = 30;
    /**
     * Starts at 1e9/30 ns, about 33,333,333; startEncoder replaces it with the camera's minimum
     * frame duration plus its stall duration.
     */
    public long frameDurationNs = 33333333L;
    public String mimeType = "video/avc";
    /**
     * Three parallel arrays of equal length, one mode per index, filled by configureSizes and sent
     * to native.
     */
    public int[] sizeWidths;
    public int[] sizeHeights;
    public int[] sizeFps;
    /**
     * Static, filled once per process in onCreate.
     */
    public static ArrayList<VideoMode> videoModes;
    /**
     * Set by computeRotation; it can be negative, anywhere from -359 to 359.
     */
    public int displayRotation;
    /**
     * While true, createSession adds the encoder surface, onUnbind keeps the service streaming,
     * and selectCamera ignores a reselect of the current index; onCreate resets it to false.
     */
    public static boolean sendingVideo;
    /**
     * Guards nativeStart in onStartCommand; onUnbind and onDestroy clear it after nativeStop.
     */
    public boolean nativeStarted;
    /**
     * Set for a real camera when startEncoder starts the encoder thread; startEncoder polls it,
     * and releaseResources clears it.
     */
    public boolean cameraOpening;
    /**
     * Sent to native as control 13 by reportBatteryState.
     */
    public int batteryState;

    // Camera settings
    public CaptureRequest.Builder requestBuilder;
    public boolean flashAvailable;
    /**
     * Adds torch mode in createSession; openSelectedCamera clears it when the camera has no flash.
     */
    public boolean flashOn;
    /**
     * Static key into sensorRotations, one of the Surface.ROTATION_ constants; it starts at
     * ROTATION_90.
     */
    public static int screenRotation = Surface.ROTATION_90;
    /**
     * True when the camera lists CONTROL_AE_MODE_OFF; only then can createSession keep a previous
     * manual AE mode.
     */
    public boolean aeModeAvailable;
    public boolean manualWhiteBalance;
    public boolean manualIso;
    public Integer isoValue;
    /**
     * Manual exposure time in nanoseconds, or null; isoValue above is likewise null when unset.
     */
    public Long exposureTime;
    public boolean manualFocus;
    /**
     * Manual focus distance in diopters, used when manualFocus is set.
     */
    public Float focusDistance;
    /**
     * Kelvin value used for manual white balance; it defaults to 3500 and selectCamera resets it
     * to that.
     */
    public int colorTemperature = 3500;
    public boolean aeLocked;
    /**
     * AE compensation in steps of cameraRanges.exposureCompensationStep.
     */
    public int exposureCompensation;
    /**
     * 1 pins the mic state so setMic ignores calls, 2 means on and 3 means off; the field is
     * static and shared.
     */
    public static int micMode = 2;
    public boolean torchRequested;
    /**
     * Zoom level from 0 to 100, mapped by configureZoomRatio.
     */
    public int zoomPercent;
    /** Set by a tap on the preview (TapFocusTask), cleared when it is unlocked. */
    public boolean focusAreaSet;
    /** The stream (and preview) is mirrored once more than the lens implies (flip button, control 3). */
    public boolean flipped;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Audio
    public int bluetoothDeviceId;
    /**
     * True between onUnbind and the next onRebind or onStartCommand. While it is true,
     * openSelectedCamera opens a real camera only if video is being sent, and selectCamera does
     * nothing. bluetoothDeviceId above is the first Bluetooth SCO input found in onStartCommand,
     * or 0 if none.
     */
    public boolean inBackground;

    // UI and activity
    public MainActivity activity;
    public BatteryReceiver batteryReceiver;
    public FirebaseAnalytics analytics;
    /**
     * Returned from every onBind.
     */
    public final LocalBinder binder = new LocalBinder(this);

    // Preview
    public AutoFitTextureView previewView;
    /**
     * Both surfaces are owned here: createSession releases an old Surface before wrapping a new
     * one, and releaseResources releases both.
     */
    public Surface previewSurface;
    public Surface encoderSurface;

    // endregion

    public LocalService() {
        // colorTransform is the 3x3 identity matrix written row by row as rationals, with 1/1 on
        // the diagonal and 0/1 elsewhere.
        Rational zero = new Rational(0, 1);
        Rational one = new Rational(1, 1);
        this.colorTransform = new ColorSpaceTransform(new Rational[]{one, zero, zero, zero, one, zero,
                zero, zero, one});
    }

    // region Native Accessors

    public static RggbChannelVector kelvinToGains(int kelvin) {
        // Maps a colour temperature to RGB with a piecewise log/power fit, then uses the result as
        // channel gains. kelvin is expected to be positive. At 3500 K, temperature is 35: r = 255, g ≈
        // 192.5 and b ≈ 140.8, which normalise to 1.0, 0.755 and 0.552.
        float temperature = kelvin / 100f;
        float r, g, b;

        // Up to 6600 K red is saturated and green follows a log curve. Above that, red and green
        // fall along power curves and blue saturates.
        if (temperature <= 66) {
            r = 255;
            g = (float) (99.4708025861 * Math.log(temperature) - 161.1195681661);
            // Below 1900 K blue is forced to 0 before log(temperature - 10) is evaluated, so that log
            // never sees a value of 9 or less.
            b = temperature >= 66 ? 255 : temperature <= 19 ? 0 : (float) (138.5177312231 * Math.log(temperature - 10) - 305.0447927307);
        } else {
            // Example at 10000 K: temperature is 100, so temperature - 60 is 40; 40^-0.1332 ≈
            // 0.612 gives r ≈ 201.7, and 40^-0.0755 ≈ 0.757 gives g ≈ 218.1.
            r = (float) (329.698727446 * Math.pow(temperature - 60, -0.1332047592));
            g = (float) (288.1221695283 * Math.pow(temperature - 60, -0.0755148492));
            b = 255;
        }

        // Each channel is clamped to 0..255 before scaling to 0..1, so fit values outside that
        // range saturate instead of going negative or above 1.
        r = Math.max(0, Math.min(255, r)) / 255f;
        g = Math.max(0, Math.min(255, g)) / 255f;
        b = Math.max(0, Math.min(255, b)) / 255f;

        // Red and blue are doubled, and green fills both green slots; at 3500 K the vector is
        // about (2.0, 0.755, 0.755, 1.104).
        return new RggbChannelVector(r * 2f, g, g, b * 2f);
    }

    /**
     * These static wrappers let code outside this class reach the private native methods; each
     * passes its arguments unchanged to the matching native call on the given service.
     */
    public static void sendExposureBiasInfo(LocalService service, float stepEv, float biasEv, float minEv, float maxEv) {
        service.nativeExpBiasInfo(stepEv, biasEv, minEv, maxEv);
    }

    public static void sendExposureTimeInfo(LocalService service, float exposureTimeS, float minS, float maxS, boolean manual) {
        service.nativeExpTimeInfo(exposureTimeS, minS, maxS, manual);
    }

    public static void sendFocusDistance(LocalService service, int focusModeIdx, float focusRatio) {
        service.nativeFocusDistance(focusModeIdx, focusRatio);
    }

    public static void sendIsoInfo(LocalService service, int iso, int minIso, int maxIso, boolean manual) {
        service.nativeIsoInfo(iso, minIso, maxIso, manual);
    }

    /**
     * nativeSend's boolean result is discarded here.
     */
    public static void sendFrame(LocalService service, ByteBuffer buffer, int offset, int size, double timestampS) {
        service.nativeSend(buffer, offset, size, timestampS);
    }

    /**
     * Calls nativeStart on service with target as its argument, the same call onStartCommand makes
     * with this for both.
     */
    public static void startNative(LocalService service, LocalService target) {
        service.nativeStart(target);
    }

    public static void stopNative(LocalService service) {
        service.nativeStop();
    }

    public static void sendWhiteBalanceInfo(LocalService service, int kelvin, int minKelvin, int maxKelvin, boolean manual) {
        service.nativeWBInfo(kelvin, minKelvin, maxKelvin, manual);
    }

    /**
     * Returns whatever the native side reports; this class itself never calls it.
     */
    public static boolean waitForVideoAck(LocalService service) {
        return service.nativeWaitForVideoAck();
    }

    public static double getTimeStamp() {
        return nativeGetTimeStamp();
    }

    /**
     * Battery state goes out as control 13, and only for pro users.
     */
    public final void reportBatteryState() {
        if (MainActivity.isPro) {
            this.nativeCamButton(13, this.batteryState);
        }
    }

    public final void reportFlashEnable() {
        // Control 2 gets 2 when the camera has no flash, otherwise 1 for on and 0 for off.
        if (MainActivity.isPro)
            this.nativeCamButton(2, this.flashAvailable ? (this.flashOn ? 1 : 0) : 2);
    }

    public final void reportAeLock() {
        if (MainActivity.isPro)
            this.nativeCamButton(1, this.aeLocked ? 1 : 0);
    }

    public final void reportZoom(int zoomLevel) {
        // zoomLevel is sent unchanged; reportCameraList passes zoomPercent.
        if (MainActivity.isPro) {
            this.nativeCamButton(4, zoomLevel);
        }
    }

    public final void reportFlip() {
        if (MainActivity.isPro) {
            this.nativeCamButton(3, this.flipped ? 1 : 0);
        }
    }

    // endregion

    // region Native JNI Methods

    private native boolean nativeWaitForVideoAck();

    private native boolean nativeSend(ByteBuffer buffer, int offset, int size, double timestampS);

    private native void nativeCamButton(int control, int value);

    /**
     * Takes three parallel arrays of equal length; configureSizes always passes false as the flag.
     */
    private native void nativeSetSizes(boolean flag, int[] widths, int[] heights, int[] fps);

    private native void nativeWBInfo(int kelvin, int minKelvin, int maxKelvin, boolean manual);

    /**
     * Called once in onCreate with the persisted id split into two longs, the display name and
     * MainActivity.appSignatureHash.
     */
    private native void nativeInitialize(long id0, long id1, String deviceName, String signature);

    private native void nativeSetCameraList(String[] names, int index);

    private native void nativeStart(LocalService service);

    private native void nativeStop();

    private native void nativeIsoInfo(int iso, int minIso, int maxIso, boolean manual);

    private native void nativeSetMic(int deviceId);

    private native void nativeFocusDistance(int mode, float ratio);

    private static native double nativeGetTimeStamp();

    /**
     * onStartCommand passes the stored passcode for pro users and an empty string for everyone
     * else.
     */
    private native void nativeSetPasscode(String passcode);

    private native void nativeSetGain(int gain);

    private native void nativeExpTimeInfo(float exposureTimeS, float minS, float maxS, boolean manual);

    /**
     * Called last in onDestroy, after both handler threads have been joined.
     */
    private native void nativeDestroy();

    private native void nativeExpBiasInfo(float stepEv, float biasEv, float minEv, float maxEv);

    // endregion

    // region Static Initialization

    static {
        // The library has to be loaded before any native method is called, so it is loaded when
        // the class initialises.
        java.lang.System.loadLibrary("native-lib");
        // Each display rotation maps to degrees. computeRotation looks up screenRotation here.
        LocalService.sensorRotations.append(Surface.ROTATION_0, 90);
        // Maps each display rotation to degrees: ROTATION_0 to 90, ROTATION_90 to 0, ROTATION_180
        // to 270 and ROTATION_270 to 180.
        LocalService.sensorRotations.append(Surface.ROTATION_90, 0);
        LocalService.sensorRotations.append(Surface.ROTATION_180, 270);
        LocalService.sensorRotations.append(Surface.ROTATION_270, 180);
    }

    // endregion

    // region Static Utility Methods

    public static boolean containsValue(int[] array, int value) {
        // A null array counts as not containing the value.
        boolean contains = false;
        if (array != null) {
            for (int v : array) {
                if (v == value) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static void sleepMs(int ms) {
        try {
            // An interrupt ends the sleep early and is swallowed; since Thread.sleep clears the
            // interrupt flag when it throws, the caller cannot see that an interrupt happened.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    // endregion

    // region Instance Getters and Setters

    public final int getState() {
        // Reads under stateLock so that a value set on another thread is visible here.
        synchronized (this.stateLock) {
            return this.state;
        }
    }

    public final synchronized void setState(int newState) {
        // Synchronises on the service and also on stateLock; getState shares only the stateLock
        // monitor.
        synchronized (this.stateLock) {
            this.state = (byte) newState;
        }
    }

    // endregion

    // region Preview and Rendering

    public final void closeCameraSafely() {
        // The UI is told before this thread waits on cameraLock, so it is updated even if the wait
        // times out.
        if (this.activity != null)
            this.activity.runOnUiThread(new ActivityUiTask(this.activity, false, (byte) 0));
        try {
            // Waits up to 7 s for the permit; on timeout an exception is recorded and stopSelf is
            // called without touching cameraDevice.
            if (this.cameraLock.tryAcquire(7000, TimeUnit.MILLISECONDS)) {
                // The encoder thread is stopped first (state goes to IDLE, then a wait of up to 15
                // s), and only then is the device closed.
                this.joinEncoderThread();
                if (this.cameraDevice != null) {
                    this.cameraDevice.close();
                    this.cameraDevice = null;
                }
                // This method gives the permit back itself, so no lock is held on return.
                this.cameraLock.release();
                return;
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception("S909"));
            this.stopSelf();
        } catch (InterruptedException e) {
            ErrorLog.report("S938", FirebaseCrashlytics.getInstance());
        }
    }

    public static float aspectDistance(Size first, Size second) {
        // Compares width/height ratios while ignoring orientation: the result is the smaller of
        // the gap to the other ratio and the gap to its inverse. For 1280x720 against 720x1280,
        // 1.778 against 0.5625 differs by 1.216, but against 1/0.5625 = 1.778 it differs by 0, so
        // the result is 0. Callers treat 0.01 or less as the same aspect.
        float firstRatio = (float) first.getWidth() / first.getHeight();
        float secondRatio = (float) second.getWidth() / second.getHeight();
        return Math.min(Math.abs(firstRatio - secondRatio), Math.abs(firstRatio - 1f / secondRatio));
    }

    public final void joinEncoderThread() {
        // State drops to IDLE before the join.
        this.setState(STREAMSTATE_IDLE);
        if (this.encoderThread != null) {
            try {
                // Waits at most 15 s. encoderThread is cleared afterwards whether or not the
                // thread ended, and an exception is recorded if the thread is still alive or the
                // field was already cleared.
                this.encoderThread.join(15000);
                if (this.encoderThread == null || this.encoderThread.isAlive()) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("S2027"));
                }
            } catch (InterruptedException e) {
                ErrorLog.report("S2033", FirebaseCrashlytics.getInstance());
            }
            this.encoderThread = null;
            return;
        }
    }

    public final void updateRepeatingRequest() {
        // Does nothing unless a session exists and state is STREAMING; a later createSession
        // builds a new request from the stored fields instead.
        if (this.captureSession == null || this.getState() != STREAMSTATE_STREAMING) {
            return;
        }
        try {
            // Each call replaces the repeating request, with a fresh CaptureCallback whose results
            // arrive on the camera thread.
            this.captureSession.setRepeatingRequest(this.requestBuilder.build(),
                    new CaptureCallback(this), this.cameraHandler);
        } catch (Exception e) {
            ErrorLog.report("S371", FirebaseCrashlytics.getInstance());
        }
    }

    public final void applyManualExposure(Integer iso, Long exposureNs) {
        Range<Integer> isoRange = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        // ISO is clamped into the sensor's range, so a range of 100..3200 turns 6400 into 3200; a
        // null value or a missing range leaves the builder's setting as it was. Exposure time is
        // handled the same way.
        if (iso != null && isoRange != null) {
            int clampedIso = Math.min(Math.max(iso, isoRange.getLower()), isoRange.getUpper());
            this.requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, clampedIso);
        }
        Range<Long> exposureRange = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (exposureNs != null && exposureRange != null) {
            long clampedExposureNs = Math.min(Math.max(exposureNs, exposureRange.getLower()), exposureRange.getUpper());
            this.requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, clampedExposureNs);
        }
        // The frame duration never drops below one frame period at fps, so fps must not be zero.
        // At fps 30 that floor is 1e9/30 = 33,333,333 ns, and a stored frameDurationNs of
        // 16,666,666 is raised to it.
        long minFrameDurationNs = 1000000000L / this.fps;
        this.requestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, Math.max(this.frameDurationNs, minFrameDurationNs));
    }

    public final boolean hasAfMode(int targetMode) {
        boolean has = false;
        // A camera that lists no AF modes counts as having none; characteristics must already be
        // loaded.
        int[] availableModes = this.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (availableModes != null) {
            for (int mode : availableModes) {
                if (mode == targetMode) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    public final void configureZoomRatio(int zoomLevel) {
        // On Android 11 and later, when the camera reports a zoom ratio range, a level from 0 to
        // 100 maps linearly onto it: a range of 0.6..10 at level 50 gives 9.4 × 0.5 + 0.6 = 5.3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Range<Float> zoomRange = this.characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            if (zoomRange != null) {
                float minZoom = zoomRange.getLower();
                float maxZoom = zoomRange.getUpper();
                float zoomRatio = (maxZoom - minZoom) * zoomLevel / 100f + minZoom;
                this.requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio);
                return;
            }
        }
        try {
            // Otherwise zoom is a centred crop of the active array.
            Rect activeArray = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            Float maxDigitalZoom = this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (activeArray != null && maxDigitalZoom != null) {
                // The level maps onto 1..maxDigitalZoom and is then clamped, so levels outside
                // 0..100 still give a valid factor.
                float zoomFactor = (maxDigitalZoom - 1f) * zoomLevel / 100f + 1f;
                if (zoomFactor < 1f) {
                    zoomFactor = 1f;
                } else if (zoomFactor > maxDigitalZoom) {
                    zoomFactor = maxDigitalZoom;
                }
                float scaleFactor = 1f / zoomFactor;
                // Example: an active array of 4000x3000, a maximum zoom of 4 and level 50 give
                // factor 2.5 and scale 0.4, so the window is 1600x1200 and the crop is (1200, 900,
                // 2800, 2100). The crop is measured from the array's own origin.
                int xDiff = activeArray.width() - Math.round(activeArray.width() * scaleFactor);
                int yDiff = activeArray.height() - Math.round(activeArray.height() * scaleFactor);
                Rect cropArea = new Rect(xDiff / 2, yDiff / 2,
                        activeArray.width() - xDiff / 2,
                        activeArray.height() - yDiff / 2);
                this.requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropArea);
            }
        } catch (Exception e) {
            ErrorLog.report("S544", FirebaseCrashlytics.getInstance());
        }
    }

    public final Size chooseSize(Size[] availableSizes, Size desiredSize) {
        // Sorts the caller's array in place with sizeComparator, so both the scan order and the
        // fallback depend on that comparator; availableSizes must not be empty.
        Arrays.sort(availableSizes, this.sizeComparator);
        Size best = availableSizes[0];
        for (Size candidate : availableSizes) {
            // Only sizes within 0.01 of the desired aspect, in either orientation, are considered.
            if (aspectDistance(candidate, desiredSize) > 0.01)
                continue;
            // The first matching size in sorted order whose area reaches the desired area is
            // returned at once.
            if (candidate.getWidth() * candidate.getHeight() >= desiredSize.getWidth() * desiredSize.getHeight()) {
                return candidate;
            }
            // Otherwise best follows the largest matching size. It starts as the first sorted
            // element whatever its aspect, so a matching size replaces it only if its area is at
            // least as large. With no aspect match at all, the first sorted element is returned.
            if (candidate.getWidth() * candidate.getHeight() < best.getWidth() * best.getHeight())
                continue;
            best = candidate;
        }
        return best;
    }

    public final void setPreviewView(AutoFitTextureView textureView) {
        if (this.streamHandler != null) {
            // The view goes to the stream thread as DispatchTask case 15; without a stream handler
            // the call does nothing.
            this.streamHandler.post(new DispatchTask(this, textureView, (byte) 15));
        }
    }

    /**
     * Restarts encoder, render thread and session on the open camera (or the disabled entry), for
     * a new preview view or video mode. Like openSelectedCamera it takes cameraLock, which
     * startEncoder keeps until the encoder thread runs; with no camera open it does nothing, and
     * the camera's own open will use the new settings.
     */
    public final void restartStream() {
        // The camera-off entry counts as active even with no device, because startEncoder can run
        // it without a camera.
        boolean disabled = this.cameraList != null && this.cameraIndex < this.cameraList.size()
                && this.cameraList.get(this.cameraIndex).cameraId.equals("-1");
        if (this.cameraDevice == null && !disabled) {
            return;
        }
        try {
            // After a timeout the permit is not held, so this path returns without releasing it.
            if (!this.cameraLock.tryAcquire(7000, TimeUnit.MILLISECONDS)) {
                ErrorLog.report("S-restart", FirebaseCrashlytics.getInstance());
                return;
            }
        } catch (InterruptedException e) {
            return;
        }
        this.joinEncoderThread();
        // The device is checked again after the join, since it may have closed while this thread
        // waited; in that case the permit is returned here.
        if (this.cameraDevice == null && !disabled) {
            this.cameraLock.release();
            return;
        }
        this.startEncoder();
    }

    // endregion

    // region Configuration and Setup

    public final void configureSizes() {
        // An empty list sends no sizes; otherwise cameraIndex must be in range.
        if (this.cameraList.isEmpty()) {
            return;
        }
        if (this.cameraList.get(this.cameraIndex).cameraId.equals("-1")) {
            // The camera-off entry offers two fixed 30 fps modes, 640x480 and 1280x720, without
            // reading any characteristics.
            this.nativeSetSizes(false, new int[]{640, 1280}, new int[]{480, 720}, new int[]{30, 30});
            return;
        } else {
            CameraInfo cameraInfo = this.cameraList.get(this.cameraIndex);
            try {
                ArrayList<VideoMode> filteredModes = new ArrayList<>();

                if (cameraInfo.physicalId.equals("-1")) {
                    this.characteristics = this.cameraManager.getCameraCharacteristics(cameraInfo.cameraId);
                } else {
                    this.characteristics = this.cameraManager.getCameraCharacteristics(cameraInfo.physicalId);
                }

                StreamConfigurationMap configMap = this.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (configMap != null) {
                    // Sizes come from the SurfaceTexture outputs, the same class startEncoder
                    // chooses from; a null list leaves the earlier sizes in place.
                    Size[] availableSizes = configMap.getOutputSizes(SurfaceTexture.class);
                    if (availableSizes == null) {
                        return;
                    }

                    Range<Integer>[] targetFpsRanges = this.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

                    for (VideoMode videoMode : LocalService.videoModes) {
                        // A mode of 30 fps or less passes, and so does any mode when the camera
                        // lists no target fps ranges. A faster mode needs a range whose upper
                        // bound reaches its rate: ranges [15,30] and [30,60] accept a 60 fps mode.
                        boolean fpsSupported = (targetFpsRanges == null || videoMode.fps <= 30);
                        if (!fpsSupported) {
                            for (Range<Integer> fpsRange : targetFpsRanges) {
                                if (fpsRange.getUpper() >= videoMode.fps) {
                                    fpsSupported = true;
                                    break;
                                }
                            }
                        }

                        // Non-pro users are limited to 30 fps whatever the camera supports.
                        if (!MainActivity.isPro && videoMode.fps > 30) {
                            fpsSupported = false;
                        }

                        if (fpsSupported) {
                            Size chosen = this.chooseSize(availableSizes, videoMode.toSize());
                            // chooseSize must return exactly the mode's size in one orientation or
                            // the other, otherwise the mode is skipped. A camera whose only output
                            // is 1280x960 has no size within 0.01 of a 1280x720 mode's aspect, so
                            // chooseSize falls back to 1280x960 and that mode is skipped.
                            if (chosen.getWidth() != videoMode.width || chosen.getHeight() != videoMode.height) {
                                if (chosen.getHeight() != videoMode.width || chosen.getWidth() != videoMode.height) {
                                    continue;
                                }
                            }

                            // fpsSupported is reused here to mean landscape and at most 2000 wide.
                            // Non-pro users get only such modes, while pro users keep every mode
                            // that got this far, so 1080x1920 and 2560x1440 appear only for pro.
                            fpsSupported = videoMode.width >= videoMode.height && videoMode.width <= 2000;
                            if (fpsSupported || MainActivity.isPro) {
                                filteredModes.add(videoMode);
                            }
                        }
                    }
                }

                // With no mode left, nothing is sent to native and the arrays keep their earlier
                // contents.
                if (filteredModes.isEmpty()) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("S647-" + this.cameraIndex));
                    return;
                } else {
                    this.sizeWidths = new int[filteredModes.size()];
                    this.sizeHeights = new int[filteredModes.size()];
                    this.sizeFps = new int[filteredModes.size()];

                    // vgaIndex ends on the last 640x480 entry. videoModes starts with 640x480 at
                    // 30 fps, so index 0 already holds 640x480 unless that entry was filtered out.
                    int vgaIndex = 0;
                    for (int i = 0; i < filteredModes.size(); ++i) {
                        this.sizeWidths[i] = filteredModes.get(i).width;
                        this.sizeHeights[i] = filteredModes.get(i).height;
                        this.sizeFps[i] = filteredModes.get(i).fps;
                        if (this.sizeWidths[i] == 640 && this.sizeHeights[i] == 480) {
                            vgaIndex = i;
                        }
                    }
                    // Move 640x480 to the front of the list
                    if (vgaIndex > 0) {
                        this.sizeWidths[vgaIndex] = this.sizeWidths[0];
                        this.sizeHeights[vgaIndex] = this.sizeHeights[0];
                        this.sizeWidths[0] = 640;
                        this.sizeHeights[0] = 480;
                    }

                    this.nativeSetSizes(false, this.sizeWidths, this.sizeHeights, this.sizeFps);
                    return;
                }
            } catch (CameraAccessException e) {
                ErrorLog.report("S668", FirebaseCrashlytics.getInstance());
                return;
            } catch (AssertionError ignored) {
                ErrorLog.report("S674", FirebaseCrashlytics.getInstance());
                return;
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("S678-" + this.cameraIndex + "-" + ex));
                return;
            }
        }
    }

    public final void computeRotation() {
        // Without characteristics nothing changes and no message is posted.
        if (this.characteristics == null) {
            return;
        }
        // screenRotation is used as the key, so it must be 0 to 3. Any other key makes
        // SparseIntArray.get return 0.
        int deviceRotation = LocalService.sensorRotations.get(LocalService.screenRotation);
        Integer sensorOrientation = this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (sensorOrientation == null) {
            sensorOrientation = 0;
        }
        Integer lensFacing = this.characteristics.get(CameraCharacteristics.LENS_FACING);
        // For a front-facing lens the sensor orientation is negated.
        int adjustedOrientation = (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) ? -sensorOrientation : sensorOrientation;
        // Java's % keeps the sign of the left operand, so the result lies between -359 and 359. A
        // back lens at 90° with the default ROTATION_90 (0°) gives 90; a front lens at 270° with
        // ROTATION_0 (90°) gives (-270 - 90) % 360 = 0.
        this.displayRotation = (adjustedOrientation - deviceRotation) % 360;
        // The stream thread picks up the new value through ByteMessageTask case 8; streamHandler
        // must exist.
        this.streamHandler.post(new ByteMessageTask(this, (byte) 8));
    }

    public final void startEncoder() {
        // The caller must hold cameraLock. Every failure path below releases the permit before
        // releaseResources, while a leftover encoder or thread is only recorded.
        if ((this.encoderThread != null) || (this.encoder != null)) {
            ErrorLog.report("S1804", FirebaseCrashlytics.getInstance());
        }

        this.setState(STREAMSTATE_OPENING);

        // With no characteristics loaded, the sizes, fps and frame duration keep their earlier
        // values.
        if (this.characteristics != null) {
            StreamConfigurationMap configMap = this.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (configMap == null) {
                this.cameraLock.release();
                this.releaseResources();
                ErrorLog.report("S1828", FirebaseCrashlytics.getInstance());
                return;
            }

            Size[] availableSizes = configMap.getOutputSizes(SurfaceTexture.class);
            if (availableSizes == null) {
                this.cameraLock.release();
                this.releaseResources();
                FirebaseCrashlytics.getInstance().recordException(new Exception("S1836-" + this.cameraIndex));
                return;
            }

            this.previewSize = this.chooseSize(availableSizes, this.requestedSize);
            Size selectedSize = this.previewSize;

            // With a preview view, outputSize moves toward the view's width among sizes with
            // previewSize's aspect that are no wider than 1280. For a 1080-wide view, previewSize
            // 1920x1080 and available sizes 1280x720 and 960x540, the gaps are 840, 200 and 120,
            // so 960x540 is chosen; on a tie the earlier sorted size stays.
            if (this.previewView != null) {
                int viewWidth = this.previewView.getWidth();
                int viewHeight = this.previewView.getHeight();
                Size previewViewSize = new Size(viewWidth, viewHeight);

                Arrays.sort(availableSizes, this.sizeComparator);

                for (Size availableSize : availableSizes) {
                    if (Math.abs(availableSize.getWidth() - previewViewSize.getWidth()) <
                            Math.abs(selectedSize.getWidth() - previewViewSize.getWidth()) &&
                            LocalService.aspectDistance(this.previewSize, availableSize) <= 0.01 &&
                            availableSize.getWidth() <= 1280) {
                        selectedSize = availableSize;
                    }
                }
            }

            this.outputSize = selectedSize;

            // sizeWidths must already have been filled by configureSizes. fps starts at 30, rises
            // to the highest rate listed for previewSize, and is then capped by maxFps: entries
            // 1280x720 at 30 and 60 give 60 when maxFps is 60, and 30 when it is 30.
            int previewMaxFps = 30;
            for (int i = 0; i < this.sizeWidths.length; ++i) {
                if (this.sizeWidths[i] == this.previewSize.getWidth() &&
                        this.sizeHeights[i] == this.previewSize.getHeight()) {
                    if (this.sizeFps[i] > previewMaxFps) {
                        previewMaxFps = this.sizeFps[i];
                    }
                }
            }
            this.fps = Math.min(this.maxFps, previewMaxFps);

            long minDuration = configMap.getOutputMinFrameDuration(SurfaceTexture.class, this.previewSize);
            long stallDuration = configMap.getOutputStallDuration(SurfaceTexture.class, this.previewSize);
            // The camera's minimum frame duration plus its stall duration for previewSize becomes
            // the floor that applyManualExposure uses.
            this.frameDurationNs = minDuration + stallDuration;
        }

        // cameraIndex must be valid here, since the camera-off check reads the list directly.
        boolean disabled = this.cameraList.get(this.cameraIndex).cameraId.equals("-1");

        boolean configured = false;
        try {
            this.encoder = MediaCodec.createEncoderByType(this.mimeType);
            this.encoder.setCallback(new EncoderCallback(this));

            // The encoder is sized to requestedSize, not previewSize, and takes its input from a
            // surface (COLOR_FormatSurface) instead of buffers.
            MediaFormat format = MediaFormat.createVideoFormat(this.mimeType, this.requestedSize.getWidth(), this.requestedSize.getHeight());
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            int[][] minDimBitrates = new int[][]{
                {3840, 2160, 16000000},
                {2560, 1440, 10000000},
                {1920, 1080, 6894720},
                {1280, 960, 4300000},
                {1280, 720, 3628800},
                {960, 540, 2200000},
                {640, 480, 1612800},
                {640, 360, 1400000}
            };

            // A size found in the table takes its rate; any other size gets 1.5 Mbit/s plus 2.7
            // bits per pixel, so 1024x768 gives 1,500,000 + 2,123,366 = 3,623,366.
            int bitrate = (int) (1500000 + this.requestedSize.getWidth() * 2.7 * this.requestedSize.getHeight());
            for (int i = 0; i < minDimBitrates.length; ++i) {
                if (minDimBitrates[i][0] == this.requestedSize.getWidth() &&
                        minDimBitrates[i][1] == this.requestedSize.getHeight()) {
                    bitrate = minDimBitrates[i][2];
                    break;
                }
            }

            // The multipliers stack in order: ×10/9 for pro, ×3/2 above 40 fps, ×4/5 for HEVC, and
            // the total is then capped at 16 Mbit/s. Pro 1920x1080 at 60 fps with AVC goes from
            // 6,894,720 to 7,660,800 to 11,491,200.
            if (MainActivity.isPro) {
                bitrate = bitrate * 10 / 9;
            }

            if (this.fps > 40) {
                bitrate = bitrate * 3 / 2;
            }

            if (this.mimeType.equals("video/hevc")) {
                bitrate = bitrate * 4 / 5;
                // HEVC Main profile at high-tier level 5.1 is requested only on Android 8.1 and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
                    format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51);
                }
            }

            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(bitrate, 16000000));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, this.fps);
            // A key frame every 15 s; priority 0 asks the codec for realtime operation.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 15);
            format.setInteger(MediaFormat.KEY_PRIORITY, 0);

            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // The input surface can only be created after configure; EglHolder wraps it so frames
            // can be rendered into the encoder.
            this.eglHolder = new EglHolder(this.encoder.createInputSurface());
            configured = true;

        } catch (IllegalArgumentException e) {
            ErrorLog.report("S1935", FirebaseCrashlytics.getInstance());
        } catch (IOException e) {
            ErrorLog.report("S1079", FirebaseCrashlytics.getInstance());
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("S1083-" + ex));
        }

        // Any failure above leaves configured false: the permit is released, partial encoder state
        // is torn down and no thread starts.
        if (!configured) {
            this.cameraLock.release();
            this.releaseResources();
            ErrorLog.report("S1853", FirebaseCrashlytics.getInstance());
            return;
        }

        // cameraOpening is set only for a real camera, so for the camera-off entry the wait below
        // ends at once.
        this.encoderThread = new EncoderThread(this, disabled);
        this.cameraOpening = !disabled;
        this.encoderThread.start();

        int waitCount = 0;
        // Waits up to 40 × 50 ms = 2 s for cameraOpening to clear, stopping early if the service
        // shuts down; the method does not report whether the wait ran out.
        while (this.cameraOpening && waitCount < 40 && this.serviceActive) {
            LocalService.sleepMs(50);
            ++waitCount;
        }
    }

    public final void releaseResources() {
        // State and cameraOpening drop first, so the startEncoder wait and every STREAMING check
        // stop before teardown begins.
        this.setState(STREAMSTATE_IDLE);
        this.cameraOpening = false;

        // Teardown runs in this order: session, encoder, EGL, then surfaces. An exception from
        // stopRepeating is ignored, and a successful stop is followed by a 60 ms pause.
        if (this.captureSession != null) {
            try {
                this.captureSession.stopRepeating();
                this.captureSession = null;
                LocalService.sleepMs(60);
            } catch (Exception ignored) {
            }
        }

        if (this.encoder != null) {
            try {
                // stop throws IllegalStateException when the codec never started, as after a
                // failed configure; that case is silent and release still runs.
                this.encoder.stop();
            } catch (IllegalStateException ignored) {
            } catch (Exception e) {
                ErrorLog.report("S1208", FirebaseCrashlytics.getInstance());
            }
            this.encoder.release();
            this.encoder = null;
        }

        if (this.eglHolder != null) {
            if (this.eglHolder.display != EGL14.EGL_NO_DISPLAY) {
                // The context is unbound from this thread before its surface and context are
                // destroyed, and the display is terminated last.
                EGL14.eglMakeCurrent(this.eglHolder.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(this.eglHolder.display, this.eglHolder.eglSurface);
                EGL14.eglDestroyContext(this.eglHolder.display, this.eglHolder.context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(this.eglHolder.display);
            }
            if (this.eglHolder.outputSurface != null) {
                this.eglHolder.outputSurface.release();
            }
            // The holder's fields are reset to the EGL no-display, no-context and no-surface
            // values before the reference is dropped, so any remaining reference to it reads as
            // torn down.
            this.eglHolder.display = EGL14.EGL_NO_DISPLAY;
            this.eglHolder.context = EGL14.EGL_NO_CONTEXT;
            this.eglHolder.eglSurface = EGL14.EGL_NO_SURFACE;
            this.eglHolder.outputSurface = null;
            this.eglHolder = null;
        }

        if (this.previewSurface != null) {
            this.previewSurface.release();
            this.previewSurface = null;
        }
        if (this.encoderSurface != null) {
            this.encoderSurface.release();
            this.encoderSurface = null;
        }
    }

    public final boolean createSession(SurfaceTexture surfaceTexture) {
        // Returns true once session creation has been requested; the result arrives later through
        // SessionStateCallback. When sendingVideo is set, the stream frames go into surfaceTexture
        // through encoderSurface.
        if (this.cameraDevice == null || this.outputSize == null || !this.serviceActive) {
            return false;
        }

        // The previous builder's AE mode carries over only when manual exposure is available. A
        // null requestBuilder, as after selectCamera, falls back to auto.
        Integer aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
        if (this.requestBuilder != null && this.requestBuilder.get(CaptureRequest.CONTROL_AE_MODE) != null && this.aeModeAvailable) {
            Integer previousAeMode = this.requestBuilder.get(CaptureRequest.CONTROL_AE_MODE);
            if (previousAeMode != null) {
                aeMode = previousAeMode;
            }
        }

        // Each new session starts with AE unlocked.
        this.aeLocked = false;

        try {
            this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            this.requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);

            // Pro only: with AE off, the stored ISO and exposure are applied after clamping;
            // otherwise the stored compensation steps are applied.
            if (MainActivity.isPro) {
                if (aeMode == CaptureRequest.CONTROL_AE_MODE_OFF) {
                    this.applyManualExposure(this.isoValue, this.exposureTime);
                } else {
                    this.requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, this.exposureCompensation);
                }
            }

            // Manual white balance survives only for pro users on a camera that supports it;
            // openSelectedCamera raises whiteBalanceMax above whiteBalanceMin, which is 2000, only
            // when AWB off is available.
            this.manualWhiteBalance = this.manualWhiteBalance && MainActivity.isPro && LocalService.cameraRanges.whiteBalanceMax > LocalService.cameraRanges.whiteBalanceMin;

            // Manual white balance turns AWB off and applies kelvinToGains(colorTemperature) as
            // colour-correction gains.
            if (this.manualWhiteBalance) {
                RggbChannelVector gains = LocalService.kelvinToGains(this.colorTemperature);
                this.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
                this.requestBuilder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
                this.requestBuilder.set(CaptureRequest.COLOR_CORRECTION_GAINS, gains);
            } else {
                this.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            }

            // Focus choice: pro manual focus with a stored distance, else continuous video AF,
            // else plain auto AF, else whatever the record template sets.
            if (MainActivity.isPro && this.manualFocus && this.focusDistance != null) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                this.requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, this.focusDistance);
            } else if (this.hasAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else if (this.hasAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }

            if (this.flashOn) {
                this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }

            // Zoom is applied again from zoomPercent, so it carries over to each new session.
            this.configureZoomRatio(this.zoomPercent);

            ArrayList<Surface> surfaceList = new ArrayList<>();

            // The preview surface buffer is sized to outputSize. This surface, like the encoder's,
            // is released when the next session replaces it, or in releaseResources.
            if (this.previewView != null && this.previewView.isAvailable()) {
                SurfaceTexture previewTexture = this.previewView.getSurfaceTexture();
                if (previewTexture != null) {
                    previewTexture.setDefaultBufferSize(this.outputSize.getWidth(), this.outputSize.getHeight());
                    if (this.previewSurface != null)
                        this.previewSurface.release();
                    this.previewSurface = new Surface(previewTexture);
                    surfaceList.add(this.previewSurface);
                    this.requestBuilder.addTarget(this.previewSurface);
                }
            }

            // The stream surface is added only while video is being sent; if there is no preview
            // either, surfaceList stays empty and the method returns false.
            if (LocalService.sendingVideo) {
                if (this.encoderSurface != null)
                    this.encoderSurface.release();
                this.encoderSurface = new Surface(surfaceTexture);
                surfaceList.add(this.encoderSurface);
                this.requestBuilder.addTarget(this.encoderSurface);
            }

            Range<Integer>[] targetFpsRanges = this.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            // An AE target range is chosen only above 30 fps: the first listed range whose upper
            // bound reaches fps, which is [30,60] for 60 fps among [15,30] and [30,60]. If none
            // reaches it, the template's range stays.
            if (targetFpsRanges != null && this.fps > 30) {
                for (Range<Integer> fpsRange : targetFpsRanges) {
                    if (fpsRange.getUpper() >= this.fps) {
                        this.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                        break;
                    }
                }
            }

            if (surfaceList.isEmpty()) {
                return false;
            } else {
                if (this.cameraHandler == null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("S994"));
                    return false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On Android 9 and later, each output is bound to the entry's physical camera
                    // whenever physicalId is not "-1".
                    String physicalId = "-1";
                    if (this.cameraIndex < this.cameraList.size()) {
                        physicalId = this.cameraList.get(this.cameraIndex).physicalId;
                    }

                    ArrayList<OutputConfiguration> outputConfigs = new ArrayList<>();
                    for (Surface surface : surfaceList) {
                        OutputConfiguration config = new OutputConfiguration(surface);
                        if (!physicalId.equals("-1")) {
                            config.setPhysicalCameraId(physicalId);
                        }
                        outputConfigs.add(config);
                    }

                    SessionStateCallback sessionCallback = new SessionStateCallback(this, (byte) 0);
                    // Session callbacks run on the camera thread's looper.
                    LooperHandler camExecutor = new LooperHandler(this.cameraHandler.getLooper());

                    SessionConfiguration sessionConfig = new SessionConfiguration(
                            SessionConfiguration.SESSION_REGULAR,
                            outputConfigs,
                            camExecutor,
                            sessionCallback
                    );

                    this.cameraDevice.createCaptureSession(sessionConfig);
                    return true;
                } else {
                    // Before Android 9 the surface-list form of createCaptureSession is used, with
                    // no physical camera binding.
                    this.cameraDevice.createCaptureSession(surfaceList, new SessionStateCallback(this, (byte) 1), this.cameraHandler);
                    return true;
                }
            }
        } catch (CameraAccessException ignored) {
        } catch (IllegalStateException e) {
            ErrorLog.report("S1024", FirebaseCrashlytics.getInstance());
        }

        // A CameraAccessException is dropped silently and an IllegalStateException is reported;
        // both lead to false.
        return false;
    }

    // endregion

    // region UI and Camera Control

    public final void openSelectedCamera() {
        // cameraIndex must be in range. The shared ranges start out as not supported (zeros, and a
        // white balance range of 2000..2000) and are widened below only for what this camera
        // reports.
        CameraInfo cameraInfo = this.cameraList.get(this.cameraIndex);

        LocalService.cameraRanges.isoMax = 0;
        LocalService.cameraRanges.isoMin = 0;
        LocalService.cameraRanges.exposureTimeMax = 0f;
        LocalService.cameraRanges.exposureTimeMin = 0f;
        LocalService.cameraRanges.exposureCompensationStep = 0f;
        LocalService.cameraRanges.exposureCompensationMax = 0;
        LocalService.cameraRanges.exposureCompensationMin = 0;
        LocalService.cameraRanges.whiteBalanceMin = 2000;
        LocalService.cameraRanges.whiteBalanceMax = 2000;
        LocalService.cameraRanges.minFocusDistance = 0f;

        this.aeModeAvailable = false;
        this.flashAvailable = false;

        boolean disabled = this.cameraList.get(this.cameraIndex).cameraId.equals("-1");
        // The camera-off entry first closes any open camera; closeCameraSafely takes and returns
        // the permit, and it is then taken again for startEncoder, which releases it only on
        // failure.
        if (disabled) {
            if (this.activity != null)
                this.activity.runOnUiThread(new ActivityUiAction(this.activity, (byte) 3));

            this.closeCameraSafely();
            try {
                if (!this.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("S1315"));
                    return;
                }
            } catch (InterruptedException e) {
                ErrorLog.report("S1320", FirebaseCrashlytics.getInstance());
                return;
            }

            this.configureSizes();
            this.startEncoder();
            return;
        } else if (this.serviceActive && (LocalService.sendingVideo || !this.inBackground)) {
            try {
                // From here on the permit is held. Every failure branch below except the
                // interrupt, which can only come from this wait, releases it, and on success the
                // method returns with the permit still held after requesting openCamera.
                if (!this.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("S816"));
                    return;
                }

                if (this.activity != null)
                    this.activity.runOnUiThread(new ActivityUiTask(this.activity, false, (byte) 0));

                // Any running encoder thread is stopped and the old device closed before the new
                // characteristics are read.
                this.joinEncoderThread();

                if (this.cameraDevice != null) {
                    this.cameraDevice.close();
                    this.cameraDevice = null;
                }

                if (this.cameraList.get(this.cameraIndex).physicalId.equals("-1")) {
                    this.characteristics = this.cameraManager.getCameraCharacteristics(this.cameraList.get(this.cameraIndex).cameraId);
                } else {
                    this.characteristics = this.cameraManager.getCameraCharacteristics(this.cameraList.get(this.cameraIndex).physicalId);
                }

                Boolean hasFlash = this.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Without a flash, flashOn is cleared and the unavailable value 2 is reported at
                // once.
                if (hasFlash != null && hasFlash) {
                    this.flashAvailable = true;
                } else {
                    this.flashAvailable = false;
                    this.flashOn = false;
                    this.reportFlashEnable();
                }

                int[] aeModes = this.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
                if (aeModes != null) {
                    for (int aeMode : aeModes) {
                        if (aeMode == CaptureRequest.CONTROL_AE_MODE_OFF) {
                            this.aeModeAvailable = true;
                            break;
                        }
                    }
                }

                // The manual exposure ranges are filled only when AE off is supported.
                if (this.aeModeAvailable) {
                    Range<Integer> isoRange = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    if (isoRange != null) {
                        LocalService.cameraRanges.isoMin = isoRange.getLower();
                        LocalService.cameraRanges.isoMax = isoRange.getUpper();
                    }

                    Range<Long> timeRange = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
                    if (timeRange != null) {
                        // Exposure limits are kept in seconds and clamped to the range 1 ms to
                        // 1/15 s, so a sensor range of 100 µs to 1 s becomes 0.001 to 0.0667.
                        LocalService.cameraRanges.exposureTimeMin = Math.max(timeRange.getLower() / 1000000000f, 0.001f);
                        LocalService.cameraRanges.exposureTimeMax = Math.min(timeRange.getUpper() / 1000000000f, 0.06666667f);
                    }

                    Rational compStep = this.characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
                    if (compStep != null) {
                        LocalService.cameraRanges.exposureCompensationStep = compStep.floatValue();
                    }

                    Range<Integer> compRange = this.characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    if (compRange != null) {
                        LocalService.cameraRanges.exposureCompensationMin = compRange.getLower();
                        LocalService.cameraRanges.exposureCompensationMax = compRange.getUpper();
                    }
                }

                int[] awbModes = this.characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
                if (awbModes != null) {
                    for (int awbMode : awbModes) {
                        if (awbMode == CaptureRequest.CONTROL_AWB_MODE_OFF) {
                            // Support for AWB off widens the white balance range to 2000..10000 K.
                            LocalService.cameraRanges.whiteBalanceMax = 10000;
                            break;
                        }
                    }
                }
                // minFocusDistance is set only when CapabilityMatcher accepts one of the reported
                // capabilities and the lens reports a minimum; otherwise it stays 0, and
                // getFocusRatio then returns -1.
                boolean manualSensor = IntStream.of(this.characteristics.get(
                        CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)).anyMatch(new CapabilityMatcher());

                Float minFocusDistance = this.characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
                if (manualSensor && minFocusDistance != null) {
                    LocalService.cameraRanges.minFocusDistance = minFocusDistance;
                }

                this.configureSizes();
                // The result of the open arrives in cameraStateCallback on the camera thread.
                this.cameraManager.openCamera(this.cameraList.get(this.cameraIndex).cameraId, this.cameraStateCallback, this.cameraHandler);
                return;
            } catch (CameraAccessException ignored) {
                ErrorLog.report("S875", FirebaseCrashlytics.getInstance());
                if (this.activity != null)
                    this.activity.showMessage(0, "Cannot access the camera.");
                // A camera access failure returns the permit and stops the service.
                this.cameraLock.release();
                this.stopSelf();
            } catch (NullPointerException e) {
                ErrorLog.report("S883", FirebaseCrashlytics.getInstance());
                this.cameraLock.release();
                if (this.activity != null)
                    this.activity.showMessage(0, this.getResources().getString(R.string.camera_error));
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("S888"));
                // An interrupted wait is recorded and rethrown as an unchecked exception; the
                // permit was never taken.
                throw new RuntimeException();
            } catch (SecurityException e) {
                // A SecurityException returns the permit and runs the same UI action (3) as the
                // camera-off entry.
                this.cameraLock.release();
                if (this.activity != null)
                    this.activity.runOnUiThread(new ActivityUiAction(this.activity, (byte) 3));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("S896-" + e));
                this.cameraLock.release();
            }
        }
    }

    /** Manual ISO, or -1 for automatic exposure. */
    public final void postIso(int iso) {
        // The value is dropped when there is no stream handler.
        if (this.streamHandler == null) {
            return;
        }
        // IntMessageTask case 1 carries the value to the stream thread; cases 5 and 3 below do the
        // same for exposure time and white balance.
        this.streamHandler.post(new IntMessageTask(this, iso, (byte) 1));
    }

    /** Manual exposure time in ns, or -1 for automatic exposure. */
    public final void postExposureTime(int exposureTimeNs) {
        if (this.streamHandler == null) {
            return;
        }
        this.streamHandler.post(new IntMessageTask(this, exposureTimeNs, (byte) 5));
    }

    /** Manual white balance in Kelvin, or -1 for automatic white balance. */
    public final void postWhiteBalance(int kelvin) {
        if (this.streamHandler == null) {
            return;
        }
        this.streamHandler.post(new IntMessageTask(this, kelvin, (byte) 3));
    }

    public final void reportCameraList() {
        // Only pro users receive any of these reports.
        if (!MainActivity.isPro) {
            return;
        }
        if (MainActivity.isPro) {
            // Labels go out in list order together with the current index, so positions on the
            // native side match cameraList.
            String[] cameraNames = new String[this.cameraList.size()];
            for (int i = 0; i < cameraNames.length; ++i) {
                cameraNames[i] = this.cameraList.get(i).label;
            }
            this.nativeSetCameraList(cameraNames, this.cameraIndex);
        }
        if (MainActivity.isPro) {
            // Control 5 is 0 only when running in the background on Android 11 or later, and 1
            // otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.inBackground) {
                this.nativeCamButton(5, 0);
            } else {
                this.nativeCamButton(5, 1);
            }
        }
        this.reportFlashEnable();
        // Mic state goes out only when micMode is not 1: mode 2 sends 1 and mode 3 sends 0.
        if (LocalService.micMode != 1) {
            int micEnabled = LocalService.micMode == 2 ? 1 : 0;
            if (MainActivity.isPro) {
                this.nativeCamButton(10, micEnabled);
            }
        }
        this.reportBatteryState();
        this.nativeCamButton(11, 1);
        // AE lock, zoom, control 3 reset to 0, and control 12 (whether continuous video AF exists)
        // are reported only for a real camera.
        if (!this.cameraList.get(this.cameraIndex).cameraId.equals("-1")) {
            this.reportAeLock();
            this.reportZoom(this.zoomPercent);
            this.nativeCamButton(3, 0);
            this.nativeCamButton(12, this.hasAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) ? 1 : 0);
        }
    }

    public final void selectCamera(int cameraIndex) {
        // && binds tighter than ||, so reselecting the current index is refused only while video
        // is being sent, and otherwise the same camera is reopened. The switch also needs a valid
        // index, an active service, STREAMING state and the foreground.
        if (cameraIndex < 0 || cameraIndex >= this.cameraList.size() ||
                !this.serviceActive || this.getState() != STREAMSTATE_STREAMING ||
                this.inBackground || cameraIndex == this.cameraIndex && LocalService.sendingVideo) {
            return;
        }

        if (this.activity != null)
            this.activity.runOnUiThread(new ActivityUiTask(this.activity, false, (byte) 1));

        try {
            this.closeCameraSafely();
            // Manual settings are reset along with the camera; a null requestBuilder makes the
            // next createSession start with auto exposure.
            this.cameraIndex = cameraIndex;
            this.manualFocus = false;
            this.focusDistance = null;
            this.manualWhiteBalance = false;
            this.manualIso = false;
            this.exposureTime = null;
            this.isoValue = null;
            this.colorTemperature = 3500;
            this.exposureCompensation = 0;
            this.requestBuilder = null;

            // The index is saved as a string under prefCameraIdx in the default preferences file.
            SharedPreferences prefs = this.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("prefCameraIdx", String.valueOf(this.cameraIndex));
            editor.apply();

            this.openSelectedCamera();
            if (this.activity != null)
                this.activity.runOnUiThread(new ActivityUiTask(this.activity, true, (byte) 0));
        } catch (IllegalStateException e) {
            // An IllegalStateException during the switch stops the service.
            FirebaseCrashlytics.getInstance().recordException(new Exception("S787"));
            this.stopSelf();
        }

        if (this.activity != null) {
            // The message names the entry at cameraIndex, which by now is the new index even if
            // the open failed.
            boolean disabled = this.cameraList.get(this.cameraIndex).cameraId.equals("-1");
            if (disabled) {
                this.activity.showMessage(0, "Camera disabled");
            } else {
                this.activity.showMessage(0, "Camera " + this.cameraList.get(this.cameraIndex).label);
            }
        }
    }

    public final void setMic(boolean isEnabled) {
        // While micMode is 1 the mic state is pinned and this call is ignored.
        if (micMode == 1) {
            return;
        }
        micMode = isEnabled ? 2 : 3;
        // When enabling, the native side gets bluetoothDeviceId (0 if none was found); when
        // disabling it gets -1.
        this.nativeSetMic(isEnabled ? bluetoothDeviceId : -1);
        if (MainActivity.isPro) {
            this.nativeCamButton(10, isEnabled ? 1 : 0);
            return;
        }
    }

    public final float getFocusRatio() {
        // LENS_FOCUS_DISTANCE is in diopters and the minimum focus distance is the largest diopter
        // value, so the ratio is 1 at infinity (0) and 0 at the closest focus. A minimum of 10
        // with focusDistance 2.5 gives 0.75; -1 means no stored distance or no focus range.
        if (this.focusDistance != null && LocalService.cameraRanges.minFocusDistance > 0f) {
            return 1f - this.focusDistance / LocalService.cameraRanges.minFocusDistance;
        }
        return -1f;
    }

    public final void switchCamera() {
        // Needs at least two entries and STREAMING state; the switch itself runs on the stream
        // thread as ByteMessageTask case 5.
        if (!this.serviceActive || this.getState() != STREAMSTATE_STREAMING || this.cameraList.size() < 2) {
            return;
        }
        this.streamHandler.post(new ByteMessageTask(this, (byte) 5));
    }

    /**
     * chooseSize and startEncoder sort size arrays in place with this comparator, created with
     * case 4.
     */
    public final SizeComparator sizeComparator = new SizeComparator((byte) 4);

    // endregion

    // region Sensor Callbacks

    public void onSensorData(int orientation, int focusState, int timestampLow, int timestampHigh,
                             int exposureTimeQuarterMs, int isoValue) {
        // Readings are handed to the stream thread unchanged, with the timestamp split into low
        // and high 32-bit halves; there is no null check, so streamHandler must exist.
        this.streamHandler.post(new SensorDataTask(this, orientation, focusState, timestampLow,
                timestampHigh, exposureTimeQuarterMs, isoValue));
    }

    // endregion

    // region Utility Methods

    public void onConnected() {
        // Posts ByteMessageTask case 3 to the stream thread, again without a null check.
        this.streamHandler.post(new ByteMessageTask(this, (byte) 3));
    }

    public void reportError(String message) {
        // Each message is logged twice: to analytics as event craa with parameter code, and
        // through ErrorLog.
        Bundle bundle = new Bundle();
        bundle.putString("code", message);
        this.analytics.logEvent("craa", bundle);
        ErrorLog.report(message, FirebaseCrashlytics.getInstance());
    }

    // endregion

    // region JNI Callbacks

    public void onCamButton(int button, int value) {
        // Maps button numbers to actions, and any number not handled below does nothing. Buttons 1
        // to 4 and 14 become stream-thread tasks, 5 to 7 and 9 call the methods above, 10 runs on
        // the main thread, and 11 sends the close broadcast.
        if (button == 1) {
            if (this.streamHandler != null) {
                this.streamHandler.post(new ByteMessageTask(this, (byte) 4));
            }
        } else if (button == 2) {
            if (this.streamHandler != null) {
                this.streamHandler.post(new ByteMessageTask(this, (byte) 7));
            }
        } else if (button == 3) {
            if (this.streamHandler != null) {
                this.streamHandler.post(new ByteMessageTask(this, (byte) 6));
            }
        } else if (button == 4) {
            if (this.streamHandler != null) {
                this.streamHandler.post(new IntMessageTask(this, value, (byte) 2));
            }
        } else if (button == 5) {
            this.switchCamera();
        } else if (button == 6) {
            this.postIso(value);
        } else if (button == 7) {
            this.postExposureTime(value);
        } else if (button == 8) {
            // Exposure bias arrives in thousandths and is converted to compensation steps
            int steps = (int) (value / 1000f / LocalService.cameraRanges.exposureCompensationStep);
            if (MainActivity.isPro && this.streamHandler != null) {
                this.streamHandler.post(new IntMessageTask(this, steps, (byte) 4));
            }
        } else if (button == 9) {
            this.postWhiteBalance(value);
        } else if (button == 10) {
            // Case 9 runs on the main thread, not on the stream thread.
            new Handler(Looper.getMainLooper()).post(new ByteMessageTask(this, (byte) 9));
        } else if (button == 11) {
            // LocalBroadcastManager delivers this close request only inside the app process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.welmerio.webcam.close"));
        } else if (button == 14) {
            this.streamHandler.post(new IntMessageTask(this, value, (byte) 0));
        }
    }

    public void onTapFocus(float x, float y, boolean lock) {
        if (this.streamHandler != null) {
            // x, y and lock go to the stream thread unchanged.
            this.streamHandler.post(new TapFocusTask(this, x, y, lock));
        }
    }

    public void onAccessDenied() {
        if (this.activity != null) {
            this.activity.showMessage(1, "Access denied");
        }
    }

    public void onFocusDistance(int flags, float distance) {
        // Bit 0 of flags marks the distance as valid, and without it -1 is posted instead: flags 2
        // give -1, flags 3 give the distance as passed.
        if ((flags & 1) == 0) {
            distance = -1f;
        }
        if (this.streamHandler == null) {
            return;
        }
        this.streamHandler.post(new FocusTask(this, distance));
    }

    // endregion

    // region Service Lifecycle

    @Override  // android.app.Service
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override  // android.app.Service
    public final void onCreate() {
        // System services are fetched first, and the native side is initialised before the handler
        // threads are started.
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.cameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        this.nsdManager = (NsdManager) this.getSystemService(Context.NSD_SERVICE);
        // A fresh single-permit semaphore replaces the one created with the field.
        this.cameraLock = new Semaphore(1);

        SharedPreferences prefs = this.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
        long id0;
        long id1;
        // On first run the device id is a random UUID split into two longs and saved; later runs
        // reuse it, so it stays stable for as long as the preferences are kept.
        if (prefs.contains("pref_id0")) {
            id0 = prefs.getLong("pref_id0", 0);
            id1 = prefs.getLong("pref_id1", 0);
        } else {
            UUID uuid = UUID.randomUUID();
            id0 = uuid.getLeastSignificantBits();
            id1 = uuid.getMostSignificantBits();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("pref_id0", id0);
            editor.putLong("pref_id1", id1);
            editor.apply();
        }

        String modelName = Build.MODEL;
        String deviceBrand = Build.BRAND;
        // The brand is prefixed unless the model already contains it (the check is
        // case-sensitive), and then the first letter is uppercased: brand acme and model X1 give
        // "Acme X1".
        if (!modelName.contains(deviceBrand)) {
            modelName = deviceBrand + " " + modelName;
        }

        this.nativeInitialize(id0, id1, modelName.substring(0, 1).toUpperCase() +
                modelName.substring(1), MainActivity.appSignatureHash);

        // videoModes is static, so the probe runs once per process and later services reuse the
        // list.
        if (LocalService.videoModes == null) {
            LocalService.videoModes = new ArrayList<>();
            // 640x480 at 30 fps is always offered; every other mode is kept only if the AVC
            // encoder reports that size and rate as supported.
            LocalService.videoModes.add(new VideoMode(640, 480, 30));

            ArrayList<VideoMode> testModes = new ArrayList<>();
            testModes.add(new VideoMode(3840, 2160, 30));
            testModes.add(new VideoMode(3840, 2160, 60));
            testModes.add(new VideoMode(1080, 1920, 30));
            testModes.add(new VideoMode(1080, 1920, 60));
            testModes.add(new VideoMode(720, 1280, 30));
            testModes.add(new VideoMode(720, 1280, 60));
            testModes.add(new VideoMode(2560, 1440, 30));
            testModes.add(new VideoMode(2560, 1440, 60));
            testModes.add(new VideoMode(1920, 1080, 30));
            testModes.add(new VideoMode(1920, 1080, 60));
            testModes.add(new VideoMode(1280, 960, 30));
            testModes.add(new VideoMode(1280, 960, 60));
            testModes.add(new VideoMode(1280, 720, 30));
            testModes.add(new VideoMode(1280, 720, 60));
            testModes.add(new VideoMode(960, 540, 30));
            testModes.add(new VideoMode(960, 540, 60));
            testModes.add(new VideoMode(640, 480, 60));
            testModes.add(new VideoMode(640, 360, 30));
            testModes.add(new VideoMode(640, 360, 60));

            try {
                // The probe borrows the encoder field and releases it afterwards; if the encoder
                // cannot be created, only 640x480 at 30 fps remains.
                this.encoder = MediaCodec.createEncoderByType("video/avc");
                for (VideoMode testMode : testModes) {
                    boolean supported = false;
                    try {
                        MediaCodecInfo.CodecCapabilities caps = this.encoder.getCodecInfo()
                                .getCapabilitiesForType("video/avc");
                        MediaCodecInfo.VideoCapabilities vidCaps = caps.getVideoCapabilities();
                        if (vidCaps != null && vidCaps.areSizeAndRateSupported(testMode.width, testMode.height, testMode.fps)) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                    if (supported) {
                        LocalService.videoModes.add(testMode);
                    }
                }
                this.encoder.release();
                this.encoder = null;
            } catch (IOException ignored) {
            }
        }

        this.serviceActive = true;

        // The service name is each id long with its bytes reversed and written as 16 uppercase hex
        // digits, 32 characters in all.
        String serviceName = String.format("%016X", Long.reverseBytes(id0)) +
                String.format("%016X", Long.reverseBytes(id1));
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType("_iriunwebcam._tcp.");
        serviceInfo.setPort(4699);

        this.registrationListener = new NsdRegistrationListener(serviceName);
        // The service is advertised over DNS-SD on TCP port 4699, and the listener is kept so
        // onDestroy can unregister it.
        this.nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, this.registrationListener);

        LocalService.sendingVideo = false;

        // HT is the thread for camera callbacks and ST runs the posted stream tasks; both handlers
        // exist from this point on.
        this.cameraThread = new HandlerThread("HT");
        this.cameraThread.start();
        this.cameraHandler = new Handler(this.cameraThread.getLooper());

        this.streamThread = new HandlerThread("ST");
        this.streamThread.start();
        this.streamHandler = new Handler(this.streamThread.getLooper());

        // pollTask first runs one second later on the main thread; onDestroy removes it with
        // removeCallbacksAndMessages.
        this.mainHandler.postDelayed(this.pollTask, 1000);

        try {
            this.watermark = BitmapFactory.decodeResource(this.getResources(), R.drawable.watermark);
            Drawable cameraOffDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_camera_off);
            Canvas canvas = new Canvas();
            // The camera-off icon is drawn once into a 640x640 ARGB bitmap.
            canvas.setBitmap((this.cameraOffImage = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)));
            cameraOffDrawable.setBounds(0, 0, 640, 640);
            cameraOffDrawable.draw(canvas);
        } catch (Exception e) {
            // On failure the service stops before the network callback is registered, and the UI
            // is told to close.
            Toast.makeText(this, "Out of Memory error", Toast.LENGTH_LONG).show();
            this.stopSelf();
            this.sendBroadcast(new Intent("com.welmerio.webcam.close"));
            return;
        }

        this.firstConnection = prefs.getBoolean("first_connection", false);
        boolean firstWaiting = prefs.getBoolean("first_waiting", false);
        // first_waiting is logged to analytics only the first time, after which the preference
        // stays true.
        if (!firstWaiting) {
            this.analytics.logEvent("first_waiting", null);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_waiting", true);
            editor.apply();
        }

        // A request with two transport types matches a network that has either one.
        NetworkRequest netRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        this.connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        if (this.connectivityManager != null) {
            this.connectivityManager.registerNetworkCallback(netRequest, this.networkCallback);
        }
    }

    @Override  // android.app.Service
    public final void onDestroy() {
        // Cleared first so that the startEncoder wait and the checks in openSelectedCamera and
        // createSession stop at once.
        this.serviceActive = false;

        if (this.connectivityManager != null) {
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
            this.connectivityManager = null;
        }

        this.audioManager.stopBluetoothSco();
        if (this.batteryReceiver != null) {
            this.unregisterReceiver(this.batteryReceiver);
        }
        this.batteryReceiver = null;

        if (this.registrationListener != null) {
            this.nsdManager.unregisterService(this.registrationListener);
        }
        this.registrationListener = null;

        this.mainHandler.removeCallbacksAndMessages(null);
        // Stream teardown is posted as case 0 before the native side stops.
        this.streamHandler.post(new ByteMessageTask(this, (byte) 0));
        this.nativeSetMic(-1);
        this.nativeStop();
        this.nativeStarted = false;
        // Message 12 queues behind every task posted so far, so once it leaves the queue those
        // tasks have been dispatched; the loop waits up to 50 × 100 ms = 5 s for that.
        this.streamHandler.sendEmptyMessage(12);

        int waitCount = 0;
        while (waitCount < 50 && this.streamHandler.hasMessages(12)) {
            LocalService.sleepMs(100);
            ++waitCount;
        }

        if (this.streamThread != null) {
            // quitSafely lets tasks that are already due run before the looper ends; streamHandler
            // is cleared only after a successful join.
            this.streamThread.quitSafely();
            try {
                this.streamThread.join();
                this.streamThread = null;
                this.streamHandler = null;
            } catch (InterruptedException e) {
                ErrorLog.report("S1326", FirebaseCrashlytics.getInstance());
            }
        }

        if (this.cameraThread != null) {
            this.cameraThread.quitSafely();
            try {
                this.cameraThread.join();
                this.cameraThread = null;
                this.cameraHandler = null;
            } catch (InterruptedException e) {
                ErrorLog.report("S1212", FirebaseCrashlytics.getInstance());
            }
        }

        // Native state is destroyed only after both threads have stopped.
        this.nativeDestroy();
        this.watermark = null;
        this.cameraOffImage = null;
        this.previewView = null;
    }

    @Override  // android.app.Service
    public final void onRebind(Intent intent) {
        // Back in the foreground: cases 1 and 2 are posted to the stream thread in that order.
        this.inBackground = false;
        this.streamHandler.post(new ByteMessageTask(this, (byte) 1));
        this.streamHandler.post(new ByteMessageTask(this, (byte) 2));
    }

    @Override  // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Without camera permission the service stops and tells the UI to close.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            this.stopSelf();
            this.sendBroadcast(new Intent("com.welmerio.webcam.close"));
            // START_STICKY is returned on this path too.
            return START_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses IMPORTANCE_NONE.
            NotificationChannel notificationChannel = new NotificationChannel("com.welmerio.webcam", "Stream Camera", NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

            Intent activityIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationBuilder builder = new NotificationBuilder(this, "com.welmerio.webcam");
            builder.notification.icon = R.drawable.cam;
            builder.contentText = NotificationBuilder.text("App is running in background");
            builder.contentIntent = pendingIntent;
            builder.category = "service";
            builder.ongoing = false;
            Notification notification = builder.build();

            // The camera foreground type is declared from Android 11 on. Any exception from
            // starting the foreground is ignored, and setup continues either way.
            int foregroundServiceType = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ForegroundServiceHelper.startForegroundApi34(this, notification, foregroundServiceType);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundServiceHelper.startForegroundApi29(this, notification, foregroundServiceType);
                } else {
                    // Android 8 and 9 use the plain startForeground with notification id 2; before
                    // Android 8 the service does not go foreground at all.
                    this.startForeground(2, notification);
                }
            } catch (Exception ignored) {
            }
        }

        // A start counts as being in the foreground; the preferences go to the stream thread as
        // DispatchTask case 16.
        this.inBackground = false;
        SharedPreferences prefs = this.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
        this.streamHandler.post(new DispatchTask(this, prefs, (byte) 16));

        this.bluetoothDeviceId = 0;
        // For pro users, the first Bluetooth SCO input becomes bluetoothDeviceId, SCO is started,
        // and DispatchTask case 17 follows on the main thread after 3 s; later SCO inputs are
        // skipped.
        for (AudioDeviceInfo device : this.audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (this.bluetoothDeviceId == 0 && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && MainActivity.isPro) {
                this.bluetoothDeviceId = device.getId();
                this.audioManager.startBluetoothSco();
                this.mainHandler.postDelayed(new DispatchTask(this, device, (byte) 17), 3000);
            }
        }

        // With the mic on (mode 2) the native side gets the Bluetooth id, or 0 when there is none.
        if (LocalService.micMode == 2) {
            this.nativeSetMic(this.bluetoothDeviceId);
        }

        // Only pro users get their stored passcode; everyone else gets an empty one. Gain defaults
        // to 0.
        this.nativeSetPasscode(MainActivity.isPro ? prefs.getString("prefPasscode", "") : "");
        this.nativeSetGain(prefs.getInt("prefGain", 0));

        // nativeStart runs once per start; onUnbind and onDestroy clear nativeStarted, so the next
        // start calls it again.
        if (!this.nativeStarted) {
            this.nativeStart(this);
        }
        this.nativeStarted = true;

        // The battery receiver is registered once here and unregistered in onUnbind or onDestroy.
        if (this.batteryReceiver == null) {
            this.batteryReceiver = new BatteryReceiver(this, (byte) 2);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            this.registerReceiver(this.batteryReceiver, intentFilter);
        }

        return START_STICKY;
    }

    @Override  // android.app.Service
    public final boolean onUnbind(Intent intent) {
        this.inBackground = true;
        if (MainActivity.isPro) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Control 5 goes out as 0 on Android 11 and later and as 1 before, only for pro
                // users.
                this.nativeCamButton(5, 0);
            } else {
                this.nativeCamButton(5, 1);
            }
        }
        // While video is being sent, everything keeps running. Returning true on both paths makes
        // the system call onRebind on the next bind.
        if (this.serviceActive && LocalService.sendingVideo) {
            return true;
        }
        // Otherwise the battery receiver, mic, native streaming and Bluetooth SCO are shut down,
        // and stream teardown is posted as case 0.
        if (this.batteryReceiver != null) {
            this.unregisterReceiver(this.batteryReceiver);
        }
        this.batteryReceiver = null;
        this.nativeSetMic(-1);
        this.nativeStop();
        this.audioManager.stopBluetoothSco();
        this.nativeStarted = false;
        this.streamHandler.post(new ByteMessageTask(this, (byte) 0));
        return true;
    }

    // endregion

    // region Tasks

    public final StatusTask pollTask = new StatusTask(this, (byte) 1);
    /**
     * pollTask, posted from onCreate, and cleanupTask are StatusTask cases 1 and 0.
     */
    public final StatusTask cleanupTask = new StatusTask(this, (byte) 0);

    // endregion
}
