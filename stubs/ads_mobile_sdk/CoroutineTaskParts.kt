// stand-in for the Google Mobile Ads SDK's obfuscated internals (not served): the parts CoroutineTask.kt reaches, with plain in-memory behaviour.
package ads_mobile_sdk

import android.content.Context
import android.util.Log
import android.webkit.WebView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import unnamed.FlagSource
import unnamed.LoadRequest
import unnamed.ResultProcessor
import unnamed.SessionStateUpdate
import unnamed.SnapshotTarget
import unnamed.SuspendAction
import unnamed.TimeSpan

/** Turns a flag's stored text into its value. */
fun interface FlagParser {
    fun parse(raw: String): Any?
}

/** Flag parsers: a$6 reads a duration text ("2s", "PT2S"), a$10 whole seconds; both give a [TimeSpan]. */
class `as` private constructor() {
    companion object {
        @JvmField val `a$6` = FlagParser { TimeSpan(Duration.parse(it.trim())) }
        @JvmField val `a$10` = FlagParser { TimeSpan(it.trim().toLong().seconds) }
    }
}

/** Flags held as text by key; an unset flag or one its parser rejects gives the default. */
class ey0(private val values: Map<String, String>) : FlagSource {
    override fun read(key: String, default: Any?, parser: FlagParser): Any? =
        values[key]?.let { runCatching { parser.parse(it) }.getOrNull() } ?: default

    fun get(key: String, default: Any?, parser: FlagParser): Any? = read(key, default, parser)
}

/** JavaScriptSandbox engine: [f] shuts it down, closing the sandbox it holds. */
class ff3(private val sandbox: AutoCloseable?) {
    @JvmField var shutDown = false

    companion object {
        @JvmStatic fun f(engine: ff3) {
            engine.shutDown = true
            engine.sandbox?.close()
        }
    }
}

/** WebView engine: [c] warms it up by creating its WebView once. */
class m64(private val context: Context) {
    @JvmField var webView: WebView? = null

    fun c() {
        if (webView == null) webView = WebView(context)
    }
}

/** Ad click handling: [v] collects the URLs reported through [nc3.a], [q] gives the click action. */
class h51(@JvmField val v: MutableList<String>?, action: SuspendAction?) {
    @JvmField val q: ReadOnlyProperty<h51, SuspendAction?> = ReadOnlyProperty { _, _ -> action }
    val clickAction: SuspendAction? by q

    companion object {
        /** The delegated-property table; callers read the click action at index 4. */
        @JvmField val x: Array<KProperty<*>> = arrayOf(h51::v, h51::v, h51::v, h51::v, h51::clickAction)
    }
}

object nc3 {
    @JvmStatic fun a(reported: MutableList<String>, url: String) {
        synchronized(reported) { reported += url }
    }
}

/** A prerendered page: [a] loads a request into it. */
class tf {
    @JvmField val loaded: MutableList<LoadRequest> = ArrayList()

    companion object {
        @JvmStatic fun a(prerender: tf, request: LoadRequest) {
            synchronized(prerender) { prerender.loaded += request }
        }
    }
}

/** A prerender job: z and A complete when it may show and may load; [i] is the page, [s] its start step. */
class jo1(@JvmField val z: Deferred<*>, @JvmField val A: Deferred<*>, @JvmField val i: tf, @JvmField val s: Step) {
    fun interface Step {
        fun a()
    }
}

/** Named time intervals ([a] with a name, start and end) and started spans (static [a]). */
class ic0 {
    @JvmField val intervals: MutableList<Triple<String, Duration, Duration>> = ArrayList()
    @JvmField val spans: MutableList<String> = ArrayList()

    fun a(name: String, start: Duration, end: Duration) {
        synchronized(this) { intervals += Triple(name, start, end) }
    }

    companion object {
        /** Starts the span [name] and returns its name as its handle. */
        @JvmStatic fun a(tracker: ic0, name: String): Any {
            synchronized(tracker) { tracker.spans += name }
            return name
        }
    }
}

/** A native ad view load: [d] its timings, [w] when loading began (if known), [x] the load span. */
class s41(@JvmField val d: ic0, @JvmField val w: Start?) {
    @JvmField var x: Any? = null

    class Start(val a: Duration)
}

/** Logger. */
class h11(private val tag: String) {
    fun a(message: String, e: Exception) {
        Log.w(tag, message, e)
    }
}

/** Finishes the OMID session shown in a WebView: stops it and blanks the page. */
class of2(private val webView: WebView, private val kind: Int) {
    fun invoke() {
        webView.stopLoading()
        webView.loadUrl("about:blank")
    }
}

/** Session state: while [busy], teardown work is queued in [pending] and runs at [finish]. */
class oh2 {
    @JvmField var busy = false
    @JvmField val pending: MutableList<Runnable> = ArrayList()

    fun finish() {
        busy = false
        val queued = ArrayList(pending)
        pending.clear()
        queued.forEach(Runnable::run)
    }

    companion object {
        @JvmStatic fun a(state: oh2): Boolean = state.busy

        @JvmStatic fun a(state: oh2, update: SessionStateUpdate) {
            state.pending += update
        }
    }
}

/** An OMID ad session in a WebView: [a] flags, [e] the parent with its logger, [f] the owner to release, [g] its state. */
class yg2(@JvmField val a: ey0, @JvmField val e: Parent, @JvmField val f: Owner, @JvmField val g: oh2, @JvmField var i: WebView?) {
    class Parent(@JvmField val f: h11)

    class Owner(@JvmField val a: Release)

    fun interface Release {
        fun a()
    }
}

/** Local-storage snapshots taken, by origin. */
class p71 {
    @JvmField val snapshots: MutableList<String> = ArrayList()

    companion object {
        @JvmStatic fun a(store: p71, target: SnapshotTarget) {
            synchronized(store) { store.snapshots += target.origin }
        }
    }
}

/** HTML5 local storage: [i] holds the flag source [Config.s], [g] the snapshots. */
class ux0(@JvmField val i: Config, @JvmField val g: p71) {
    class Config(@JvmField val s: FlagSource)
}

/** A periodic step: each round waits up to [b] (intervalMillis) for a signal on [i], then [a] runs. */
class s63(private val intervalMillis: Long) {
    @JvmField val i = Signals()
    @Volatile @JvmField var rounds = 0

    fun b(): Duration = intervalMillis.milliseconds

    fun a() {
        rounds++
    }

    class Signals {
        @JvmField val channel = Channel<Any?>(Channel.UNLIMITED)

        /** Signals the waiting round; false once the signals are closed. */
        fun send(signal: Any?): Boolean = channel.trySend(signal).isSuccess

        /** The receive clause of [channel]. */
        fun m(): Clause = Clause(channel, ResultProcessor { it })
    }

    class Clause(@JvmField val clauseObject: Any?, @JvmField val resultProcessor: Any?)
}

/** A fetch outcome: failure. */
class i11(@JvmField val code: Int, @JvmField val message: String)

/** A fetch outcome: success carrying [b]. */
class q11(@JvmField val b: Any?)

/** A fetched ad payload. */
class uh3(@JvmField val body: String)

fun interface Fetcher {
    suspend fun fetch(): Any
}

/** Fetches through [f] and maps a successful payload with [g]. */
class xk1(@JvmField val f: Fetcher, @JvmField val g: Mapper) {
    fun interface Mapper {
        fun a(payload: uh3): Any?
    }
}
