package com.welmerio.webcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jacksoftw.webcam.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ActivityMainBinding;
import unnamed.CameraRanges;
import unnamed.PrefsName;
import unnamed.TetheringSpan;

/** The main screen through the start's host, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;

    @After
    public void free() {
        if (controller != null)
            controller.pause().stop().destroy();
        if (Start.service != null)
            Start.service.destroy();
        Start.service = null;
        MainActivity.isPro = MainActivity.isTrialActive = false;
        LocalService.micMode = 2;
        MainActivity.lastState = 0;
    }

    /** The main screen as Continue opens it; pro only as a stored purchase (prefPro). */
    MainActivity start(boolean granted, boolean storedPro) throws InterruptedException {
        Start.host(app);
        if (granted)
            shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        app.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(app), 0).edit().putBoolean("prefPro", storedPro).apply();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        Start.hostService(app);
        controller.start().postCreate(null).resume().visible();
        Start.pump(app);
        if (granted)
            stream();
        idle(1000); // the service's 1-s state poll refreshes the controls once the camera runs
        return controller.get();
    }

    /** Waits (the encoder has a thread of its own) until the camera streams. */
    static void stream() throws InterruptedException {
        for (int i = 0; i < 250 && Start.service.get().getState() != 2; i++) {
            Thread.sleep(20);
            settle();
        }
        settle();
    }

    /** Runs what the main, camera and stream loopers have queued. */
    static void settle() {
        LocalService s = Start.service.get();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (s.cameraHandler != null)
                shadowOf(s.cameraHandler.getLooper()).idle();
            if (s.streamHandler != null)
                shadowOf(s.streamHandler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        v.performClick();
        settle();
    }

    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A touch event now, with a finger at each x on the line y. */
    static void touch(View view, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view, float x, float y, long holdMs) {
        touch(view, MotionEvent.ACTION_DOWN, y, x);
        idle(holdMs);
        touch(view, MotionEvent.ACTION_UP, y, x);
    }

    /** A user's moves of the slider (arrow keys: fromUser true). */
    static void slideRight(SeekBar slider, int presses) {
        for (int i = 0; i < presses; i++)
            slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void permissionPanelThenServiceStartedBoundAndAttached() throws Exception {
        MainActivity a = start(false, false);
        assertEquals(View.VISIBLE, a.permissionLayout.getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(MainActivity.requiredPermissions, asked.requestedPermissions);
        // Denied for good: OK opens the app's settings; with a rationale to show, it asks again.
        a.binding.permissionOk.performClick();
        assertEquals(View.VISIBLE, a.binding.permissionTextExt.getVisibility());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        a.binding.permissionOk.performClick();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertNull(a.localService);

        shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        a.onRequestPermissionsResult(1, MainActivity.requiredPermissions, new int[MainActivity.requiredPermissions.length]);
        Start.pump(app);
        stream();
        LocalService service = Start.service.get();
        assertEquals(View.GONE, a.permissionLayout.getVisibility());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(2, service.getState());
        assertTrue(a.isServiceBound);
        assertSame(service, a.localService);
        // A free user meets the pro offer first; Later goes on to the camera, without pro controls.
        assertNull(service.activity);
        click(a.binding.laterButton);
        assertSame(a, service.activity);
        assertSame(a.textureView, service.previewView);
        assertEquals(View.GONE, a.isoIcon.getVisibility());
    }

    @Test
    public void onScreenControls() throws Exception {
        MainActivity a = start(true, true);
        LocalService service = Start.service.get();
        ImageView[] buttons = {a.isoIcon, a.wbIcon, a.exposureTimeIcon, a.exposureBiasIcon, a.binding.focusButton};
        View[] panels = {a.isoLayout, a.wbLayout, a.exposureTimeLayout, a.exposureBiasLayout, a.binding.focusLayout};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, buttons[i].getVisibility());
            buttons[i].performClick();
            for (int j = 0; j < panels.length; j++)
                assertEquals(i == j ? View.VISIBLE : View.GONE, panels[j].getVisibility());
        }
        // The ISO slider sets a manual ISO; auto unlocks it, a second press locks it again.
        a.isoIcon.performClick();
        slideRight(a.isoSlider, 2);
        settle();
        int iso = LocalService.cameraRanges.isoMin + a.isoSlider.getProgress();
        assertTrue(service.manualIso && iso > LocalService.cameraRanges.isoMin);
        for (boolean manual : new boolean[] {false, true}) {
            assertEquals(Integer.valueOf(iso), service.isoValue);
            click(a.binding.autoIsoButton);
            idle(1000); // the icon as the 1-s refresh leaves it
            assertEquals(manual, service.manualIso);
            assertEquals(manual ? R.drawable.lock : R.drawable.unlock, drawn(a.binding.autoIsoButton));
        }

        // A tap at (1/4, 1/2) of the portrait preview focuses at (1/2, 3/4) of the sensor.
        View preview = a.textureView;
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 2f;
        tap(preview, x / 2, y, 0);
        settle();
        MeteringRectangle region = service.requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        assertEquals(2000, region.getX() + region.getWidth() / 2);
        assertEquals(2250, region.getY() + region.getHeight() / 2);
        assertEquals(x / 2 - a.focusIndicator.getWidth() / 2f, a.focusIndicator.getX() - preview.getX(), 1);
        // A pinch doubling the fingers' distance: zoom 1 -> 2 of 1..4 (the digital zoom) is 33 %.
        idle(1000);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(preview, MotionEvent.ACTION_DOWN, y, x - 50);
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | second, y, x - 50, x + 50);
        for (int d : new int[] {50, 100, 200})
            touch(preview, MotionEvent.ACTION_MOVE, y, x - d, x + d);
        touch(preview, MotionEvent.ACTION_POINTER_UP | second, y, x - 200, x + 200);
        touch(preview, MotionEvent.ACTION_UP, y, x - 200);
        settle();
        assertEquals(33, service.zoomPercent);

        click(a.torchButton);
        assertTrue(service.flashOn);
        click(a.flipButton);
        assertTrue(service.flipped && a.textureView.mirrored);
        click(a.micButton);
        assertEquals(3, LocalService.micMode);
        assertEquals(R.drawable.ic_mic_off, drawn(a.micButton));
        // The controls follow the new camera at once (the front one has fixed focus), not at the 1-s poll.
        a.isoSlider.setMax(1);
        click(a.cameraButton);
        assertEquals(1, service.cameraIndex);
        assertEquals(View.GONE, a.binding.focusButton.getVisibility());
        assertEquals(LocalService.cameraRanges.isoMax - LocalService.cameraRanges.isoMin, a.isoSlider.getMax());
        stream();
        click(a.cameraButton);
        assertEquals(View.VISIBLE, a.binding.focusButton.getVisibility());

        // Dimming starts 30 s after the last touch, in small steps (drawn frames move the clock a little too).
        WindowManager.LayoutParams window = a.getWindow().getAttributes();
        tap(preview, x, y, 200);
        assertEquals(-1, window.screenBrightness, 0);
        idle(30000);
        float first = window.screenBrightness;
        idle(100);
        assertTrue(first < 0.9f && window.screenBrightness < first - 0.015f && window.screenBrightness > first - 0.1f);
        tap(preview, x, y, 200);
        assertEquals(-1, window.screenBrightness, 0);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.welmerio.webcam.close"));
        settle();
        assertTrue(a.isFinishing());
    }

    /** Whether a host interface's name, or else a non-loopback address's text, contains a part. */
    static boolean hostHas(boolean byAddress, String... parts) throws Exception {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress address : Collections.list(n.getInetAddresses()))
                for (String part : parts)
                    if (byAddress ? !address.isLoopbackAddress() && address.toString().contains(part) : n.getName().contains(part))
                        return true;
        return false;
    }

    @Test
    public void connectionHelp() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        MainActivity a = start(true, false);
        ActivityMainBinding b = a.binding;
        // A JVM's interfaces can't be faked: the host's own decide which text shows.
        boolean wifi = hostHas(true, "wlan", "en", "rndis");
        assertEquals(wifi ? View.VISIBLE : View.GONE, b.textStatusNoServer.getVisibility());
        assertEquals(wifi ? View.GONE : View.VISIBLE, b.textStatusNoWiFi.getVisibility());
        // USB debugging off (and no USB tethering): how to turn it on, or tether, with links.
        if (!hostHas(false, "usb", "rndis")) {
            assertEquals(a.getString(R.string.status_enable_usb), b.textEnableUSB.getText().toString());
            assertEquals(View.VISIBLE, b.textUSBType.getVisibility());
            URLSpan link = ((Spanned) b.textUSBDebugging.getText()).getSpans(0, 3, URLSpan.class)[0];
            assertEquals("https://developer.android.com/studio/debug/dev-options", link.getURL());
            ((Spanned) b.textUSBTethering.getText()).getSpans(0, 3, TetheringSpan.class)[0].onClick(b.textUSBTethering);
            assertEquals("com.android.settings.TetherSettings", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Turned on in the system settings: back on the screen, only the cable is left to connect.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        controller.pause().resume();
        assertEquals(a.getString(R.string.status_connect_usb), b.textEnableUSB.getText().toString());
        assertEquals(View.GONE, b.textUSBType.getVisibility());
    }

    @Test
    public void missingPermissions() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        String camera = "android.permission.CAMERA", network = "android.permission.ACCESS_NETWORK_STATE";
        assertTrue(a.hasMissingPermissions());
        // The mic is optional, and the local-network permission counts only from API 37.
        shadowOf(app).grantPermissions(camera, network, "android.permission.FOREGROUND_SERVICE");
        assertFalse(a.hasMissingPermissions());
        shadowOf(app).denyPermissions(network);
        assertTrue(a.hasMissingPermissions());
        shadowOf(app).grantPermissions(network, "android.permission.RECORD_AUDIO");
        shadowOf(app).denyPermissions(camera);
        assertTrue(a.hasMissingPermissions());
    }

    @Test
    public void sliderRules() throws Exception {
        MainActivity a = start(true, true);
        // Slider ranges from the start's back camera: ISO 100..3200, compensation -12..12.
        assertEquals(3100, a.isoSlider.getMax());
        assertEquals(24, a.exposureBiasSlider.getMax());
        // Exposure time: slider 0..100 to time by the fifth power, so halfway is 1/32 of the range.
        CameraRanges r = LocalService.cameraRanges;
        a.exposureTimeIcon.performClick();
        slideRight(a.exposureTimeSlider, 50 / a.exposureTimeSlider.getKeyProgressIncrement());
        assertEquals(50, a.exposureTimeSlider.getProgress());
        settle();
        long ns = (long) ((r.exposureTimeMin + (r.exposureTimeMax - r.exposureTimeMin) / 32) * 1e9);
        long set = Start.service.get().exposureTime;
        assertEquals(ns, set, ns / 1000);
        assertEquals("1/" + (int) (1e9 / set), a.exposureTimeText.getText().toString());
        // Back from time to slider (the fifth root): the 1-s refresh leaves the slider where it is.
        idle(1000);
        assertEquals(50, a.exposureTimeSlider.getProgress());
        // A camera without manual controls: no pro buttons, and an open panel closes.
        r.isoMax = r.isoMin;
        r.exposureCompensationMax = r.exposureCompensationMin;
        r.whiteBalanceMax = r.whiteBalanceMin;
        r.exposureTimeMax = r.minFocusDistance = 0;
        a.isoIcon.performClick();
        a.updateControls();
        for (View icon : new View[] {a.isoIcon, a.wbIcon, a.exposureTimeIcon, a.exposureBiasIcon, a.binding.focusButton})
            assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, a.isoLayout.getVisibility());
    }
}
