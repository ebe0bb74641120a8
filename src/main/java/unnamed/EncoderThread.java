/*
 * Per-frame values are read from LocalService on every draw (fps, requestedSize, previewSize,
 * displayRotation, flipped, characteristics), so a change shows on the next drawn frame. frameLock
 * ties the SurfaceTexture's frame callback to the waiting loop.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.opengl.EGLExt;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The stream's render loop. It makes the encoder's EGL surface current, gives the camera a
 * SurfaceTexture (through createSession), starts the encoder, clears cameraOpening and hands
 * back cameraLock, which startEncoder left held. Then, until the state goes idle, it follows the
 * client's wish for video (waitForVideoAck -> sendingVideo, a new session when it changes) and
 * draws each camera frame (or the camera-off image for the disabled entry), rotated by
 * displayRotation, mirrored for the front lens and on flip, with the watermark for free users,
 * into the encoder with the native time stamp. On the way out it releases the encoder and EGL.
 * Where GL is missing it keeps the loop, the session and the encoder running without drawing.
 */
public final class EncoderThread extends Thread {
    /**
     * Shared by both programs: uPos places the quad (crop scale, rotation, mirror) and uTex maps
     * its 0..1 corner coordinates into the texture.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uPos;\nuniform mat4 uTex;\n"
            + "attribute vec4 aPos;\nattribute vec4 aTex;\nvarying vec2 vTex;\n"
            + "void main() {\n  gl_Position = uPos * aPos;\n  vTex = (uTex * aTex).xy;\n}\n";
    /**
     * The camera's external OES texture needs this extension and a samplerExternalOES instead of
     * sampler2D.
     */
    private static final String CAMERA_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTex;\nuniform samplerExternalOES sTex;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";
    /**
     * Samples an ordinary 2D texture: the watermark or the camera-off bitmap.
     */
    private static final String BITMAP_SHADER = "precision mediump float;\nvarying vec2 vTex;\n"
            + "uniform sampler2D sTex;\nvoid main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";
    /** A full-screen triangle strip: x, y, u, v per corner. */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    public final LocalService service;
    public final boolean disabled;
    private final Object frameLock = new Object();
    /**
     * Set by the frame listener and cleared by the loop, both under frameLock; a frame arriving
     * while the loop draws is remembered, not lost.
     */
    private boolean frameAvailable;
    /**
     * Direct, native-order buffer as glVertexAttribPointer needs, read with a 16-byte stride.
     */
    private final FloatBuffer quad;
    private int cameraProgram;
    private int bitmapProgram;
    /**
     * Index 0 is the external camera texture, 1 the watermark, 2 the camera-off image.
     */
    private final int[] textures = new int[3];
    /**
     * Filled from the SurfaceTexture for each camera frame.
     */
    private final float[] texMatrix = new float[16];
    private final float[] posMatrix = new float[16];
    private final float[] bitmapTexMatrix = new float[16];
    private final float[] identity = new float[16];

