/*
 * Runs one of several unrelated suspend bodies, chosen by the kind byte, each casting arg1 and
 * arg2 to the types it needs. Some bodies finish a one-shot job, such as registering a lifecycle
 * listener, updating session data, recording a timing or tearing down a web view after a delay.
 * Others keep running: branch 1 collects an upstream flow into a shared flow, and branch 8 loops
 * until the scope is no longer active. Every branch returns Unit except the default one, which
 * returns a fetch outcome or its mapped form.
 */
package unnamed

import ads_mobile_sdk.`as`
import ads_mobile_sdk.f11
import ads_mobile_sdk.ff3
import ads_mobile_sdk.h51
import ads_mobile_sdk.i11
import ads_mobile_sdk.ic0
import ads_mobile_sdk.jo1
import ads_mobile_sdk.m64
import ads_mobile_sdk.nc3
import ads_mobile_sdk.of2
import ads_mobile_sdk.oh2
import ads_mobile_sdk.p71
import ads_mobile_sdk.q11
import ads_mobile_sdk.s41
import ads_mobile_sdk.s63
import ads_mobile_sdk.tf
import ads_mobile_sdk.uh3
import ads_mobile_sdk.ux0
import ads_mobile_sdk.xk1
import ads_mobile_sdk.yg2
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.webkit.WebResourceRequest
import kotlin.coroutines.coroutineContext
import kotlin.time.DurationUnit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/** Suspend task whose body is selected by [kind]; [arg1] and [arg2] carry that body's inputs. */
class CoroutineTask(
    @JvmField var arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Byte,
) {
    /**
     * Leaves arg1 null, so use it only for branches that read just arg2 (3, 6, 7, 8 and the
     * default); the others cast arg1 to a non-null type.
     */
    constructor(arg2: Any?, kind: Byte) : this(null, arg2, kind)

    /**
     * Only branch 8 reads scope. Kinds 13 and above and negative bytes all fall to the default
     * branch.
     */
    suspend operator fun invoke(scope: Scope): Any? {
        when (kind.toInt()) {
            0 -> {
                val starter = arg1 as SessionsStarter
                val settings = starter.settings
                var hasSubs = false
                // return@forEach only ends the current lambda call, not the loop, so every
                // subscriber is still visited; hasSubs never goes back to false once set.
                SubscriberRegistry.instance.getRegisteredSubscribers().forEach { (_, entry) ->
                    if (entry.subscriber.isDataCollectionEnabled()) {
                        hasSubs = true
                        return@forEach
                    }
                }
                if (!hasSubs) {
                    Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                    return Unit
                }

                // Awaited before the lookup below, so remoteSettings is read after this update
                // completes.
                settings.updateSettings()
                // A local override wins, then the remote value, then true; for example local null
                // and remote false gives false.
                val enabled = settings.localOverrides.sessionsEnabled()
                    ?: settings.remoteSettings.sessionsEnabled()
                    ?: true

                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    val app = starter.app
                    val listener = ListenerLambda(26)
                    // Checked first so the listener is never added to a deleted app.
                    app.checkNotDeleted()
                    app.lifecycleListeners.add(listener)
                }
                return Unit
            }
            1 -> {
                val upstream = arg1 as Flow<Any?>
                val shared = arg2 as SharedFlowCore
                // With the eager start mode, collection begins at once; otherwise it is deferred
                // until the subscriber check below passes.
                if (SharingStart.current === SharingStart.eagerly) {
                    upstream.collect(shared)
                } else {
                    // Wait for the first subscriber before collecting the upstream flow.
                    val subscriptionCount = synchronized(shared) {
                        // Created at most once under the lock on shared and seeded with the current
                        // collectorCount, so a subscriber that is already present is counted.
                        shared.subscriptionCount ?: SubscriptionCountFlow(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).apply {
                            tryEmit(shared.collectorCount)
                            shared.subscriptionCount = this
                        }
                    }
                    // Suspends until subscriptionCount emits a value that SubscriberCountPredicate
                    // accepts; only then is the upstream collected.
                    FlowHelpers.first(subscriptionCount, SubscriberCountPredicate(2, null))
                    upstream.collect(shared)
                }
                return Unit
            }
            2 -> {
                val updater = arg1 as SessionDataUpdater
                val data = arg2 as SessionData
                // If the update succeeds, nothing else runs; the catch block is the only path that
                // can create a session here.
                try {
                    updater.dataStore.updateData(UpdateDataLambda(updater, null, 1))
                } catch (e: Exception) {
                    Log.d("FirebaseSessions", "App foregrounded, failed to update data. Message: ${e.message}")
                    // A new session is made only when needsNewSession agrees, and the copy
                    // replaces sessionData in memory.
                    if (updater.needsNewSession(data)) {
                        val session = updater.generator.generateNewSession(data.sessionDetails)
                        updater.sessionData = data.copy(session, null)
                        val dispatcher = updater.dispatcher
                        // launch does not wait, so subscribers are updated below before the
                        // background block may have run.
                        FlowHelpers.launch(ScopeUtils.createScope(dispatcher.backgroundContext), block = NewSessionLambda(dispatcher, session, null))
                        updater.updateSubscribers(session.sessionId, SessionUpdateSource.FALLBACK)
                    }
                }
                return Unit
            }
            3 -> {
                val actor = arg2 as MessageActor
                val remaining = actor.remainingMessages as CounterHolder
                // Requires at least one pending message; check throws IllegalStateException when
                // the count is zero or negative.
                check(remaining.count.get() > 0)
                while (true) {
                    // Cancellation is checked before each receive, so a cancelled scope stops the
                    // loop between messages.
                    JobUtils.ensureActive((actor.scope as Scope).context())
                    val consumer = actor.consumeMessage as MessageConsumer
                    consumer.invoke((actor.messageQueue as ReceiveChannel<Any?>).receive())
                    // decrementAndGet returns the new count: starting at 3 with no concurrent
                    // increments, exactly three messages are consumed.
                    if (remaining.count.decrementAndGet() == 0) break
                }
                return Unit
            }
            4 -> {
                val clickHandler = arg1 as h51
                // Skipped when v is null; the delegated property below is still read either way.
                clickHandler.v?.let { nc3.a(it, (arg2 as WebResourceRequest).url.toString()) }
                clickHandler.q.getValue(clickHandler, h51.x[4])
                    ?.perform()
                return Unit
            }
            5 -> {
                val prerenderJob = arg1 as jo1
                // The callback runs only after z completes.
                prerenderJob.z.await()
                (arg2 as SuspendCallback).invoke()
                return Unit
            }
            6 -> {
                val load = arg2 as s41
                val timings = load.d
                // The awfllc timing is recorded only when a start value is present.
                load.w?.let { start ->
                    timings.a("awfllc", start.a, DurationUtils.longToDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS))
                }
                // x is created once; later calls keep the existing value.
                if (load.x == null) {
                    load.x = ic0.a(timings, "native:view_load")
                }
                return Unit
            }
            7 -> {
                val session = arg2 as yg2
                val state = session.g
                // When oh2.a reports true for the state, only a state update is queued and the web
                // view is left alone.
                if (oh2.a(state)) {
                    oh2.a(state, SessionStateUpdate(session))
                    return Unit
                }
                val webView = session.i
                // Without a web view, f.a.a() runs at once with no delay.
                if (webView == null) {
                    session.f.a.a()
                    return Unit
                }
                val logger = session.e.f
                // A failure here is logged and teardown continues, so i is still cleared and the
                // delay still applies.
                try {
                    of2(webView, 0).invoke()
                } catch (e: Exception) {
                    logger.a("FinishOmidSession", e)
                }
                session.i = null
                val flags: FlagSource = session.a
                // Delay comes from a flag, defaulting to 2 seconds when unset.
                val delay = flags.read("gads:omid:destroy_webview_delay", TimeSpan(DurationUtils.intToDuration(2, DurationUnit.SECONDS)), `as`.`a$6`)
                Delays.delay((delay as TimeSpan).rawValue)
                session.f.a.a()
                return Unit
            }
            8 -> {
                val step = arg2 as s63
                // Each round waits on one select (with timeout), then runs the follow-up step.
                while (true) {
                    // The only way out of this branch; each round starts with this check.
                    if (!ScopeUtils.isActive(scope)) return Unit
                    val select = SelectState(coroutineContext)
                    // The timeout length comes from step.b() on every round, so it may change
                    // between rounds.
                    SelectTimeouts.onTimeout(select, TimeSpan.toTimeoutMillis(step.b()), TimeoutAction(1, null, 1))
                    val clause = step.i.m()
                    val channel = clause.clauseObject as ReceiveChannel<Any?>
                    val processor = clause.resultProcessor as ResultProcessor
                    select.register(SelectClauseEntry(select, channel, RegisterCallback.instance, ProcessResultCallback.instance, null, ClauseAction(2, null, 3), processor), false)
                    // If registration left a clause entry in the state, the select completes
                    // without suspending; otherwise it waits for the clause or the timeout.
                    if (UnsafeAccess.unsafe.getObjectVolatile(select, SelectState.stateOffset) is SelectClauseEntry) {
                        select.completeWithClause()
                    } else {
                        select.awaitSelection()
                    }
                    // Runs after every round, whether the select ended by receiving or by timing
                    // out.
                    step.a()
                }
            }
            9 -> {
                val prerenderJob = arg1 as jo1
                // Waits for A before s.a() and tf.a run, so they never start before it completes.
                prerenderJob.A.await()
                val prerender = prerenderJob.i
                val request = arg2 as LoadRequest
                prerenderJob.s.a()
                tf.a(prerender, request)
                return Unit
            }
            10 -> {
                // Two separate try blocks, so a warm-up failure does not prevent the shutdown call
                // below.
                try {
                    (arg1 as m64).c()
                } catch (e: Exception) {
                    f11.c("Failed to warm up the WebView engine after falling back from JavaScriptSandbox engine.", e)
                }
                try {
                    ff3.f(arg2 as ff3)
                } catch (e: Exception) {
                    f11.c("Failed to shut down the JavaScriptSandbox engine.", e)
                }
                return Unit
            }
            11 -> {
                val storage = arg1 as ux0
                // Delay read from a flag, defaulting to 60 seconds.
                val delay = storage.i.s.read(
                    "gads:h5_local_storage_snapshot_delay_sec",
                    TimeSpan(DurationUtils.intToDuration(60, DurationUnit.SECONDS)),
                    `as`.`a$10`
                )
                Delays.delay((delay as TimeSpan).rawValue)
                // The snapshot is taken only after the full delay, and not at all if the coroutine
                // is cancelled during it.
                p71.a(storage.g, arg2 as SnapshotTarget)
                return Unit
            }
            12 -> {
                val clickHandler = arg1 as h51
                clickHandler.v?.let { nc3.a(it, (arg2 as Uri).toString()) }
                clickHandler.q.getValue(clickHandler, h51.x[4])
                    ?.perform()
                return Unit
            }
            else -> {
                val fetchTask = arg2 as xk1
                val mapper = fetchTask.g
                val outcome = fetchTask.f.fetch()
                // An i11 outcome is returned unchanged; any other outcome is cast to q11 and its b
                // is passed through the mapper.
                return if (outcome is i11) outcome else mapper.a((outcome as q11).b as uh3)
            }
        }
    }
}
