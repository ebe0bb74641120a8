/*
 * Robolectric tests of LocalService, driven as the PC client drives it. start() grants camera
 * permission, sets up the host through Start, sends a start command and waits for state 2. Tests
 * then check the ordered log of native calls with assertCalled, together with the capture request
 * builder, shared preferences and encoder format. The service keeps state in statics and in
 * MainActivity flags, so freshProcess resets them after every test. idle() runs what the stream
 * and camera threads have queued before anything is checked.
 */
package com.welmerio.webcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Size;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.BatteryReceiver;
import unnamed.CameraRanges;
import unnamed.DispatchTask;
import unnamed.FocusTask;

/** The streaming service and the PC client's commands, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    /** The lines the native stand-in printed since the last call. */
    static native String nativeCalls();

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<LocalService> controller;

    @Before
    public void forgetNativeCalls() {
        new LocalService(); // loads the library
        // Empties the log, including anything the construction wrote, so each test sees only its
        // own calls.
        nativeCalls();
    }

    @After
    public void freshProcess() throws Exception {
        // destroy sets streamThread to null, so a service a test has already destroyed is not
        // destroyed again.
        if (controller != null && controller.get().streamThread != null) {
            controller.destroy();
        }
        Start.service = null;
        LocalService.sendingVideo = false;
        LocalService.micMode = 2;
        LocalService.videoModes = null;
        MainActivity.isPro = false;
        MainActivity.extendedCameraList = false;
        // LocalService.cameraRanges is one shared static instance. Each public field is copied
        // back from a new CameraRanges so that ranges one test sets, such as minFocusDistance, do
        // not reach the next test.
        for (Field field : CameraRanges.class.getFields()) {
            field.set(LocalService.cameraRanges, field.get(new CameraRanges()));
        }
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The host's part, then the start command: returns once the state is streaming. */
    LocalService start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Start.host(app);
        Start.hostService(app);
        controller = Start.service;
        controller.startCommand(0, 1);
        LocalService service = controller.get();
        await("streaming", () -> service.getState() == 2);
        // Drains the worker loopers so work queued by the start has run before callers assert.
        idle(service);
        return service;
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked first. While it is false, the main looper is idled, the test
        // fails once 10 s (10,000,000,000 ns) have passed, and the loop sleeps 20 ms before
        // checking again.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("waiting for " + what, System.nanoTime() < end);
        }
    }

    /** Runs what the service's stream and camera threads have queued. */
    static void idle(LocalService service) {
        shadowOf(service.streamThread.getLooper()).idle();
        shadowOf(service.cameraThread.getLooper()).idle();
    }

    /** The lines appear in this order (other lines may come between). */
    static void assertCalled(String calls, String... lines) {
        int at = 0;
        for (String line : lines) {
            // Each search starts where the previous match began. Order is enforced, but one
            // occurrence can satisfy a line listed twice in a row. For calls "x y", the lines
            // ("y", "x") fail because "x" is sought from y's position.
            at = calls.indexOf(line, at);
            assertTrue(line + " in\n" + calls, at >= 0);
        }
    }

    @Test
    public void serviceStreamsTheChosenCameraAndStopsAndRestarts() throws Exception {
        MainActivity.isPro = true;
        // No camera has index 5, so the service falls back to camera "0" and removes the key, as
        // the checks below show.
        prefs().edit().putString("prefCameraIdx", "5").commit();
        LocalService service = start();
        // Read again at the end, where a newly hosted service must pass this same pair to
        // nativeInitialize.
        long id0 = prefs().getLong("pref_id0", 0);
        long id1 = prefs().getLong("pref_id1", 0);
        assertTrue(id0 != 0 && id1 != 0);
        // Entries are separated by "/", each starting with the camera id and ending with its
        // label.
        assertEquals("0,-1,#1 [Back]/1,-1,#2 [Front]", prefs().getString("cameraList", null));
        assertFalse(prefs().contains("prefCameraIdx"));
        assertEquals("0", service.cameraDevice.getId());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("com.welmerio.webcam", notification.getChannelId());
        assertEquals("App is running in background", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String calls = nativeCalls();
        assertCalled(calls, "nativeStart(service)");
        // The six modes go out as parallel width, height and fps arrays, so index 1 is the
        // portrait 1080×1920 and index 5 is 1280×720; the bitrate helper depends on these indexes.
        assertCalled(calls, "nativeSetSizes(false)", "  widths[6] = 640 1080 720 1920 1280 1280",
                "  heights[6] = 480 1920 1280 1080 960 720", "  fps[6] = 30 30 30 30 30 30",
                "nativeSetCameraList([2], 0)", "  camera(\"#1 [Back]\")", "  camera(\"#2 [Front]\")",
                "nativeCamButton(5, 1)", "nativeCamButton(2, 0)", "nativeCamButton(11, 1)", "nativeCamButton(12, 1)");

        // Unbound while the client takes video: streams on in the background.
        controller.unbind();
        assertCalled(nativeCalls(), "nativeCamButton(5, 0)");
        assertEquals(2, service.getState());
        // Rebinding sends the camera list again and restores the (5, 1) report that unbinding
        // changed to (5, 0).
        controller.rebind();
        idle(service);
        assertCalled(nativeCalls(), "nativeSetCameraList([2], 0)", "nativeCamButton(5, 1)");
        // Unbound with no client: all stops; rebind reopens the camera, a new start streams.
        LocalService.stopNative(service);
        await("no video", () -> !LocalService.sendingVideo);
        // Empties the log of the calls the stop made, so the next check sees only what unbinding
        // does.
        nativeCalls();
        controller.unbind();
        idle(service);
        assertCalled(nativeCalls(), "nativeSetMic(-1)", "nativeStop() after 0 frames, 0 bytes");
        assertEquals(0, service.getState());
        assertNull(service.cameraDevice);
        controller.rebind();
        // After rebind the camera reopens asynchronously, so the test waits for it before a new
        // start command with start id 2.
        await("camera reopened", () -> service.cameraDevice != null);
        controller.startCommand(0, 2);
        await("streaming again", () -> service.getState() == 2);

        controller.destroy();
        assertNull(service.streamThread);
        assertNull(service.cameraDevice);
        assertCalled(nativeCalls(), "nativeStop() after 0 frames, 0 bytes", "nativeDestroy() after 0 frames, 0 bytes");
        Start.hostService(app); // ids are made once
        controller = Start.service;
        assertCalled(nativeCalls(), "nativeInitialize(" + id0 + ", " + id1 + ", \"Robolectric\"");
    }

    @Test
    public void clientCommandsActOnTheCamera() throws Exception {
        MainActivity.isPro = true;
        LocalService service = start();
        nativeCalls();
        // Control 2 toggles: the first press sets torch mode and the second turns the flash off,
        // echoed as (2, 1) and then (2, 0).
        service.onCamButton(2, 0);
        idle(service);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) service.requestBuilder.get(CaptureRequest.FLASH_MODE));
        service.onCamButton(2, 0);
        idle(service);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) service.requestBuilder.get(CaptureRequest.FLASH_MODE));
        service.onCamButton(4, 50);
        idle(service);
        // A value of 50 gives a centred 1600×1200 crop about (2000, 1500).
        assertEquals(new Rect(1200, 900, 2800, 2100), service.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION));
        // 7.5 is (1 − 0.25) × 10, the mapping focusRatioAndItsInverse checks with a minimum focus
        // distance of 10; a manual distance also turns autofocus off.
        service.onFocusDistance(1, 0.25f);
        idle(service);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) service.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(7.5f, service.requestBuilder.get(CaptureRequest.LENS_FOCUS_DISTANCE), 1e-6f);
        assertCalled(nativeCalls(), "nativeCamButton(2, 1)", "nativeCamButton(2, 0)", "nativeCamButton(4, 50)",
                "nativeFocusDistance(1, 0.25)");
        // Exposure time (ns from a button, quarter ms from the sensor data) is held within the range the client is told.
        for (int[] sent : new int[][] {{2000000000, 66666670}, {10, 1000000}, {20000000, 20000000}}) {
            // Each pair is the value sent and the value kept. 2,000,000,000 ns is cut to the
            // 66,666,670 ns maximum, 10 ns is raised to the 1,000,000 ns minimum, and 20,000,000
            // ns is kept. Each result is reported in seconds together with the range.
            service.onCamButton(7, sent[0]);
            idle(service);
            assertEquals(sent[1], (long) service.exposureTime);
            assertEquals(sent[1], (long) service.requestBuilder.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        }
        // 4000 quarter milliseconds is 1 s, so it too is cut to the maximum.
        service.onSensorData(0, 0, 0, 0, 4000, 0);
        idle(service);
        assertEquals(66666670, (long) service.exposureTime);
        assertCalled(nativeCalls(), "nativeExpTimeInfo(0.0666667, 0.001, 0.0666667, true)",
                "nativeExpTimeInfo(0.001, 0.001, 0.0666667, true)", "nativeExpTimeInfo(0.02, 0.001, 0.0666667, true)",
                "nativeExpTimeInfo(0.0666667, 0.001, 0.0666667, true)");

        // Switching cameras reopens asynchronously, so the test waits for camera "1" to be open
        // and streaming; the choice is then saved as prefCameraIdx.
        service.onCamButton(5, 0);
        await("camera 1", () -> service.getState() == 2 && service.cameraDevice != null
                && service.cameraDevice.getId().equals("1"));
        assertEquals("1", prefs().getString("prefCameraIdx", null));
        service.onCamButton(2, 0);
        idle(service);
        // On camera 1 the same press does not set torch mode, and the echo carries 2 rather than
        // 1.
        assertNotEquals((Integer) CaptureRequest.FLASH_MODE_TORCH, service.requestBuilder.get(CaptureRequest.FLASH_MODE));
        assertCalled(nativeCalls(), "nativeSetCameraList([2], 1)", "nativeCamButton(2, 2)");
        // An open that gives up waiting for the lock another open holds leaves that lock held.
        service.cameraLock.acquire();
        service.openSelectedCamera();
        assertEquals(0, service.cameraLock.availablePermits());
        service.cameraLock.release();

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BatteryReceiver closeReceiver = new BatteryReceiver(activity, (byte) 3); // as MainActivity's
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(closeReceiver, new IntentFilter("com.welmerio.webcam.close"));
        // Control 11 broadcasts the close action, which the receiver answers by finishing the
        // activity.
        service.onCamButton(11, 0);
        // LocalBroadcastManager delivers through the main looper, so that looper is idled before
        // the receiver is removed and the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.unregisterReceiver(closeReceiver);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeChoiceTakesTheSmallestSameShapedSizeLargeEnough() {
        LocalService service = new LocalService();
        Size[] sizes = {new Size(1920, 1080), new Size(640, 480), new Size(1280, 720), new Size(1280, 960)};
        // 960×540 is 16:9, and the smallest 16:9 size at least that big is 1280×720.
        assertEquals(new Size(1280, 720), service.chooseSize(sizes, new Size(960, 540)));
        // chooseSize sorts the array passed to it in place, by ascending area.
        assertArrayEquals(new Size[]{new Size(640, 480), new Size(1280, 720), new Size(1280, 960), new Size(1920, 1080)}, sizes);
        assertEquals(new Size(1280, 960), service.chooseSize(sizes, new Size(1280, 960)));
        assertEquals(new Size(1920, 1080), service.chooseSize(sizes, new Size(1080, 1920)));
        // No size reaches 3840×2160, so the largest 16:9 size, 1920×1080, is returned.
        assertEquals(new Size(1920, 1080), service.chooseSize(sizes, new Size(3840, 2160)));
        // No size is square; the smallest, 640×480, is returned even though it is below 800×800.
        assertEquals(new Size(640, 480), service.chooseSize(sizes, new Size(800, 800)));
    }

    @Test
    public void bitrateFollowsTheTableForTheVideoMode() throws Exception {
        MainActivity.isPro = true;
        LocalService service = start();
        assertEquals(3628800 * 10 / 9, bitrate(service, 1280, 720));
        // The (int) cast applies before × 10 / 9: 1,500,000 + 5,598,720 = 7,098,720, which becomes
        // 7,887,466 after integer division.
        assertEquals((int) (1500000 + 1080 * 2.7 * 1920) * 10 / 9, bitrate(service, 1080, 1920));
        // Cleared before the mode is chosen, so the 640×480 mode is configured as non-pro.
        MainActivity.isPro = false;
        assertEquals(1612800, bitrate(service, 640, 480));
    }

    /** Picks the mode as the client does (control 14, its index in the sizes sent): the encoder's bitrate. */
    static int bitrate(LocalService service, int width, int height) throws Exception {
        int index = 0;
        // Walks the parallel sizeWidths and sizeHeights arrays to the first index that matches
        // both; with the list sent at start, 1280×720 is index 5.
        while (service.sizeWidths[index] != width || service.sizeHeights[index] != height) {
            index++;
        }
        service.onCamButton(14, index);
        idle(service);
        // The mode applies asynchronously, so the test waits for state 2 before reading the new
        // encoder's format.
        await("mode " + index, () -> service.getState() == 2);
        MediaFormat format = service.encoder.getInputFormat();
        assertEquals(width + "x" + height, format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT));
        return format.getInteger(MediaFormat.KEY_BIT_RATE);
    }

    @Test
    public void kelvinGains() {
        assertGains(2f, 0.7550f, 1.1045f, LocalService.kelvinToGains(3500));
        // At 6600 K red and blue reach 2 with green at 1; at 1500 K blue falls to 0.
        assertGains(2f, 1f, 2f, LocalService.kelvinToGains(6600));
        assertGains(2f, 0.4245f, 0f, LocalService.kelvinToGains(1500));
        assertGains(1.5820f, 0.8552f, 2f, LocalService.kelvinToGains(10000));
    }

    static void assertGains(float red, float green, float blue, RggbChannelVector gains) {
        assertArrayEquals(new float[]{red, green, green, blue},
                new float[]{gains.getRed(), gains.getGreenEven(), gains.getGreenOdd(), gains.getBlue()}, 1e-4f);
    }

    @Test
    public void cameraListLabels() {
        Start.host(app);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Start.host already provides cameras 0 (back) and 1 (front), as the expected list shows.
        // Camera 2 faces externally, and camera 3's facing value 7 is labelled Unknown.
        shadowOf(cameras).addCamera("2", Start.camera(CameraCharacteristics.LENS_FACING_EXTERNAL, false));
        shadowOf(cameras).addCamera("3", Start.camera(7, false));
        CameraCharacteristics depthOnly = Start.camera(CameraCharacteristics.LENS_FACING_BACK, false);
        // Capability 8 is depth output alone, and this camera is left out of the list.
        shadowOf(depthOnly).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{8});
        shadowOf(cameras).addCamera("4", depthOnly);
        MainActivity.extendedCameraList = true;
        LocalService service = Robolectric.buildService(LocalService.class).get();
        service.cameraManager = cameras;
        // Calling run directly builds the list on the test thread, so the preference can be read
        // at once.
        new DispatchTask(service, prefs(), (byte) 16).run();
        // Labels number the cameras by their place in the list, so camera 3 is #4; a final entry
        // with id -1 is labelled No camera.
        assertEquals("0,-1,#1 [Back]/1,-1,#2 [Front]/2,-1,#3 [External]/3,-1,#4 [Unknown]/-1,-1,No camera",
                prefs().getString("cameraList", null));
    }

    @Test
    public void focusRatioAndItsInverse() throws Exception {
        Start.host(app);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraDevice[] device = new CameraDevice[1];
        cameras.openCamera("0", new CameraDevice.StateCallback() {
            @Override public void onOpened(CameraDevice camera) { device[0] = camera; }
            @Override public void onDisconnected(CameraDevice camera) { }
            @Override public void onError(CameraDevice camera, int error) { }
        }, null);
        // openCamera with a null handler calls back on this thread's looper, so the main looper is
        // idled to deliver onOpened.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.isPro = true;
        LocalService service = new LocalService();
        service.characteristics = cameras.getCameraCharacteristics("0");
        service.requestBuilder = device[0].createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        LocalService.cameraRanges.minFocusDistance = 10f;
        // Each pair is a ratio and its expected distance: with a minimum of 10 the distance is (1
        // − ratio) × 10, so 0.75 gives 2.5. A ratio of 2 gives 0 and reads back as 1.
        float[][] ratioToDistance = {{1f, 0f}, {0.75f, 2.5f}, {0f, 10f}, {2f, 0f}};
        for (float[] pair : ratioToDistance) {
            new FocusTask(service, pair[0]).run();
            assertEquals(pair[1], service.focusDistance, 1e-6f);
            assertEquals(Math.min(pair[0], 1f), service.getFocusRatio(), 1e-6f);
        }
        // A negative ratio clears the manual distance and returns to continuous-video autofocus,
        // after which the ratio reads −1.
        new FocusTask(service, -1f).run();
        assertNull(service.focusDistance);
        assertEquals(-1f, service.getFocusRatio(), 0f);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO, (int) service.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        LocalService.cameraRanges.minFocusDistance = 0f; // a fixed-focus lens
        new FocusTask(service, 0.5f).run();
        // With a minimum focus distance of 0, manual focus is refused and the ratio stays −1.
        assertFalse(service.manualFocus);
        assertEquals(-1f, service.getFocusRatio(), 0f);
        device[0].close();
    }
}