    public EncoderThread(LocalService service, boolean disabled) {
        super("Encoder");
        this.service = service;
        this.disabled = disabled;
        quad = ByteBuffer.allocateDirect(QUAD.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(identity, 0);
        // Bitmaps are uploaded top row first, so their v axis is flipped.
        Matrix.setIdentityM(bitmapTexMatrix, 0);
        // Translate then scale maps v to 1 - v: v 0 becomes 1 and v 1 becomes 0, u unchanged.
        Matrix.translateM(bitmapTexMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(bitmapTexMatrix, 0, 1f, -1f, 1f);
    }

    @Override
    public void run() {
        SurfaceTexture surfaceTexture = null;
        boolean gl = false;
        boolean started = false;
        try {
            try {
                // makeCurrent must succeed before setUpGl, since GL calls need a current context.
                // Any failure only turns drawing off; the SurfaceTexture, session and encoder are
                // still set up.
                gl = service.eglHolder != null && service.eglHolder.makeCurrent() && setUpGl();
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("S-gl", t));
            }
            surfaceTexture = new SurfaceTexture(textures[0]);
            // The listener may run on another thread, so the flag is set under frameLock and the
            // waiting loop is woken.
            surfaceTexture.setOnFrameAvailableListener(st -> {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            });
            // Set before the first session; the loop later compares each new answer with it to
            // notice a change.
            LocalService.sendingVideo = LocalService.waitForVideoAck(service);
            if (!disabled) {
                startSession(surfaceTexture);
            }
            service.encoder.start();
            // Only set after encoder.start returns; any earlier exception leaves it false, and the
            // finally block then puts the state back to idle.
            started = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("S-encoder", e));
        } finally {
            service.cameraOpening = false;
            synchronized (service.stateLock) {
                if (!started) {
                    service.state = LocalService.STREAMSTATE_IDLE;
                } else if (disabled && service.state == LocalService.STREAMSTATE_OPENING) {
                    // The disabled entry has no session whose configuration would do this.
                    service.state = LocalService.STREAMSTATE_STREAMING;
                }
            }
            // Inside finally, so the lock is handed back on every path, failure included.
            service.cameraLock.release();
        }
        // Reported only when the current index lies within the camera list.
        if (started && disabled && service.cameraList != null && service.cameraIndex < service.cameraList.size()) {
            // Nor a session that would tell the client about the cameras.
            service.reportCameraList();
        }

        // Time of the last drawn frame, for pacing the disabled entry, which gets no camera
        // frames.
        long lastDrawNs = 0;
        // The state is read on every pass, so going idle elsewhere ends the loop within about one
        // wait period.
        while (started && service.getState() != LocalService.STREAMSTATE_IDLE) {
            boolean wanted = LocalService.waitForVideoAck(service);
            if (wanted != LocalService.sendingVideo) {
                // The encoder's texture is a camera target only while the client wants video.
                LocalService.sendingVideo = wanted;
                if (!disabled) {
                    startSession(surfaceTexture);
                }
            }
            // fps 30 gives 33,333,333 ns; fps 0 or negative is clamped to 1, giving one second.
            long frameNs = 1000000000L / Math.max(1, service.fps);
            boolean newFrame;
            synchronized (frameLock) {
                if (!frameAvailable) {
                    try {
                        // Waits at most one frame period in whole milliseconds, at least 1 ms
                        // since wait(0) would block until notified: 33,333,333 ns gives 33 ms.
                        frameLock.wait(Math.max(1, frameNs / 1000000));
                    } catch (InterruptedException e) {
                        // An interrupt leaves the loop and goes straight to cleanup.
                        break;
                    }
                }
                // Reading and clearing together under the lock hands each frame notification to
                // exactly one pass.
                newFrame = frameAvailable;
                frameAvailable = false;
            }
            long now = System.nanoTime();
            if (disabled) {
                // Draws once at least frameNs has passed since the last drawn frame: at 30 fps,
                // about every 33 ms.
                newFrame = now - lastDrawNs >= frameNs;
            }
            // Without GL the loop still runs and keeps the session in step with the client's wish,
            // but draws nothing.
            if (!gl || !newFrame) {
                continue;
            }
            lastDrawNs = now;
            try {
                drawFrame(surfaceTexture);
                // The camera frame is still latched when video is not wanted, but only reaches the
                // encoder through a swap while sendingVideo is set.
                if (LocalService.sendingVideo) {
                    // Native time stamp in seconds turned to nanoseconds: 1.5 s gives
                    // 1,500,000,000; it stamps the frame the next swap submits.
                    EGLExt.eglPresentationTimeANDROID(service.eglHolder.display, service.eglHolder.eglSurface,
                            (long) (LocalService.getTimeStamp() * 1e9));
                    android.opengl.EGL14.eglSwapBuffers(service.eglHolder.display, service.eglHolder.eglSurface);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("S-draw", e));
                // A draw failure turns drawing off for the rest of the stream instead of failing
                // on every frame; loop and encoder keep running.
                gl = false;
            }
        }

        LocalService.sendingVideo = false;
        if (surfaceTexture != null) {
            // The listener is removed first so no late callback arrives once the texture is
            // released.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }
        // Deleted only while GL is still usable on this thread; after a draw failure these GL
        // objects are left alone.
        if (gl) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            GLES20.glDeleteProgram(cameraProgram);
            GLES20.glDeleteProgram(bitmapProgram);
        }
        // A thread given up by joinEncoderThread leaves the resources to its successor.
        if (service.encoderThread == this || service.encoderThread == null) {
            service.releaseResources();
        }
    }

