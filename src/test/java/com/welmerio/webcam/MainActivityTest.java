package com.welmerio.webcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jacksoftw.webcam.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.CameraRanges;
import unnamed.LocalBroadcast;
import unnamed.PrefsName;

/** Jobs 2, 4 and 6: the main screen through the start's host (two cameras, an AVC encoder, the service). */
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
        MainActivity.isPro = false;
        MainActivity.isTrialActive = false;
        LocalService.micMode = 2;
    }

    /** Opens the main screen as the launcher's Continue does; pro only through a stored purchase. */
    MainActivity start(boolean granted, boolean storedPro) {
        Start.host(app);
        if (granted)
            shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        app.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(app), 0).edit().putBoolean("prefPro", storedPro).apply();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        Start.hostService(app);
        controller.start().postCreate(null).resume().visible();
        Start.pump(app);
        settle();
        return controller.get();
    }

    /** Runs what the main, camera and stream loopers have queued, until all are quiet. */
    void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LocalService s = Start.service == null ? null : Start.service.get();
            if (s != null && s.cameraHandler != null)
                shadowOf(s.cameraHandler.getLooper()).idle();
            if (s != null && s.streamHandler != null)
                shadowOf(s.streamHandler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void job2_permissionPanelThenServiceStartsBindsAndAttaches() {
        MainActivity a = start(false, false);
        assertEquals(View.VISIBLE, a.permissionLayout.getVisibility());
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(MainActivity.requiredPermissions, asked.requestedPermissions);
        // Denied for good: OK opens the app's settings and explains.
        a.binding.permissionOk.performClick();
        assertEquals(View.VISIBLE, a.binding.permissionTextExt.getVisibility());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // With a rationale to show, OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        a.binding.permissionOk.performClick();
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertFalse(a.isServiceBound);
        assertNull(a.localService);

        shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        a.onRequestPermissionsResult(1, MainActivity.requiredPermissions, new int[MainActivity.requiredPermissions.length]);
        Start.pump(app);
        settle();
        LocalService service = Start.service.get();
        assertEquals(View.GONE, a.permissionLayout.getVisibility());
        assertTrue(service.serviceActive);
        assertTrue(a.isServiceBound);
        assertSame(service, a.localService);
        // A free user meets the pro offer first; Later goes on to the camera.
        assertNull(service.activity);
        a.binding.laterButton.performClick();
        settle();
        assertSame(a, service.activity);
        assertSame(a.textureView, service.previewView);
        assertEquals(View.GONE, a.isoIcon.getVisibility());
    }
}
