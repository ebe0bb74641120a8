/*
 * Plays the Android host for an end-to-end run of the app. host() adds the cameras and encoder
 * before any activity starts. The launcher activity's continue button leads to the next activity,
 * which is created, given the service, then started and resumed. The static service controller is
 * set by hostService() and used by pump(), so pump() must only be called after hostService().
 * After each step, pump() delivers pending service starts and drains the main looper, and show()
 * records the screen, so the output traces the screens in order from intro to camera.
 */
package com.welmerio.webcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Starts the app under Robolectric, as its Android host: `mvn -q test -Dtest=Start`.
 * It does only the host's part that Robolectric leaves out: a back camera (with flash) and a front camera, an AVC
 * encoder, and the service (built with the service controller, its binder handed to bindService, its start
 * commands delivered). It launches the launcher activity, prints what each screen shows and saves PNGs in target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Shared between hostService(), which creates it, and pump(), which sends start commands to
     * it.
     */
    public static ServiceController<LocalService> service;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host(app);
        // The launcher class comes from the package manager's launch intent and is loaded by name,
        // so the run does not depend on which activity is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> intro = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        show("intro", intro.get());
        // Robolectric does not start the activity the click asks for; it only records the intent,
        // which getNextStartedActivity hands back to be built here.
        intro.get().findViewById(com.jacksoftw.webcam.R.id.continueButton).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
        hostService(app);
        main.start().postCreate(null).resume().visible();
        pump(app);
        show("main", main.get());
        // Permissions are granted in the shadow before the result is delivered, so checks the
        // activity makes on receiving it see them as held.
        shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so the result
        // reports every required permission as granted.
        main.get().onRequestPermissionsResult(1, MainActivity.requiredPermissions, new int[MainActivity.requiredPermissions.length]);
        pump(app);
        show("main-granted", main.get());
        main.get().findViewById(com.jacksoftw.webcam.R.id.laterButton).performClick();
        pump(app);
        // idleFor advances the looper clock by two seconds and runs tasks posted with delays up to
        // then, which a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        show("main-camera", main.get());
    }

    /** The host's part: a back and a front camera, and an AVC encoder. */
    public static void host(Application app) {
        // The camera manager will list the ids "0" and "1" registered here, and only the back
        // camera gets a flash.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, false));
        // The encoder reports one AVC format at 3840x2160 with the High profile at level 5.2, and
        // COLOR_FormatSurface as its only color format.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{avcHigh52()}).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
    }

    static MediaCodecInfo.CodecProfileLevel avcHigh52() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        return level;
    }

    /** The host's part for the service: creates it and hands its binder to bindService. */
    public static void hostService(Application app) {
        // The binder comes from the created service's onBind with the same intent and is
        // registered for the LocalService component, so a bindService for that component connects
        // to this instance.
        Intent intent = new Intent(app, LocalService.class);
        service = Robolectric.buildService(LocalService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class),
                service.get().onBind(intent));
    }

    /**
     * The back camera gets orientation 90, more autofocus modes and capabilities, a nonzero
     * minimum focus distance and a 4.2 mm lens. The front gets 270, a single autofocus mode and
     * 2.8 mm.
     */
    static CameraCharacteristics camera(int facing, boolean flash) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        boolean back = facing == CameraCharacteristics.LENS_FACING_BACK;
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, back ? 90 : 270);
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Output sizes mix 4:3 (640x480, 1280x960) and 16:9 (1280x720, 1920x1080), all within the
        // 4000x3000 active array.
        for (Size size : new Size[]{new Size(640, 480), new Size(1280, 720), new Size(1920, 1080), new Size(1280, 960)})
            sizes.addOutputSize(size);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, back ? new int[]{0, 1, 3} : new int[]{0});
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1});
        s.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1});
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, back ? new int[]{0, 1} : new int[]{0});
        s.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 500_000_000L));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        // With a step of 1/6, the compensation range of -12..12 spans -2 to +2 EV.
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        // A minimum focus distance of 0 marks the front lens as fixed-focus in camera2's terms.
        s.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, back ? 10f : 0f);
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{back ? 4.2f : 2.8f});
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        return c;
    }

    /**
     * Delivers the service start the app asked for since the last call (Robolectric also lists each bindService
     * there, so the requests are delivered as one start), then runs what the main looper has queued.
     */
    public static void pump(Application app) {
        // The loop empties the queue, so the next call sees only new requests. With three intents
        // queued, the first two are dropped and the third is sent once with start id 1.
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            start = i;
        // With nothing queued no command is sent, but the looper is still idled.
        if (start != null)
            service.withIntent(start).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts and controls of the activity's screen and saves it as target/<name>.png. */
    public static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and laying out at 480x800 gives the tree the bitmap's size,
        // so the printed tree and the picture show the same layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== screen " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/ if it is missing,
        // and an existing file of the same name is overwritten.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getAbsolutePath());
    }

    static void print(View view) {
        // A view that is not shown is skipped with all its children, so hidden subtrees never
        // appear.
        if (!view.isShown())
            return;
        // Views without an id get an empty name, so a clickable image without an id prints as <>.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // The checks run from most to least specific, since CompoundButton extends Button and
        // Button extends TextView. A checkbox prints as [x] or [ ], a button in parentheses, and a
        // text view only when its text is not empty.
        if (view instanceof CompoundButton)
            System.out.println("   [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        else if (view instanceof Button)
            System.out.println("   (" + ((TextView) view).getText() + ")" + (view.isEnabled() ? "" : " disabled"));
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        else if (view instanceof ImageView && view.isClickable())
            System.out.println("   <" + id + ">");
        // Children are visited depth-first in index order, whether or not the parent printed a
        // line.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
