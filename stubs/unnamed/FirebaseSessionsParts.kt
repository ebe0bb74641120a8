// Stand-in for Firebase Sessions internals (not served here): settings, subscribers, lifecycle listeners and the session store, kept in memory.
package unnamed

import android.util.Log
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** What the sessions start-up needs: the settings and the Firebase app it listens on. */
class SessionsStarter(@JvmField val settings: Settings, @JvmField val app: App) {
    fun interface SettingsSource {
        /** true/false when this source decides, null when it has no value. */
        fun sessionsEnabled(): Boolean?
    }

    class Settings(@JvmField val localOverrides: SettingsSource, @JvmField val remoteSettings: SettingsSource) {
        @JvmField var updates = 0

        suspend fun updateSettings() {
            updates++
        }
    }

    class App(@JvmField val name: String) {
        @JvmField val lifecycleListeners: MutableList<ListenerLambda> = ArrayList()
        private var deleted = false

        fun checkNotDeleted() = check(!deleted) { "FirebaseApp $name was deleted" }

        fun delete() {
            deleted = true
            for (listener in lifecycleListeners) listener.onDeleted(name)
        }
    }
}

/** Lifecycle listener added by the sessions start-up: on app deletion it notes that collection stops. */
class ListenerLambda(private val kind: Int) {
    @JvmField var deletedApp: String? = null

    fun onDeleted(appName: String) {
        deletedApp = appName
        Log.w("FirebaseSessions", "FirebaseApp instance deleted. Sessions library will stop collecting data.")
    }
}

class SubscriberEntry(@JvmField val subscriber: Subscriber) {
    fun interface Subscriber {
        fun isDataCollectionEnabled(): Boolean
    }
}

/** The registered session subscribers by name. */
class SubscriberRegistry {
    private val subscribers = LinkedHashMap<String, SubscriberEntry>()

    @Synchronized
    fun register(name: String, subscriber: SubscriberEntry.Subscriber) {
        subscribers[name] = SubscriberEntry(subscriber)
    }

    @Synchronized
    fun getRegisteredSubscribers(): Map<String, SubscriberEntry> = LinkedHashMap(subscribers)

    companion object {
        @JvmField val instance = SubscriberRegistry()
    }
}

enum class SessionUpdateSource { FALLBACK }

/** The stored session and, while the app is in the background, when it went there (ms). */
data class SessionData(val sessionDetails: SessionDataUpdater.Details?, val backgroundTime: Long?)

/** Keeps the current session: in [dataStore] and, when the store fails, in memory. */
class SessionDataUpdater(
    @JvmField val dataStore: Store,
    @JvmField val dispatcher: Dispatcher,
    private val sessionTimeoutMillis: Long = 30 * 60 * 1000L,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    class Details(@JvmField val sessionId: String, @JvmField val firstSessionId: String, @JvmField val sessionIndex: Int)

    class Generator {
        fun generateNewSession(current: Details?): Details {
            val id = UUID.randomUUID().toString().replace("-", "")
            return Details(id, current?.firstSessionId ?: id, (current?.sessionIndex ?: -1) + 1)
        }
    }

    fun interface Store {
        suspend fun updateData(transform: suspend (SessionData) -> SessionData): SessionData
    }

    /** A store in memory; updates run one at a time. */
    class MemoryStore(initial: SessionData) : Store {
        private val lock = Mutex()
        @Volatile var data: SessionData = initial
            private set

        override suspend fun updateData(transform: suspend (SessionData) -> SessionData): SessionData =
            lock.withLock { transform(data).also { data = it } }
    }

    /** Runs session persistence on [backgroundContext]; [persisted] lists what it stored. */
    class Dispatcher(@JvmField val backgroundContext: CoroutineContext) {
        @JvmField val persisted: MutableList<Details> = java.util.Collections.synchronizedList(ArrayList())
    }

    @JvmField val generator = Generator()
    @JvmField @Volatile var sessionData: SessionData? = null
    @JvmField val updates: MutableList<Pair<String, SessionUpdateSource>> = java.util.Collections.synchronizedList(ArrayList())

    /** A new session is due when the app stayed in the background longer than the timeout. */
    fun needsNewSession(data: SessionData): Boolean {
        val since = data.backgroundTime ?: return data.sessionDetails == null
        return clock() - since > sessionTimeoutMillis
    }

    fun updateSubscribers(sessionId: String, source: SessionUpdateSource) {
        updates += sessionId to source
    }
}

/** The store transform on foregrounding: a new session when one is due, else back in the foreground. */
class UpdateDataLambda(
    private val updater: SessionDataUpdater,
    private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (SessionData) -> SessionData {
    override suspend fun invoke(current: SessionData): SessionData {
        val next = if (updater.needsNewSession(current)) {
            current.copy(updater.generator.generateNewSession(current.sessionDetails), null)
        } else {
            current.copy(backgroundTime = null)
        }
        updater.sessionData = next
        return next
    }
}

/** Persists a session generated in memory (the store had failed) through the dispatcher. */
class NewSessionLambda(
    private val dispatcher: SessionDataUpdater.Dispatcher,
    private val session: SessionDataUpdater.Details,
    private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dispatcher.persisted += session
    }
}
