/* Stand-in for the app's native streaming library "native-lib" (not available here): it prints each call and its arguments on stderr, keeps what it is told, counts the frames and bytes it is sent, answers the video wish and time stamps from its own state and a monotonic clock, keeps the printed lines for a test to read, and serves no network. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int started;        /* between nativeStart and nativeStop: the stand-in takes the video itself */
static int last_ack = -1;  /* the last answer of nativeWaitForVideoAck, printed when it changes */
static long long frames;
static long long bytes;

/* The printed lines are also kept (up to the buffer's size) until LocalServiceTest.nativeCalls() takes them. */
static pthread_mutex_t calls_lock = PTHREAD_MUTEX_INITIALIZER;
static char calls[1 << 16];
static size_t calls_len;

static void LOG(const char *format, ...) {
    char line[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    fprintf(stderr, "native-lib: %s\n", line);
    fflush(stderr);
    size_t n = strlen(line);
    pthread_mutex_lock(&calls_lock);
    if (calls_len + n + 1 < sizeof calls) {
        memcpy(calls + calls_len, line, n);
        calls_len += n;
        calls[calls_len++] = '\n';
    }
    pthread_mutex_unlock(&calls_lock);
}

JNIEXPORT jstring JNICALL Java_com_welmerio_webcam_LocalServiceTest_nativeCalls(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&calls_lock);
    calls[calls_len] = 0;
    jstring s = (*env)->NewStringUTF(env, calls);
    calls_len = 0;
    pthread_mutex_unlock(&calls_lock);
    return s;
}

