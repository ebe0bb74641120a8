package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

/**
 * One select between an optional timeout and channel receive clauses. [register] takes a clause
 * and, when its channel already holds an element, selects it at once ([state] then holds it and
 * [completeWithClause] runs its action); otherwise [awaitSelection] waits for whichever comes first.
 */
class SelectState(@JvmField val context: CoroutineContext) {
    /** null while nothing is selected, else the selected [SelectClauseEntry]. Read through [stateOffset]. */
    @Volatile @JvmField var state: Any? = null
    private val clauses = ArrayList<SelectClauseEntry>()
    private var timeoutMillis = -1L
    private var timeoutAction: (suspend () -> Any?)? = null

    fun setTimeout(millis: Long, action: suspend () -> Any?) {
        timeoutMillis = millis
        timeoutAction = action
    }

    fun register(entry: SelectClauseEntry, reregister: Boolean) {
        if (state != null) return
        if (!reregister) clauses += entry
        // A timeout of zero wins over clauses registered after it.
        if (timeoutMillis != 0L && entry.regFunc.register(entry)) state = entry
    }

    suspend fun completeWithClause(): Any? {
        val entry = state as SelectClauseEntry
        return entry.block(entry.result)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun awaitSelection(): Any? = select {
        val onTimeoutAction = timeoutAction
        if (timeoutMillis >= 0 && onTimeoutAction != null) onTimeout(timeoutMillis) { onTimeoutAction() }
        for (entry in clauses) {
            entry.clauseObject.onReceive { value ->
                entry.result = entry.processResFunc.process(entry, value)
                state = entry
                entry.block(entry.result)
            }
        }
    }

    companion object {
        @JvmField val stateOffset: Long =
            UnsafeAccess.unsafe.objectFieldOffset(SelectState::class.java.getDeclaredField("state"))
    }
}

object SelectTimeouts {
    fun onTimeout(select: SelectState, timeoutMillis: Long, action: suspend () -> Any?) =
        select.setTimeout(timeoutMillis, action)
}

/** Maps a received element to the value the clause action gets. */
fun interface ResultProcessor {
    fun process(value: Any?): Any?
}

/** A receive clause of [select]: its channel, how it registers and processes, and its action. */
class SelectClauseEntry(
    @JvmField val select: SelectState,
    @JvmField val clauseObject: ReceiveChannel<Any?>,
    @JvmField val regFunc: RegisterCallback,
    @JvmField val processResFunc: ProcessResultCallback,
    @JvmField val param: Any?,
    @JvmField val block: suspend (Any?) -> Any?,
    @JvmField val resultProcessor: ResultProcessor?,
) {
    @JvmField var result: Any? = null
}

/** Registers a receive clause: takes an element that is already there, if any. */
class RegisterCallback private constructor() {
    fun register(entry: SelectClauseEntry): Boolean {
        val received = entry.clauseObject.tryReceive()
        if (received.isFailure && !received.isClosed) return false
        entry.result = entry.processResFunc.process(entry, received.getOrThrow())
        return true
    }

    companion object {
        @JvmField val instance = RegisterCallback()
    }
}

/** Turns a received element into the clause result through the clause's [ResultProcessor]. */
class ProcessResultCallback private constructor() {
    fun process(entry: SelectClauseEntry, value: Any?): Any? = entry.resultProcessor?.process(value) ?: value

    companion object {
        @JvmField val instance = ProcessResultCallback()
    }
}

/** The action of a timeout clause: ends the select with Unit. */
class TimeoutAction(private val arity: Int, private val completion: Continuation<*>?, private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = Unit
}

/** The action of a receive clause: ends the select with the received value. */
class ClauseAction(private val arity: Int, private val completion: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = value
}

object UnsafeAccess {
    @JvmField val unsafe: sun.misc.Unsafe =
        sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
}
