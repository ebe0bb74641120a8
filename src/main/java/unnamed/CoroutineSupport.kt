package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** A coroutine scope that also hands out its context through [context]. */
interface Scope : CoroutineScope {
    fun context(): CoroutineContext = coroutineContext
}

object ScopeUtils {
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    fun isActive(scope: CoroutineScope): Boolean = scope.isActive
}

object JobUtils {
    fun ensureActive(context: CoroutineContext) = context.ensureActive()
}

object FlowHelpers {
    suspend fun <T> first(flow: Flow<T>, predicate: suspend (T) -> Boolean): T = flow.first(predicate)

    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = scope.launch(context, start, block)
}

/** The sharing strategy in force ([current]) and the eager one it is compared with. */
object SharingStart {
    @JvmField val eagerly: SharingStarted = SharingStarted.Eagerly
    @JvmField var current: SharingStarted = SharingStarted.Lazily
}

/**
 * A shared flow that counts its collectors: values emitted into it go to every collector, and
 * [subscriptionCount], once created, follows [collectorCount]. Both are guarded by this object.
 */
class SharedFlowCore(replay: Int = 0) : FlowCollector<Any?>, Flow<Any?> {
    private val values = MutableSharedFlow<Any?>(replay, 64, BufferOverflow.SUSPEND)
    @JvmField var subscriptionCount: SubscriptionCountFlow? = null
    @JvmField var collectorCount: Int = 0

    override suspend fun emit(value: Any?) = values.emit(value)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        var counted = false
        try {
            values.onSubscription {
                counted = true
                changeCount(1)
            }.collect(collector)
        } finally {
            if (counted) changeCount(-1)
        }
    }

    private fun changeCount(delta: Int) = synchronized(this) {
        collectorCount += delta
        subscriptionCount?.tryEmit(collectorCount)
    }
}

/** The flow of collector counts: a shared flow of Int that can be fed without suspending. */
class SubscriptionCountFlow(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow) : Flow<Int> {
    private val counts = MutableSharedFlow<Int>(replay, extraBufferCapacity, onBufferOverflow)

    fun tryEmit(count: Int): Boolean = counts.tryEmit(count)

    override suspend fun collect(collector: FlowCollector<Int>) = counts.collect(collector)
}

/** `{ it > 0 }`: true once there is a subscriber. */
class SubscriberCountPredicate(private val arity: Int, private val completion: Continuation<*>?) : suspend (Int) -> Boolean {
    override suspend fun invoke(count: Int): Boolean = count > 0
}

class CounterHolder {
    @JvmField val count = AtomicInteger()
}

fun interface MessageConsumer {
    suspend fun invoke(message: Any?)
}

/**
 * Hands messages one by one, in order, to [consumeMessage] on [scope]: [offer] queues a message and
 * starts a consuming loop (CoroutineTask kind 3) when none is running.
 */
class MessageActor(scope: Scope, consumeMessage: MessageConsumer) {
    @JvmField val scope: Any? = scope
    @JvmField val consumeMessage: Any? = consumeMessage
    @JvmField val messageQueue: Any? = Channel<Any?>(Channel.UNLIMITED)
    @JvmField val remainingMessages: Any? = CounterHolder()

    @Suppress("UNCHECKED_CAST")
    fun offer(message: Any?) {
        check((messageQueue as Channel<Any?>).trySend(message).isSuccess) { "Message queue closed" }
        if ((remainingMessages as CounterHolder).count.getAndIncrement() == 0) {
            val owner = scope as Scope
            owner.launch { CoroutineTask(null, this@MessageActor, 3).invoke(owner) }
        }
    }
}

object DurationUtils {
    fun longToDuration(value: Long, unit: DurationUnit): Duration = value.toDuration(unit)

    fun intToDuration(value: Int, unit: DurationUnit): Duration = value.toDuration(unit)
}

/** A boxed [Duration], as flag values are stored. */
class TimeSpan(val rawValue: Duration) {
    companion object {
        /** Whole milliseconds, rounded up, for a timeout; zero or less for a non-positive one. */
        fun toTimeoutMillis(duration: Duration): Long =
            if (duration > Duration.ZERO) (duration + 999_999L.nanoseconds).inWholeMilliseconds else 0
    }
}

object Delays {
    suspend fun delay(duration: Duration) = kotlinx.coroutines.delay(duration)
}
