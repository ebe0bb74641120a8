package unnamed

import ads_mobile_sdk.`as`
import ads_mobile_sdk.ey0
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

/** Suspend task whose body is selected by [kind]; [arg1] and [arg2] carry that body's inputs. */
class CoroutineTask(
    @JvmField var arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Byte,
) {
    constructor(arg2: Any?, kind: Byte) : this(null, arg2, kind)

    suspend operator fun invoke(scope: Scope): Any? {
        // Any kind outside 0..12 falls through to the else branch, so an unexpected value is
        // treated like that case.
        when (kind.toInt()) {
            0 -> {
                val self = arg1 as SessionsStarter
                val b = self.settings
                var hasSubs = false
                // return@forEach only ends the current entry's lambda, so later entries are still
                // visited, but hasSubs never goes back to false.
                SubscriberRegistry.instance.getRegisteredSubscribers().forEach { (_, u) ->
                    if ((u as SubscriberEntry).subscriber.isDataCollectionEnabled()) {
                        hasSubs = true
                        return@forEach
                    }
                }
                if (!hasSubs) {
                    Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                    return Unit
                }

                b.updateSettings()
                // A local override wins over the remote setting; with neither set, sessions
                // default to enabled.
                val enabled = b.localOverrides.sessionsEnabled()
                    ?: b.remoteSettings.sessionsEnabled()
                    ?: true

                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    val h = self.app
                    val m = ListenerLambda(26)
                    // Runs before the listener is added, so nothing is registered on a deleted
                    // app.
                    h.checkNotDeleted()
                    h.lifecycleListeners.add(m)
                }
                return Unit
            }
            1 -> {
                val self = arg1 as UpstreamFlow
                val v = arg2 as SharedFlowCore
                if (SharingStart.current === SharingStart.eagerly) {
                    self.collect(v)
                } else {
                    // Wait for the first subscriber before collecting the upstream flow.
                    val k = synchronized(v) {
                        // Created at most once under the lock on v and seeded with the current
                        // collectorCount, so a subscriber that is already present is counted.
                        v.subscriptionCount ?: SubscriptionCountFlow(1, Int.MAX_VALUE, BufferOverflowPolicy.DROP_OLDEST).apply {
                            tryEmit(v.collectorCount)
                            v.subscriptionCount = this
                        }
                    }
                    FlowHelpers.first(k, SubscriberCountPredicate(2, null))
                    self.collect(v)
                }
                return Unit
            }
            2 -> {
                val self = arg1 as SessionDataUpdater
                val v = arg2 as SessionData
                try {
                    self.dataStore.updateData(UpdateDataLambda(self, null, 1))
                } catch (f: Exception) {
                    Log.d("FirebaseSessions", "App foregrounded, failed to update data. Message: ${f.message}")
                    // Only when the datastore update fails: a session is generated locally, stored
                    // in memory, persisted on a background scope without waiting, and subscribers
                    // are told it came from FALLBACK.
                    if (self.needsNewSession(v)) {
                        val u = self.generator.generateNewSession(v.sessionDetails)
                        self.sessionData = v.copy(u, null)
                        val c = self.dispatcher
                        FlowHelpers.launch(ScopeUtils.createScope(c.backgroundContext), block = NewSessionLambda(c, u, null))
                        val w = u.sessionId
                        self.updateSubscribers(w, SessionUpdateSource.FALLBACK)
                    }
                }
                return Unit
            }
            3 -> {
                val f = arg2 as MessageActor
                val g = f.remainingMessages as CounterHolder
                // The loop relies on a positive count; with zero, decrementAndGet would go
                // negative and never reach the break.
                check(g.count.get() > 0)
                while (true) {
                    val h = f.scope as Scope
                    // Checked each round so cancellation stops the loop before the next receive.
                    JobUtils.ensureActive(h.context())
                    val writeCtx = f.consumeMessage as MessageConsumer
                    val blk = f.messageQueue as MessageChannel
                    val h2 = blk.receive()
                    writeCtx.invoke(h2)
                    if (g.count.decrementAndGet() == 0) break
                }
                return Unit
            }
            4 -> {
                val self = arg1 as h51
                self.v?.let { nc3.a(it, (arg2 as WebResourceRequest).url.toString()) }
                (self.q.getValue(self, h51.x[4]) as SuspendAction?)
                    ?.perform()
                return Unit
            }
            5 -> {
                val self = arg1 as jo1
                self.z.await()
                (arg2 as SuspendCallback).invoke()
                return Unit
            }
            6 -> {
                val c2 = arg2 as s41
                val t = c2.d
                c2.w?.let { w ->
                    t.a("awfllc", w.a, DurationUtils.longToDuration(SystemClock.elapsedRealtime(), TimeScale.MILLISECONDS))
                }
                // Assigned only once; later runs keep the first value.
                if (c2.x == null) {
                    c2.x = ic0.a(t, "native:view_load")
                }
                return Unit
            }
            7 -> {
                val c2 = arg2 as yg2
                val g = c2.g
                // When this holds, the work is handed off and teardown below is skipped.
                if (oh2.a(g)) {
                    oh2.a(g, SessionStateUpdate(c2))
                    return Unit
                }
                val webView = c2.i
                if (webView == null) {
                    c2.f.a.a()
                    return Unit
                }
                val parent = c2.e
                val h11 = parent.f
                // A failure while finishing is only logged, so the reference is still cleared and
                // the delayed cleanup still runs.
                try {
                    of2(webView, 0).invoke()
                } catch (f: Exception) {
                    h11.a("FinishOmidSession", f)
                }
                c2.i = null
                val flags: FlagSource = c2.a as ey0
                // Defaults to 2 seconds when the flag is unset.
                val delay = flags.read("gads:omid:destroy_webview_delay", TimeSpan(DurationUtils.intToDuration(2, TimeScale.SECONDS)), `as`.`a$6`)
                Delays.delay((delay as TimeSpan).rawValue)
                c2.f.a.a()
                return Unit
            }
            8 -> {
                val c2 = arg2 as s63
                // Each round waits on one select (with timeout), then runs the follow-up step.
                while (true) {
                    // The only exit; the loop otherwise repeats until the scope is no longer
                    // active.
                    if (!ScopeUtils.isActive(scope)) return Unit
                    val job = SelectState(coroutineContext)
                    SelectTimeouts.onTimeout(job, TimeSpan.toTimeoutMillis(c2.b()), TimeoutAction(1, null, 1))
                    val cfg = c2.i.m()
                    val di = cfg.clauseObject as MessageChannel
                    val factory = cfg.resultProcessor as ResultProcessor
                    job.register(SelectClauseEntry(job, di, RegisterCallback.instance, ProcessResultCallback.instance, null, ClauseAction(2, null, 3), factory), false)
                    // If registration already picked a clause, the select completes without
                    // suspending.
                    if (UnsafeAccess.unsafe.getObjectVolatile(job, SelectState.stateOffset) is SelectClauseEntry) {
                        job.completeWithClause()
                    } else {
                        job.awaitSelection()
                    }
                    c2.a()
                }
            }
            9 -> {
                val self = arg1 as jo1
                // Suspends until A completes, before i is used.
                self.A.await()
                val prerender = self.i
                val c2 = arg2 as LoadRequest
                self.s.a()
                tf.a(prerender, c2)
                return Unit
            }
            10 -> {
                // Separate try blocks so a warm-up failure does not prevent the shutdown below.
                try {
                    (arg1 as m64).c()
                } catch (f: Exception) {
                    f11.c("Failed to warm up the WebView engine after falling back from JavaScriptSandbox engine.", f)
                }
                try {
                    ff3.f(arg2 as ff3)
                } catch (f: Exception) {
                    f11.c("Failed to shut down the JavaScriptSandbox engine.", f)
                }
                return Unit
            }
            11 -> {
                val self = arg1 as ux0
                // Defaults to 60 seconds when the flag is unset.
                val delay = self.i.s.read(
                    "gads:h5_local_storage_snapshot_delay_sec",
                    TimeSpan(DurationUtils.intToDuration(60, TimeScale.SECONDS)),
                    `as`.`a$10`
                )
                Delays.delay((delay as TimeSpan).rawValue)
                p71.a(self.g, arg2 as SnapshotTarget)
                return Unit
            }
            12 -> {
                val self = arg1 as h51
                self.v?.let { nc3.a(it, (arg2 as Uri).toString()) }
                (self.q.getValue(self, h51.x[4]) as SuspendAction?)
                    ?.perform()
                return Unit
            }
            else -> {
                val self = arg2 as xk1
                val c2 = self.g
                val it = self.f.fetch()
                // An i11 result is returned as is; any other result must be a q11, or the cast
                // throws.
                return if (it is i11) it else c2.a((it as q11).b as uh3)
            }
        }
    }
}
