/*
 * Runs one of thirty suspend actions, chosen by the variant byte, against a single target object,
 * so that one class can serve as many different suspend blocks. Each numbered branch casts the
 * target to the type that its action needs, so pairing a variant with a target of the wrong type
 * throws a ClassCastException. Any variant outside 0 to 28, including a negative byte, falls into
 * the final branch, which is the delayed background check for an app activity tracker. Most
 * branches discard the result of their call and return Unit, while a few return a value to the
 * caller.
 */
package unnamed

import ads_mobile_sdk.AdCloseHandler
import ads_mobile_sdk.AdResponse
import ads_mobile_sdk.AdSource
import ads_mobile_sdk.AppActivityTracker
import ads_mobile_sdk.BackgroundBlock
import ads_mobile_sdk.BackgroundRunner
import ads_mobile_sdk.CacheLoader
import ads_mobile_sdk.CleanupTask
import ads_mobile_sdk.ClientProvider
import ads_mobile_sdk.ComponentHolder
import ads_mobile_sdk.ConnectionManager
import ads_mobile_sdk.CuiName
import ads_mobile_sdk.DelegatingTask
import ads_mobile_sdk.FlagParsers
import ads_mobile_sdk.ListenerNotification
import ads_mobile_sdk.Manager
import ads_mobile_sdk.MessageFailure
import ads_mobile_sdk.OutcomeFailure
import ads_mobile_sdk.OutcomeSuccess
import ads_mobile_sdk.PreloadTask
import ads_mobile_sdk.Preloader
import ads_mobile_sdk.Refresher
import ads_mobile_sdk.RequestTask
import ads_mobile_sdk.SdkLog
import ads_mobile_sdk.SessionTask
import ads_mobile_sdk.SettingsRepository
import ads_mobile_sdk.StoredSettings
import ads_mobile_sdk.SuspendAction
import ads_mobile_sdk.SuspendCallback
import ads_mobile_sdk.SyncTask
import ads_mobile_sdk.UpdateListener
import ads_mobile_sdk.WorkRunner
import ads_mobile_sdk.WorkScheduler
import android.os.SystemClock
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared suspend block; [variant] selects which action runs against [target].
 */
