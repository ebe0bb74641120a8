package unnamed;

import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import androidx.emoji2.text.flatbuffer.MetadataList;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * EGL for the stream encoder: an ES 2 context and a window surface on the codec's input surface
 * (outputSurface). LocalService.releaseResources tears it down.
 */
public final class EglHolder {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public Surface outputSurface;

    // Emoji-metadata part (DispatchRunnable 8, emoji2's MetadataRepo): the emoji font and its metadata.
    public Typeface typeface;
    public MetadataList metadataList;
    // Task part (DispatchRunnable 19): the executor its tasks are handed to.
    public Object executor;

    public EglHolder(Typeface typeface, MetadataList metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
    }

    public EglHolder(Surface surface) {
        this.outputSurface = surface;
        try {
            create(surface);
        } catch (RuntimeException e) {
            // Nothing half-made is left behind: the caller never gets this holder.
            if (display != EGL14.EGL_NO_DISPLAY) {
                if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, eglSurface);
                if (context != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
            throw e;
        }
    }

    private void create(Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("EGL display: " + EGL14.eglGetError());
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] < 1) {
            throw new RuntimeException("EGL config: " + EGL14.eglGetError());
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            context = EGL14.EGL_NO_CONTEXT;
            throw new RuntimeException("EGL context: " + EGL14.eglGetError());
        }
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            eglSurface = EGL14.EGL_NO_SURFACE;
            throw new RuntimeException("EGL surface: " + EGL14.eglGetError());
        }
    }

    /** Binds the context and surface to the calling thread. */
    public boolean makeCurrent() {
        return EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
    }

    // Awaitable part (SuspendStateMachine): await suspends its caller until complete hands over
    // the value; once completed, await answers at once.
    private boolean awaitDone;
    private Object awaitValue;
    private Resumable awaitWaiter;

    /** Suspend function: returns the completed value, or COROUTINE_SUSPENDED and resumes later. */
    public Object await(Resumable continuation) {
        SuspendStateMachine machine;
        if (continuation instanceof SuspendStateMachine
                && (((SuspendStateMachine) continuation).label & Integer.MIN_VALUE) != 0) {
            machine = (SuspendStateMachine) continuation;
            machine.label -= Integer.MIN_VALUE;
        } else {
            machine = new SuspendStateMachine(this, continuation);
        }
        Object result = machine.result;
        switch (machine.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                synchronized (this) {
                    if (awaitDone) {
                        return awaitValue;
                    }
                    machine.saved = this;
                    machine.label = 1;
                    awaitWaiter = machine;
                }
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Completes the awaited value once and resumes a suspended await. */
    public void complete(Object value) {
        Resumable waiter;
        synchronized (this) {
            if (awaitDone) {
                throw new IllegalStateException("Already completed");
            }
            awaitDone = true;
            awaitValue = value;
            waiter = awaitWaiter;
            awaitWaiter = null;
        }
        if (waiter != null) {
            waiter.resumeWith(value);
        }
    }
}
