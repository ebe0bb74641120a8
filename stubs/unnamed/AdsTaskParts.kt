// Stand-in for Google Mobile Ads SDK internals (not served here) that the bundled coroutine and suspend tasks name in package unnamed.
package unnamed

import ads_mobile_sdk.FlagParser
import ads_mobile_sdk.yg2
import java.util.function.Supplier
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow

fun interface SuspendAction {
    suspend fun perform()
}

fun interface SuspendCallback {
    suspend fun invoke()
}

/** Teardown deferred while a session state change is in progress: releases the session's owner. */
class SessionStateUpdate(@JvmField val session: yg2) : Runnable {
    override fun run() = session.f.a.a()
}

/** Reads a flag by key; [parser] turns its stored text into a value, [default] stands for an unset flag. */
fun interface FlagSource {
    fun read(key: String, default: Any?, parser: FlagParser): Any?
}

class LoadRequest(@JvmField val url: String)

class SnapshotTarget(@JvmField val origin: String)

fun interface PendingTask {
    suspend fun execute()
}

/** Reads values from [store]: the latest stored set, as a snapshot. */
class StoredValuesReader(@JvmField val store: Store) {
    class Store(@JvmField val data: Flow<Values?>)

    class Values(private val values: Map<String, String>) {
        fun snapshot(): Snapshot = Snapshot(LinkedHashMap(values))
    }

    open class Snapshot(@JvmField val values: Map<String, String>)
}

object EmptySnapshot : StoredValuesReader.Snapshot(emptyMap())

class ErrorInfo(@JvmField val code: Int, @JvmField val message: String)

fun interface WindowChecker {
    suspend fun reportError(error: ErrorInfo)
}

fun interface Starter {
    suspend fun start()
}

interface SettingsStore {
    val data: Flow<Any?>
}

/** Takes the caller's continuation and a value; returns a result, or COROUTINE_SUSPENDED and resumes it later. */
fun interface Runner {
    fun signal(continuation: Continuation<Any?>, value: Unit): Any?
}

fun interface Loader {
    suspend fun load(): Any?
}

class Holder(@JvmField val provider: Supplier<*>)