class SuspendTask(
    val target: Any?,
    val variant: Byte
) : suspend (Any?) -> Any? {
    /**
     * The result depends on the branch: Unit for most, a snapshot or settings object for variants
     * 1 and 9, an outcome for 15, and whatever the called method returns for 16, 17, 21, 23 and
     * 28.
     */
    override suspend fun invoke(receiver: Any?): Any? =
        when (variant.toInt()) {
            0 -> {
                (target as PendingTask).execute()
                Unit
            }

            // This returns EmptySnapshot both when the data flow completes without emitting
            // anything and when the first snapshot is null.
            1 -> {
                (target as StoredValuesReader).store.data.firstOrNull()?.snapshot()
                    ?: EmptySnapshot
            }

            2 -> {
                (target as WindowChecker).reportError(
                    ErrorInfo(
                        3,
                        "Activity failed to start, platform generated window has no DecorView."
                    )
                )
                Unit
            }

            3 -> {
                (target as Starter).start()
                Unit
            }

            4 -> {
                (target as SuspendAction).invoke()
                Unit
            }

            5 -> {
                (target as Manager).update()
                Unit
            }

            6 -> {
                (target as Refresher).refresh()
                Unit
            }

            7 -> {
                (target as AdCloseHandler).manager.resume(CuiName.CUI_NAME_CENTRALIZED_MANAGER_RESUME_FOR_AD_CLOSE)
                Unit
            }

            8 -> {
                (target as SessionTask).run()
                Unit
            }

            // Only the first emission is read. If the store emits nothing or emits null, the
            // default settings instance is returned instead.
            9 -> {
                ((target as SettingsRepository).storeProvider.get() as SettingsStore).data.firstOrNull() as StoredSettings?
                    ?: StoredSettings.getDefaultInstance()
            }

            10 -> {
                (target as SyncTask).sync()
                Unit
            }

            11 -> {
                (target as PreloadTask).run()
                Unit
            }

            12 -> {
                (target as DelegatingTask).delegate.run()
                Unit
            }

            13 -> {
                val runner = target as Runner
                // The runner takes the continuation first and the value second.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> runner.signal(continuation, Unit) }
                // Whatever the runner passes back on resumption is dropped, and the branch yields
                // Unit.
                Unit
            }

            14 -> {
                (target as CleanupTask).run()
                Unit
            }

            15 -> {
                // The fetch outcome is checked in three steps: a failure is returned unchanged,
                // and a success must carry an AdResponse whose inner response holds raw JSON.
                val outcome = (target as CacheLoader).fetcher.fetch()
                if (outcome is OutcomeFailure) {
                    outcome
                } else {
                    val response = ((outcome as OutcomeSuccess).value as AdResponse).response
                    if (response.rawJson == null) {
                        // For example, a successful fetch whose response has a null rawJson
                        // becomes a failure with code 1 rather than a success.
                        MessageFailure("Raw JSON for cache is missing", 1)
                    } else {
                        // This wraps the inner response, not the AdResponse itself.
                        OutcomeSuccess(response)
                    }
                }
            }

            16 -> {
                (target as UpdateListener).listen()
            }

            17 -> {
                (target as AdSource).load(false)
            }

            18 -> {
                val connection = target as ConnectionManager
                // The connect call receives the manager's own state reference and handler, with
                // null as the third argument.
                connection.connect(connection.stateRef, connection.handler, null)
                Unit
            }

            19 -> {
                (target as RequestTask).run(null)
                Unit
            }

            20 -> {
                (target as ComponentHolder).component.task.run()
                Unit
            }

            21 -> {
                (target as ads_mobile_sdk.ListenerTask).listen()
            }

            22 -> {
                (target as WorkScheduler).worker.run()
                Unit
            }

            23 -> {
                (target as Loader).load()
            }

            24 -> {
                ((target as Holder).provider.get() as Preloader).preload()
                Unit
            }

            25 -> {
                (target as WorkRunner).worker.run()
                Unit
            }

            26 -> {
                (target as SuspendCallback).invoke()
                Unit
            }

            27 -> {
                val runner = target as BackgroundRunner
                // This suspends until the background block finishes on the runner's context. The
                // block's result is discarded.
                withContext(runner.context, BackgroundBlock(runner, null, 1))
                Unit
            }

            28 -> {
                (target as ClientProvider).client().fetch()
            }

            else -> {
                // The flag lookup falls back to 500 milliseconds when no value is configured. The
                // delay runs before the lock is taken, so the tracker's state may change while it
                // is waiting.
                val tracker = target as AppActivityTracker
                // Wait the configured delay before telling listeners the app went to the background.
                delay(
                    tracker.flags.get(
                        "gads:app_activity_tracker:notify_background_listeners_delay_ms",
                        500.toDuration(DurationUnit.MILLISECONDS),
                        FlagParsers.DURATION
                    ) as Duration
                )
                synchronized(tracker) {
                    // The state is rechecked after the delay. If an activity became visible during
                    // that time, or the tracker left the foreground, no listener is notified.
                    if (tracker.foreground && !tracker.hasVisibleActivity()) {
                        SdkLog.debug("App is now backgrounded", null)
                        tracker.backgrounded = true
                        // The timestamp is read once, so every listener receives the same
                        // backgrounding time.
                        val now = SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS)
                        for (listener in tracker.listeners) {
                            // Each listener gets its own coroutine on the tracker's scope. Launch
                            // returns without waiting, so the lock is held only while the
                            // coroutines are started, not while the listeners run.
                            tracker.scope.launch(block = ListenerNotification(listener, now, null, 1))
                        }
                    }
                }
                Unit
            }
        }
}
