// stand-in for the Google Mobile Ads SDK's obfuscated internals (not served): the parts SuspendTask.kt reaches, with plain in-memory behaviour.
package ads_mobile_sdk

import android.util.Log
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope

/** A unit of work run by the task holders below. */
fun interface Work {
    suspend fun run()
}

fun interface CleanupTask {
    suspend fun run()
}

fun interface PreloadTask {
    suspend fun run()
}

fun interface SessionTask {
    suspend fun run()
}

fun interface RequestTask {
    suspend fun run(request: Any?)
}

fun interface SyncTask {
    suspend fun sync()
}

fun interface Manager {
    suspend fun update()
}

fun interface Refresher {
    suspend fun refresh()
}

fun interface Preloader {
    suspend fun preload()
}

fun interface SuspendAction {
    suspend fun invoke()
}

fun interface SuspendCallback {
    suspend fun invoke()
}

fun interface UpdateListener {
    suspend fun listen(): Any?
}

fun interface ListenerTask {
    suspend fun listen(): Any?
}

fun interface AdSource {
    suspend fun load(refresh: Boolean): Any?
}

fun interface ClientProvider {
    fun client(): Fetcher
}

class DelegatingTask(@JvmField val delegate: Work)

class WorkRunner(@JvmField val worker: Work)

class WorkScheduler(@JvmField val worker: Work)

class ComponentHolder(@JvmField val component: Component) {
    class Component(@JvmField val task: Work)
}

enum class CuiName { CUI_NAME_CENTRALIZED_MANAGER_RESUME_FOR_AD_CLOSE }

/** On ad close, resumes the centralized manager through [manager]. */
class AdCloseHandler(@JvmField val manager: Resumer) {
    fun interface Resumer {
        suspend fun resume(reason: CuiName)
    }
}

/** A loaded ad: [response] is the server response it came from. */
class AdResponse(@JvmField val response: Response) {
    class Response(@JvmField val rawJson: String?)
}

class CacheLoader(@JvmField val fetcher: Fetcher)

open class OutcomeFailure(@JvmField val message: String, @JvmField val code: Int)

class MessageFailure(message: String, code: Int) : OutcomeFailure(message, code)

class OutcomeSuccess(@JvmField val value: Any)

/** A connection: [connect] moves [stateRef] from idle to connected once and tells [handler]. */
class ConnectionManager(@JvmField val handler: Handler) {
    @JvmField val stateRef = AtomicReference(IDLE)

    fun interface Handler {
        fun onConnected()
    }

    fun connect(state: AtomicReference<String>, handler: Handler, options: Any?) {
        if (state.compareAndSet(IDLE, CONNECTED)) handler.onConnected()
    }

    companion object {
        const val IDLE = "idle"
        const val CONNECTED = "connected"
    }
}

object FlagParsers {
    /** Whole milliseconds as a [Duration]. */
    @JvmField val DURATION = FlagParser { it.trim().toLong().milliseconds }
}

object SdkLog {
    fun debug(message: String, t: Throwable?) {
        Log.d("Ads", message, t)
    }
}

/** Tells whether the app went to the background; [listeners] hear when it did. Guarded by this object. */
class AppActivityTracker(@JvmField val flags: ey0, @JvmField val scope: CoroutineScope) {
    fun interface Listener {
        fun onBackgrounded(at: Duration)
    }

    @JvmField var foreground = false
    @JvmField var backgrounded = false
    @JvmField var visibleActivities = 0
    @JvmField val listeners: MutableList<Listener> = ArrayList()

    fun hasVisibleActivity(): Boolean = visibleActivities > 0
}

/** Launch block telling one listener when the app went to the background. */
class ListenerNotification(
    private val listener: AppActivityTracker.Listener,
    private val at: Duration,
    private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = listener.onBackgrounded(at)
}

/** Work to run on [context]; [BackgroundBlock] runs it there. */
class BackgroundRunner(@JvmField val context: CoroutineContext, private val work: Work) {
    suspend fun runWork() = work.run()
}

class BackgroundBlock(
    private val runner: BackgroundRunner,
    private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runner.runWork()
}

/** The stored ad settings (a proto message in the SDK); the default instance has none. */
class StoredSettings(@JvmField val values: Map<String, String>) {
    companion object {
        private val DEFAULT = StoredSettings(emptyMap())

        @JvmStatic fun getDefaultInstance(): StoredSettings = DEFAULT
    }
}

class SettingsRepository(@JvmField val storeProvider: Supplier<*>)