static void log_string(JNIEnv *env, const char *call, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    LOG("%s(\"%s\")", call, c ? c : "(null)");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void log_ints(JNIEnv *env, const char *name, jintArray a) {
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0;
    jint *v = n ? (*env)->GetIntArrayElements(env, a, NULL) : NULL;
    char text[1024] = "";
    for (jsize i = 0, used = 0; v && i < n && used < (jsize) sizeof text - 12; i++)
        used += snprintf(text + used, sizeof text - used, " %d", (int) v[i]);
    LOG("  %s[%d] =%s", name, (int) n, text);
    if (v) (*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
}

/* MainActivity */

JNIEXPORT void JNICALL Java_com_welmerio_webcam_MainActivity_nativeCreate(JNIEnv *env, jobject self) {
    LOG("MainActivity.nativeCreate()");
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_MainActivity_nativeDestroy(JNIEnv *env, jobject self) {
    LOG("MainActivity.nativeDestroy()");
}

/* LocalService: set-up and server */

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeInitialize(JNIEnv *env, jobject self,
        jlong id0, jlong id1, jstring device, jstring signature) {
    const char *d = device ? (*env)->GetStringUTFChars(env, device, NULL) : NULL;
    const char *s = signature ? (*env)->GetStringUTFChars(env, signature, NULL) : NULL;
    LOG("nativeInitialize(%lld, %lld, \"%s\", \"%s\")", (long long) id0, (long long) id1,
        d ? d : "(null)", s ? s : "(null)");
    if (d) (*env)->ReleaseStringUTFChars(env, device, d);
    if (s) (*env)->ReleaseStringUTFChars(env, signature, s);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeStart(JNIEnv *env, jobject self, jobject service) {
    pthread_mutex_lock(&lock);
    started = 1;
    pthread_mutex_unlock(&lock);
    LOG("nativeStart(%s)", service ? "service" : "null");
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeStop(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    started = 0;
    long long f = frames, b = bytes;
    pthread_mutex_unlock(&lock);
    LOG("nativeStop() after %lld frames, %lld bytes", f, b);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeDestroy(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    started = 0;
    long long f = frames, b = bytes;
    pthread_mutex_unlock(&lock);
    LOG("nativeDestroy() after %lld frames, %lld bytes", f, b);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeSetSizes(JNIEnv *env, jobject self,
        jboolean flag, jintArray widths, jintArray heights, jintArray fps) {
    LOG("nativeSetSizes(%s)", flag ? "true" : "false");
    log_ints(env, "widths", widths);
    log_ints(env, "heights", heights);
    log_ints(env, "fps", fps);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeSetCameraList(JNIEnv *env, jobject self,
        jobjectArray names, jint index) {
    jsize n = names ? (*env)->GetArrayLength(env, names) : 0;
    LOG("nativeSetCameraList([%d], %d)", (int) n, (int) index);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, names, i);
        log_string(env, "  camera", s);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeCamButton(JNIEnv *env, jobject self, jint control, jint value) {
    LOG("nativeCamButton(%d, %d)", (int) control, (int) value);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeSetMic(JNIEnv *env, jobject self, jint device) {
    LOG("nativeSetMic(%d)", (int) device);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeSetPasscode(JNIEnv *env, jobject self, jstring passcode) {
    log_string(env, "nativeSetPasscode", passcode);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeSetGain(JNIEnv *env, jobject self, jint gain) {
    LOG("nativeSetGain(%d)", (int) gain);
}

/* LocalService: camera settings reported to the client */

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeIsoInfo(JNIEnv *env, jobject self,
        jint value, jint min, jint max, jboolean manual) {
    LOG("nativeIsoInfo(%d, %d, %d, %s)", (int) value, (int) min, (int) max, manual ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeWBInfo(JNIEnv *env, jobject self,
        jint value, jint min, jint max, jboolean manual) {
    LOG("nativeWBInfo(%d, %d, %d, %s)", (int) value, (int) min, (int) max, manual ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeExpTimeInfo(JNIEnv *env, jobject self,
        jfloat value, jfloat min, jfloat max, jboolean manual) {
    LOG("nativeExpTimeInfo(%g, %g, %g, %s)", value, min, max, manual ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeExpBiasInfo(JNIEnv *env, jobject self,
        jfloat a, jfloat b, jfloat c, jfloat d) {
    LOG("nativeExpBiasInfo(%g, %g, %g, %g)", a, b, c, d);
}

JNIEXPORT void JNICALL Java_com_welmerio_webcam_LocalService_nativeFocusDistance(JNIEnv *env, jobject self,
        jint mode, jfloat ratio) {
    LOG("nativeFocusDistance(%d, %g)", (int) mode, ratio);
}

/* LocalService: video */

JNIEXPORT jboolean JNICALL Java_com_welmerio_webcam_LocalService_nativeSend(JNIEnv *env, jobject self,
        jobject buffer, jint offset, jint size, jdouble timestamp) {
    int direct = buffer && (*env)->GetDirectBufferAddress(env, buffer) != NULL;
    pthread_mutex_lock(&lock);
    int ok = started && size > 0;
    if (ok) {
        frames++;
        bytes += size;
    }
    long long f = frames, b = bytes;
    pthread_mutex_unlock(&lock);
    LOG("nativeSend(%s, %d, %d, %.6f) -> %s; %lld frames, %lld bytes", direct ? "direct buffer" : "buffer",
        (int) offset, (int) size, timestamp, ok ? "true" : "false", f, b);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Polled for every frame: printed only when the answer changes. */
JNIEXPORT jboolean JNICALL Java_com_welmerio_webcam_LocalService_nativeWaitForVideoAck(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int ack = started;
    int changed = ack != last_ack;
    last_ack = ack;
    pthread_mutex_unlock(&lock);
    if (changed) LOG("nativeWaitForVideoAck() -> %s", ack ? "true" : "false");
    return ack ? JNI_TRUE : JNI_FALSE;
}

/* Seconds on the monotonic clock; called for every frame, so not printed. */
JNIEXPORT jdouble JNICALL Java_com_welmerio_webcam_LocalService_nativeGetTimeStamp(JNIEnv *env, jclass cls) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jdouble) ts.tv_sec + ts.tv_nsec / 1e9;
}