    /**
     * The buffer size is set before the session so camera frames arrive at the preview size; a
     * failure is recorded and the loop carries on.
     */
    private void startSession(SurfaceTexture surfaceTexture) {
        try {
            surfaceTexture.setDefaultBufferSize(service.previewSize.getWidth(), service.previewSize.getHeight());
            service.createSession(surfaceTexture);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("S-session", e));
        }
    }

    /**
     * True only when both programs linked and the camera texture got a nonzero name; a null
     * watermark or camera-off bitmap leaves that texture without an image.
     */
    private boolean setUpGl() {
        cameraProgram = program(CAMERA_SHADER);
        bitmapProgram = program(BITMAP_SHADER);
        if (cameraProgram == 0 || bitmapProgram == 0) {
            return false;
        }
        GLES20.glGenTextures(textures.length, textures, 0);
        bindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        upload(textures[1], service.watermark);
        upload(textures[2], service.cameraOffImage);
        return textures[0] != 0;
    }

    /**
     * Edge clamping is the only wrap mode the external OES target allows, and ES 2 needs it for
     * non-power-of-two bitmaps too.
     */
    private static void bindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static void upload(int texture, Bitmap bitmap) {
        if (bitmap != null) {
            bindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    /**
     * Returns 0 when a shader fails, no program can be made or linking fails; linked shaders are
     * flagged for deletion and go with the program.
     */
    private static int program(String fragmentSource) {
        int vertex = shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = shader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (vertex == 0 || fragment == 0 || program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the compiled shader, or 0 when creation or compilation fails, deleting a failed one.
     */
    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private void drawFrame(SurfaceTexture surfaceTexture) {
        int width = service.requestedSize.getWidth();
        int height = service.requestedSize.getHeight();
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (disabled) {
            // The square camera-off image, centred.
            int side = Math.min(width, height);
            // For 1280x720 the side is 720 and the square sits at x 280, y 0.
            GLES20.glViewport((width - side) / 2, (height - side) / 2, side, side);
            draw(bitmapProgram, GLES20.GL_TEXTURE_2D, textures[2], bitmapTexMatrix, identity);
        } else {
            // updateTexImage latches the newest camera frame into textures[0]; its transform
            // matrix maps quad coordinates onto that frame's valid region.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            Integer facing = service.characteristics != null
                    ? service.characteristics.get(CameraCharacteristics.LENS_FACING) : null;
            // The front lens mirrors and flipped inverts that: front and not flipped mirrors, back
            // and flipped mirrors too, the other two do not.
            boolean mirror = (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) != service.flipped;
            // displayRotation is 0 when the device is held upright for a 90 degree sensor, which
            // then needs a quarter turn; the picture fills the frame (cropped, not stretched).
            int angle = ((90 - service.displayRotation) % 360 + 360) % 360;
            // Angle traces: displayRotation 0 gives 90, 90 gives 0, 270 gives (-180 + 360) % 360 =
            // 180.
            float sourceAspect = (float) service.previewSize.getWidth() / service.previewSize.getHeight();
            // A quarter turn swaps the source's sides: a 1920x1080 preview, aspect 1.778, becomes
            // 0.5625.
            if (angle % 180 != 0) {
                sourceAspect = 1f / sourceAspect;
            }
            float targetAspect = (float) width / height;
            Matrix.setIdentityM(posMatrix, 0);
            // The quad is stretched past the viewport along the overflowing axis so the picture is
            // cropped: source 0.5625 into target 1.778 gives x scale 1 and y scale 3.16, showing
            // roughly the middle third of the height.
            Matrix.scaleM(posMatrix, 0, Math.max(1f, sourceAspect / targetAspect),
                    Math.max(1f, targetAspect / sourceAspect), 1f);
            // A negative angle turns the picture clockwise; the scale above is applied after it in
            // vertex order, so cropping works in output axes.
            Matrix.rotateM(posMatrix, 0, -angle, 0f, 0f, 1f);
            if (mirror) {
                // Multiplied last, so the flip acts on the quad before rotation.
                Matrix.scaleM(posMatrix, 0, -1f, 1f, 1f);
            }
            draw(cameraProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0], texMatrix, posMatrix);
        }
        if (!MainActivity.isPro && service.watermark != null) {
            // The watermark at its own size in the lower right corner, blended.
            int w = Math.min(service.watermark.getWidth(), width / 3);
            int h = w * service.watermark.getHeight() / service.watermark.getWidth();
            // GL's viewport origin is the lower left, so this leaves a 16-pixel margin from the
            // right and bottom edges.
            GLES20.glViewport(width - w - 16, 16, w, h);
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE with ONE_MINUS_SRC_ALPHA blends colour that is already premultiplied, as Android
            // bitmaps are.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            draw(bitmapProgram, GLES20.GL_TEXTURE_2D, textures[1], bitmapTexMatrix, identity);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Locations are looked up on each call and the texture always uses unit 0, matching sTex set
     * to 0.
     */
    private void draw(int program, int target, int texture, float[] textureMatrix, float[] positionMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTex"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uPos"), 1, false, positionMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, textureMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int coordinate = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // A 16-byte stride is four floats per corner; positions start at float 0 and texture
        // coordinates at float 2 of the same buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }
}
