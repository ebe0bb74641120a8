/*
 * Drives a set of library classes under Robolectric, one test per group: sun times, unknown
 * protobuf fields, small value types, drawable state and animator tracking, Gson adapters,
 * coroutine starts and awaits, parcels, scheduling, flags and reflective instantiation, and cached
 * session configs. Each test builds its objects directly, calls them in the order the assertions
 * need and checks the results. The flag test writes to the static FlagRegistry.FLAGS.values map
 * and clears it again before moving on.
 */
package unnamed;

import static org.junit.Assert.*;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.Parcel;

import androidx.collection.ArrayMap;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.gson.Gson;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled library fragments run their own logic. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * Reference instant in epoch milliseconds; the sun tests add hour and day offsets to it in
     * milliseconds.
     */
    private static final long JUNE_21_2024_NOON = 1718971200000L;

    @Test
    public void sunriseSunset() {
        SunriseSunsetCalculator c = new SunriseSunsetCalculator();
        c.calculate(52.52, 13.40, JUNE_21_2024_NOON); // Berlin, civil twilight (sun 6 deg below): 01:54 to 20:26 UTC
        assertTrue(c.sunrise < JUNE_21_2024_NOON && JUNE_21_2024_NOON < c.sunset);
        // The expected sunrise is 10 h 07 min, or 607 × 60000 = 36,420,000 ms, before the
        // reference, allowing ±600,000 ms.
        assertEquals(JUNE_21_2024_NOON - (10 * 60 + 7) * 60000L, c.sunrise, 10 * 60000L);
        // The expected sunset is 8 h 26 min, or 30,360,000 ms, after the reference, with the same
        // 10-minute tolerance.
        assertEquals(JUNE_21_2024_NOON + (8 * 60 + 26) * 60000L, c.sunset, 10 * 60000L);
        assertFalse(c.isNight);
        // Eleven hours on (39,600,000 ms) is past the sunset offset of about 8.4 hours, so it must
        // count as night.
        c.calculate(52.52, 13.40, JUNE_21_2024_NOON + 11 * 3600000L);
        assertTrue(c.isNight);
        c.calculate(78.2, 15.6, JUNE_21_2024_NOON); // Svalbard: midnight sun
        // A sunrise of -1 marks a day with no sunrise, and the sun stays up, so it is not night.
        assertEquals(-1L, c.sunrise);
        assertFalse(c.isNight);
        // 183 days on, or 15,811,200,000 ms, the same place gets no sunset and counts as night.
        c.calculate(78.2, 15.6, JUNE_21_2024_NOON + 183L * 86400000L); // polar night
        assertEquals(-1L, c.sunset);
        assertTrue(c.isNight);
    }

    @Test
    public void unknownFieldSetStoresWritesAndSizes() throws Exception {
        // Tags are field number << 3 | wire type, with 0 varint, 1 fixed64, 2 length-delimited, 3
        // start group and 5 fixed32; the group holds field 1 as a fixed32 of 9.
        UnknownFieldSetLite group = UnknownFieldSetLite.newMutableInstance();
        group.addField(1 << 3 | 5, 9);
        UnknownFieldSetLite set = UnknownFieldSetLite.newMutableInstance();
        set.addField(1 << 3, 300L);
        set.addField(2 << 3 | 1, 7L);
        set.addField(3 << 3 | 2, ByteString.copyFrom("abc".getBytes()));
        set.addField(4 << 3 | 3, group);
        set.addField(5 << 3 | 5, -1);
        // Sizes: varint 300 takes a tag plus 2 bytes (3), fixed64 1+8 (9), "abc" 1+1+3 (5), the
        // group a start tag, 5 inner bytes and an end tag (7), fixed32 1+4 (5), giving 29 and the
        // array length below.
        assertEquals(3 + 9 + 5 + 7 + 5, set.getSerializedSize());
        byte[] bytes = new byte[29];
        set.writeTo(new CodedOutputWriter(CodedOutputStream.newInstance(bytes)));
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        in.readTag();
        assertEquals(300L, in.readUInt64());
        // Skips the fixed64 field without checking its value.
        in.skipField(in.readTag());
        in.readTag();
        assertEquals("abc", in.readBytes().toStringUtf8());
        // Skipping a start-group tag consumes everything through the matching end-group tag and
        // returns true.
        assertTrue(in.skipField(in.readTag()));
        in.readTag();
        assertEquals(-1, in.readFixed32());
        assertTrue(in.isAtEnd());
        for (long i = 0; i < 4; i++) {
            set.addField(6 << 3, i);
        }
        // Nine fields are stored, yet the tag array has 12 slots, so its length is capacity rather
        // than count.
        assertEquals(12, set.tags.length);
        UnknownFieldSetLite bad = UnknownFieldSetLite.newMutableInstance();
        // Wire type 4 is an end-group marker, not a field of its own, so sizing the set throws.
        bad.addField(1 << 3 | 4, 0);
        assertThrows(IllegalStateException.class, () -> bad.getSerializedSize());
        // The shared default instance rejects additions.
        assertThrows(UnsupportedOperationException.class, () -> UnknownFieldSetLite.DEFAULT_INSTANCE.addField(8, 1L));
    }

    @Test
    public void listsValuesAndSizes() {
        // Only the first 2 array slots are visible, so "c" is out of reach and get(2) fails.
        ImmutableObjectList list = new ImmutableObjectList(2, new Object[]{"a", "b", "c"});
        assertEquals(Arrays.asList("a", "b"), list);
        assertArrayEquals(new Object[]{"a", "b"}, list.toArray());
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));

        // A value added twice with the same bytes stays a single byte[]; the distinct values {1},
        // {2} and {3} turn it into a byte[][] of 3, and the repeated {2} is dropped.
        BytesValue value = new BytesValue("k", new byte[]{1});
        value.addValue(new byte[]{1});
        assertTrue(value.b instanceof byte[]);
        value.addValue(new byte[]{2});
        value.addValue(new byte[]{2});
        value.addValue(new byte[]{3});
        assertEquals(3, ((byte[][]) value.b).length);
        // compareTo measures against a key string, and "k" sorts after "j".
        assertTrue(value.compareTo("j") > 0);

        FixedRectSize size = new FixedRectSize(4f);
        // The corner size stays 4 whatever the bounds; it is compared by value and prints with a
        // "px" suffix.
        assertEquals(4f, size.getCornerSize(new RectF(0, 0, 10, 10)), 0f);
        assertEquals(new FixedRectSize(4f), size);
        assertEquals("4.0px", size.toString());
    }

    @Test
    public void drawableStateAndAnimatorTracking() {
        RectF bounds = new RectF(1, 2, 3, 4);
        RectDrawableState state = new RectDrawableState(new ShapeAppearanceModel(), bounds);
        RectClipDrawable drawable = (RectClipDrawable) state.newDrawable();
        assertSame(state, drawable.rectState);
        // The copy constructor shares the same bounds object rather than a copy.
        assertSame(bounds, new RectDrawableState(state).bounds);

        TransitionHost host = new TransitionHost();
        ArrayMap<Animator, Object> running = new ArrayMap<>();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        running.put(animator, "view");
        AnimatorTrackingListener listener = new AnimatorTrackingListener(host, running);
        // A start adds the animator to the host's current list; an end removes it from that list
        // and from the running map.
        listener.onAnimationStart(animator);
        assertEquals(Collections.singletonList(animator), host.currentAnimators);
        listener.onAnimationEnd(animator);
        assertTrue(host.currentAnimators.isEmpty() && running.isEmpty());
    }

    @Test
    public void typeAdapterWritesCodedValueOrDelegates() throws Exception {
        // The serializer returns null; the assertions below only look at the text written for the
        // coded value.
        JsonSerializer<Object> serializer = (src, type, context) -> null;
        DelegatingTypeAdapter coded = new DelegatingTypeAdapter(serializer, null, new TypeKey(CodedValue.class), null, true);
        StringWriter text = new StringWriter();
        JsonWriter out = new JsonWriter(text);
        out.beginArray();
        coded.write(out, new CodedValue("RED", 3));
        coded.write(out, null);
        out.endArray();
        out.flush();
        // The coded adapter writes a CodedValue as "name (code)" and writes null as a JSON null.
        assertEquals("[\"RED (3)\",null]", text.toString());
        assertSame(coded, coded.nullSafe());

        // This factory returns null for every type; the plain adapter receives it as its fourth
        // argument.
        TypeAdapterFactory skipPast = new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                return null;
            }
        };
        DelegatingTypeAdapter plain = new DelegatingTypeAdapter(null, new AdapterFactory(new Gson()),
                new TypeKey(Integer.class), skipPast, false);
        // With no serializer, the plain adapter reads and writes the Integer through the adapter
        // obtained from AdapterFactory.
        assertEquals(42, plain.read(new JsonReader(new StringReader("42"))));
        text.getBuffer().setLength(0);
        // A fresh writer is needed because the first one has already closed its single top-level
        // array.
        plain.write(out = new JsonWriter(text), 7);
        out.flush();
        assertEquals("7", text.toString());
    }

    /**
     * Records the success value in seen[0] and the cancellation cause in seen[1], so each test
     * step checks the slot its outcome fills.
     */
    private static AbstractCoroutine recorder(Object[] seen) {
        return new AbstractCoroutine(key -> null, true) {
            @Override
            public void onSuccess(Object value) {
                seen[0] = value;
            }

            @Override
            public void onCancelled(Throwable th, boolean handled) {
                seen[1] = th;
            }
        };
    }

    @Test
    public void coroutineLambdaAndSuspendStateMachine() throws Exception {
        Object[] seen = new Object[2];
        AbstractCoroutine coroutine = recorder(seen);
        // The coroutine's context returns the coroutine itself as its job.
        assertSame(coroutine, coroutine.getContext().get(ContextKeys.JOB));
        ResultPayload payload = new ResultPayload();
        coroutine.startCoroutine(CoroutineStart.DEFAULT, coroutine, new RemoteConfigLambda(payload, null));
        assertSame(payload, seen[0]);
        IllegalStateException boom = new IllegalStateException("boom");
        AbstractCoroutine failing = recorder(seen);
        // An undispatched start runs the block straight away, and its exception reaches
        // onCancelled unchanged.
        failing.startCoroutine(CoroutineStart.UNDISPATCHED, failing, (r, c) -> {
            throw boom;
        });
        assertSame(boom, seen[1]);

        // With byte 0 the lambda maps a StateValue to true and an ErrorState to false; with byte 1
        // it returns Unit for any input.
        RemoteConfigLambda test = new RemoteConfigLambda(2, null, (byte) 0);
        assertEquals(true, test.invoke(new StateValue(), null));
        assertEquals(false, test.invoke(new ErrorState(boom), null));
        assertSame(Unit.INSTANCE, new RemoteConfigLambda(2, null, (byte) 1).invoke("offline", null));

        EglHolder holder = (EglHolder) UnsafeHolder.UNSAFE.allocateInstance(EglHolder.class); // no EGL here
        AbstractCoroutine waiting = recorder(seen);
        // Awaiting before completion suspends; complete then resumes the waiter through onSuccess,
        // and any later await returns the value directly.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), holder.await(waiting));
        holder.complete("value");
        assertEquals("value", seen[0]);
        assertEquals("value", holder.await(recorder(seen)));
    }

    @Test
    public void parcelScheduleFlagsAndInstantiator() throws Exception {
        Parcel p = Parcel.obtain();
        new ConfigParcel(true, "label", 2, 5, 123L).writeToParcel(p, 0);
        // The read position must go back to the start before the creator reads the fields just
        // written.
        p.setDataPosition(0);
        ConfigParcel read = ConfigParcel.CREATOR.createFromParcel(p);
        assertTrue(read.flag && "label".equals(read.label) && read.kind == 2 && read.weight == 5 && read.timestamp == 123L);

        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        AtomicInteger runs = new AtomicInteger();
        RuntimeException stop = new RuntimeException("stop");
        BehaviorHolder completer = new BehaviorHolder();
        ScheduledFuture<?> future = new ScheduleRequest(new ScheduledExecutorHolder(service), () -> {
            if (runs.incrementAndGet() == 3) {
                throw stop;
            }
        }, 0, 1, TimeUnit.MILLISECONDS, (byte) 0).schedule(completer);
        // The third run throws, which fails the future with that exception as its cause and hands
        // it to the completer; the count stays at 3 afterwards.
        assertSame(stop, assertThrows(ExecutionException.class, () -> future.get(5, TimeUnit.SECONDS)).getCause());
        service.shutdown();
        assertSame(stop, completer.failure);
        assertEquals(3, runs.get());

        assertFalse(ExperimentFlags.experimentFlag.get());
        FlagRegistry.FLAGS.values.put("45825363", true);
        assertTrue(ExperimentFlags.experimentFlag.get());
        // The map is cleared so the flag reads false again for later code.
        FlagRegistry.FLAGS.values.clear();

        // The instantiator calls make with id 7, giving "String7" for String, and rejects the
        // Runnable interface.
        UnsafeInstantiator instantiator = new UnsafeInstantiator(7,
                LibraryFragmentsTest.class.getMethod("make", Class.class, int.class));
        assertEquals("String7", instantiator.newInstance(String.class));
        assertThrows(UnsupportedOperationException.class, () -> instantiator.newInstance(Runnable.class));
    }

    /**
     * Public and static so getMethod can find it and it can be called without an instance.
     */
    public static Object make(Class<?> c, int id) {
        return c.getSimpleName() + id;
    }

    @Test
    public void sessionConfigFetchesCachesAndPersists() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "configs");
        StorageOptions fileStorage = new StorageOptions() {
            public boolean isEnabled() { return true; }
            public java.util.Collection getStorageTypes() { return Collections.singleton(StorageType.FILE); }
            public boolean isSuppressed() { return false; }
        };
        // The API client answers every request with the bytes of "cfg".
        ConfigClient client = new ConfigClient(new ApiClient((method, request) -> "cfg".getBytes()));
        ConfigComponent component = new ConfigComponent(RuntimeEnvironment.getApplication(), () -> client,
                new ConfigSettings(() -> fileStorage), new ConfigStore(dir), InlineExecutor.INSTANCE);
        SessionConfigController first = new SessionConfigController(component,
                new ConfigOptions(ConfigFunctions.NAME_FROM_CONTEXT, false, ConfigSerializer.INSTANCE));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), first.name);
        ConfigSnapshot snapshot = first.getConfig();
        // The first controller's first snapshot has empty text, and a second call returns the same
        // cached object.
        assertEquals("", snapshot.text);
        assertSame(snapshot, first.getConfig());
        SessionConfigController second = new SessionConfigController(component,
                new ConfigOptions(ConfigFunctions.NAME_FROM_CONTEXT, false, ConfigSerializer.INSTANCE));
        // A second controller on the same component gets the fetched "cfg" and stores it in a file
        // named after the controller.
        assertEquals("cfg", second.getConfig().text);
        assertTrue(new File(dir, second.name).exists());
        assertNull(ReflectUtil.checkInstantiable(String.class));
    }
}
