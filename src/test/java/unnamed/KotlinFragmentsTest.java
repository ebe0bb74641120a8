/*
 * Runs CoroutineTask and SuspendTask bodies from Java in one of two ways. Some run inside
 * runBlocking on the test thread through run(). Others are launched on the default dispatcher,
 * with completion polled by await(). call() adapts a task's invoke to a launch or runBlocking
 * block by passing the scope's context getter and the block's continuation. Each test checks the
 * value returned or the target's state afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads_mobile_sdk.AdResponse;
import ads_mobile_sdk.CacheLoader;
import ads_mobile_sdk.MessageFailure;
import ads_mobile_sdk.OutcomeSuccess;
import ads_mobile_sdk.i11;
import ads_mobile_sdk.q11;
import ads_mobile_sdk.s63;
import ads_mobile_sdk.uh3;
import ads_mobile_sdk.xk1;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import org.junit.Test;

/** CoroutineTask.kt and SuspendTask.kt: a few of their suspend bodies run to completion. */
public class KotlinFragmentsTest {
    /**
     * runBlocking blocks the calling thread until the block and its child coroutines finish, then
     * returns the block's value.
     */
    private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    @SuppressWarnings("unchecked")
    private static Object call(CoroutineTask task, CoroutineScope scope, Continuation<?> c) {
        // The continuation is cast because invoke takes Continuation<Object>. The scope's context
        // goes in as a method reference, so it is read only when asked for.
        return task.invoke(scope::getCoroutineContext, (Continuation<Object>) c);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 500 tries, about 5 s, then asserts, so a stuck condition
        // fails instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void messageActorHandsMessagesOverInOrder() throws Exception {
        List<Object> seen = new ArrayList<>();
        run((scope, c) -> {
            MessageActor actor = new MessageActor(scope::getCoroutineContext, (message, k) -> {
                seen.add(message);
                return Unit.INSTANCE;
            });
            actor.offer("a");
            actor.offer("b");
            actor.offer("c");
            return Unit.INSTANCE;
        });
        // Checked after run returns, when the messages must have been handled in the order
        // offered.
        assertEquals(Arrays.asList("a", "b", "c"), seen);
    }

    @Test
    public void selectLoopRunsARoundPerSignalOrTimeout() throws Exception {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        // A 60 000 timeout keeps slow from timing out during the test, so its rounds come from
        // sent messages. "early" is queued before launch and gives round 1; "later" gives round 2.
        s63 slow = new s63(60_000);
        slow.i.send("early");
        Job job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> call(new CoroutineTask(slow, (byte) 8), s, c));
        await(() -> slow.rounds == 1);
        slow.i.send("later");
        await(() -> slow.rounds == 2);
        assertTrue(slow.i.channel.isEmpty());

        // With 20 as its timeout, fast completes rounds without any message, at least 3 within
        // await's limit.
        s63 fast = new s63(20);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> call(new CoroutineTask(fast, (byte) 8), s, c));
        await(() -> fast.rounds >= 3);
        // Cancelling the scope stops both loops, and joining waits for slow's job to end. After
        // that its count must still be 2.
        CoroutineScopeKt.cancel(scope, null);
        run((s, c) -> job.join(c));
        assertEquals(2, slow.rounds);
    }

    @Test
    public void sessionUpdateStartsASessionWhenNoneIsStored() throws Exception {
        SessionDataUpdater.MemoryStore store = new SessionDataUpdater.MemoryStore(new SessionData(null, null));
        // The clock returns 0 and the store starts with no session details. The update must
        // therefore create session index 0 whose first session id equals its own id.
        SessionDataUpdater updater = new SessionDataUpdater(store,
                new SessionDataUpdater.Dispatcher(EmptyCoroutineContext.INSTANCE), 1000L, () -> 0L);
        run((s, c) -> call(new CoroutineTask(updater, store.getData(), (byte) 2), s, c));
        SessionDataUpdater.Details details = store.getData().getSessionDetails();
        assertNotNull(details);
        assertEquals(0, details.sessionIndex);
        assertEquals(details.sessionId, details.firstSessionId);
        assertSame(store.getData(), updater.sessionData);
    }

    @Test
    public void fetchTaskMapsSuccessAndPassesFailureOn() throws Exception {
        // The mapper turns a payload into its body length, so "abcd" yields 4. A failure result
        // must come back as the same object, unmapped.
        xk1.Mapper mapper = payload -> payload.body.length();
        xk1 fetch = new xk1(k -> new q11(new uh3("abcd")), mapper);
        Object mapped = run((s, c) -> call(new CoroutineTask(fetch, (byte) 13), s, c));
        assertEquals(4, mapped);
        i11 failure = new i11(3, "no fill");
        assertSame(failure, run((s, c) -> call(new CoroutineTask(new xk1(k -> failure, mapper), (byte) 13), s, c)));
    }

    @Test
    public void cacheTaskKeepsOnlyResponsesWithJson() throws Exception {
        // A response whose JSON is "{}" comes back as the success value itself. One with null JSON
        // becomes a MessageFailure with code 1.
        AdResponse.Response response = new AdResponse.Response("{}");
        Object ok = run((s, c) -> new SuspendTask(new CacheLoader(k -> new OutcomeSuccess(new AdResponse(response))),
                (byte) 15).invoke(null, c));
        assertSame(response, ((OutcomeSuccess) ok).value);
        Object missing = run((s, c) -> new SuspendTask(new CacheLoader(
                k -> new OutcomeSuccess(new AdResponse(new AdResponse.Response(null)))), (byte) 15).invoke(null, c));
        assertEquals(1, ((MessageFailure) missing).code);
    }

    @Test
    public void runnerTaskWaitsUntilResumed() throws Exception {
        List<Object> handed = new ArrayList<>();
        // The runner resumes the continuation from another thread and returns COROUTINE_SUSPENDED,
        // so runBlocking must wait for that resumption. The test expects Unit back and Unit as the
        // value handed in.
        Runner runner = (k, value) -> {
            handed.add(value);
            new Thread(() -> k.resumeWith("resumed")).start();
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        };
        assertEquals(Unit.INSTANCE, run((s, c) -> new SuspendTask(runner, (byte) 13).invoke(null, c)));
        assertEquals(Arrays.asList(Unit.INSTANCE), handed);
    }
}
