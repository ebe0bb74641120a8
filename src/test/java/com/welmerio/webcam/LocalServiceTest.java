package com.welmerio.webcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    static void waitFor(String what, BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) { System.out.println("OK " + what); return; }
            Thread.sleep(50);
        }
        System.out.println("TIMEOUT " + what);
    }

    @Test
    public void flow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity.isPro = true;
        Start.host(app);
        Start.hostService(app);
        LocalService s = Start.service.get();
        Start.service.startCommand(0, 1);
        waitFor("streaming", () -> s.getState() == 2);
        SharedPreferences p = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        System.out.println("prefs " + p.getAll());
        System.out.println("index " + s.cameraIndex + " device " + s.cameraDevice + " session " + s.captureSession + " sending " + LocalService.sendingVideo);
        System.out.println("notification " + shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications());
        s.onCamButton(2, 0);
        waitFor("torch on", () -> s.requestBuilder != null && Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH).equals(s.requestBuilder.get(CaptureRequest.FLASH_MODE)));
        s.onCamButton(2, 0);
        waitFor("torch off", () -> Integer.valueOf(CaptureRequest.FLASH_MODE_OFF).equals(s.requestBuilder.get(CaptureRequest.FLASH_MODE)));
        s.onCamButton(4, 50);
        waitFor("zoom", () -> s.zoomPercent == 50);
        s.onFocusDistance(1, 0.5f);
        waitFor("focus", () -> s.manualFocus && s.focusDistance != null && Math.abs(s.focusDistance - 5f) < 1e-4);
        s.onCamButton(6, 400);
        waitFor("iso", () -> s.manualIso && s.isoValue == 400);
        s.onCamButton(9, 5000);
        waitFor("wb", () -> s.manualWhiteBalance && s.colorTemperature == 5000);
        s.onCamButton(5, 0);
        waitFor("camera 1", () -> s.cameraIndex == 1 && s.getState() == 2 && s.cameraDevice != null);
        s.onCamButton(2, 0);
        Thread.sleep(300);
        System.out.println("front torch flashOn=" + s.flashOn + " mode=" + s.requestBuilder.get(CaptureRequest.FLASH_MODE));
        try {
            android.media.MediaCodec c = android.media.MediaCodec.createEncoderByType("video/avc");
            android.media.MediaCodecInfo.VideoCapabilities v = c.getCodecInfo().getCapabilitiesForType("video/avc").getVideoCapabilities();
            System.out.println("caps " + c.getName() + " " + v + " w=" + (v == null ? null : v.getSupportedWidths()) + " h=" + (v == null ? null : v.getSupportedHeights()) + " fps=" + (v == null ? null : v.getSupportedFrameRates()) + " 1920x1080@30 " + (v == null ? null : v.areSizeAndRateSupported(1920, 1080, 30)));
            c.release();
        } catch (Exception e) { System.out.println("caps " + e); }
        s.onCamButton(14, 0);
        waitFor("mode 0", () -> s.requestedSize.getWidth() == s.sizeWidths[0]);
        waitFor("streaming again", () -> s.getState() == 2);
        AtomicBoolean closed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { closed.set(true); }
        }, new IntentFilter("com.welmerio.webcam.close"));
        s.onCamButton(11, 0);
        waitFor("close broadcast", closed::get);
        Start.service.unbind();
        waitFor("unbound stop", () -> true);
        Start.service.rebind();
        waitFor("rebind", () -> s.getState() == 2);
        p.edit().putString("prefCameraIdx", "7").commit();
        Start.service.startCommand(0, 2);
        waitFor("fallback 0", () -> s.cameraIndex == 0 && s.getState() == 2);
        System.out.println("prefs " + p.getAll());
        s.onConnected();
        s.onCamButton(1, 0);
        waitFor("ae lock", () -> s.aeLocked);
        s.onCamButton(3, 0);
        waitFor("flip", () -> s.flipped);
        s.onCamButton(8, 500);
        waitFor("bias", () -> s.exposureCompensation == 3);
        s.onCamButton(7, 10000000);
        waitFor("exposure time", () -> s.manualIso && s.exposureTime == 10000000L);
        s.onCamButton(7, -1);
        waitFor("auto exposure", () -> !s.manualIso);
        s.onCamButton(10, 0);
        waitFor("mic off", () -> LocalService.micMode == 3);
        s.onSensorData(0, 0, 5, 1, 40, 800);
        waitFor("sensor data", () -> s.timeStamp == (1L << 32 | 5) && s.isoValue == 800);
        s.onFocusDistance(0, 0f);
        waitFor("auto focus", () -> !s.manualFocus);
        s.reportError("X1");
        s.networkCallback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100).putExtra("plugged", 1);
        app.sendBroadcast(battery);
        waitFor("battery", () -> s.cameraState == (40 | 256));
        MainActivity.extendedCameraList = true;
        p.edit().putString("prefCameraIdx", "2").commit();
        Start.service.startCommand(0, 3);
        waitFor("disabled", () -> s.cameraIndex == 2 && s.getState() == 2 && s.cameraDevice == null && s.encoderThread != null);
        System.out.println("prefs " + p.getAll() + " device " + s.cameraDevice);
        s.onCamButton(5, 0);
        waitFor("back from disabled", () -> s.cameraIndex == 0 && s.getState() == 2 && s.cameraDevice != null);
        Start.service.destroy();
        System.out.println("destroyed; crash log " + unnamed.CrashLogger.getInstance().recorded);
    }
}
