/*
 * Packs an integer kind and two or three objects into one Runnable. Its run method switches on
 * kind, casts the stored objects to the types that kind expects and performs one small action: a
 * callback, a state update, a database insert, a player state merge and so on. The constructors
 * only store values; kind alone picks the branch, so each kind must be paired with objects of the
 * matching types. Kind 2 splits on whether third is set. Any kind without its own case falls to
 * default, which classifies the active network and reports a type code to a NetworkTypeMonitor.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.random.Random;
import kotlin.text.StringsKt;

public final class DispatchRunnable implements Runnable {

    /**
     * Chooses the branch in run. Each kind expects first and second, and for kind 2 optionally
     * third, to be of specific types.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /** Only the three-value form sets it: kind 2 then hands a broadcast to its receiver. */
    public Object third;

    /**
     * Leaves third null, so a kind 2 built this way takes the audio-decoder path.
     */
    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes the kind last, chains to the two-object form, then sets third.
     */
    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this(kind, first, second);
        this.third = third;
    }

    /**
     * Always yields kind 9, which applies rect as the view's bounds; only view and rect are kept.
     */
    public DispatchRunnable(ViewBoundsHelper boundsHelper, View view, Rect rect) {
        this.kind = 9;
        this.first = view;
        this.second = rect;
    }

    @Override
    public final void run() {
        // Each case casts first and second to the types its kind was built with, so a mismatched
        // pair fails with ClassCastException here, not at construction.
        switch (kind) {
            case 14:
                String fragmentName = (String) first;
                PolicyViolation violation = (PolicyViolation) second;
                // Logs at error level before throwing, so the violation is recorded even if the
                // throw ends the thread running this.
                android.util.Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ".concat(fragmentName), violation);
                throw violation;
            case 27:
                try {
                    TestStep step;
                    StepState stepState;
                    step = (TestStep) first;
                    stepState = (StepState) second;
                    Objects.toString(step);
                    // Waits four seconds on the running thread before touching the state. An
                    // interrupt during the sleep is caught below and rethrown.
                    Thread.sleep(4000L);
                    Objects.toString(step);
                    // Maps the step's ordinal through the enum switch table. Values 1 to 5 cancel
                    // the matching stored task if there is one, and 6 has no task. Any other value
                    // goes to unexpectedBranch and returns without clearing a result.
                    switch (TestStepMappings.$EnumSwitchMapping$0[step.ordinal()]) {
                        case 1: {
                            StepTask task = (SharedStepTask) stepState.firstTask;
                            if (task != null) {
                                task.cancel();
                            }
                            break;
                        }
                        case 2: {
                            StepTask task = (SharedStepTask) stepState.secondTask;
                            if (task != null) {
                                task.cancel();
                            }
                            break;
                        }
                        case 3: {
                            StepTask task = (AuxStepTask) stepState.thirdTask;
                            if (task != null) {
                                task.cancel();
                            }
                            break;
                        }
                        case 4: {
                            StepTask task = (ExtraStepTask) stepState.fourthTask;
                            if (task != null) {
                                task.cancel();
                            }
                            break;
                        }
                        case 5: {
                            StepTask task = (FinalStepTask) stepState.fifthTask;
                            if (task != null) {
                                task.cancel();
                            }
                            break;
                        }
                        case 6: {
                            break;
                        }
                        default: {
                            ThrowHelper.unexpectedBranch();
                            return;
                        }
                    }
                    step.toString();

                    // The second lookup clears the result slot for the same step, including step
                    // 6. For example, value 2 cancels secondTask above and nulls secondResult
                    // here.
                    switch (TestStepMappings.$EnumSwitchMapping$0[step.ordinal()]) {
                        case 1: {
                            stepState.firstResult = null;
                            break;
                        }
                        case 2: {
                            stepState.secondResult = null;
                            break;
                        }
                        case 3: {
                            stepState.thirdResult = null;
                            break;
                        }
                        case 4: {
                            stepState.fourthResult = null;
                            break;
                        }
                        case 5: {
                            stepState.fifthResult = null;
                            break;
                        }
                        case 6: {
                            stepState.sixthResult = null;
                            break;
                        }
                        default : {
                            ThrowHelper.unexpectedBranch();
                        }
                    }

                    return;
                } catch (Throwable th) {
                    // Rethrows the caught throwable unchanged, including checked ones such as an
                    // interrupt from the sleep.
                    throw rethrowUnchecked(th);
                }
            case 28:
                NetworkTypeMonitor networkMonitor;
                Context registerContext;

                networkMonitor = (NetworkTypeMonitor) first;
                registerContext = (Context) second;
                IntentFilter filter;
                ConnectivityReceiver receiver;
                // Registers a fresh receiver for connectivity-change broadcasts on the given
                // context; each run adds another registration.
                filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                receiver = new ConnectivityReceiver(networkMonitor, 4);
                registerContext.registerReceiver(receiver, filter);
                return;
            case 3:
                StateHolder stateHolder = (StateHolder) first;
                // Applies the transform to the current state and stores the result before posting,
                // so the holder's state changes even when the handler thread is gone.
                Object applied = ((StateTransform) second).apply(stateHolder.state);
                stateHolder.state = applied;
                StateRunnable stateUpdate = new StateRunnable(stateHolder, applied, 1);
                LooperHandler looperHandler = (LooperHandler) stateHolder.handler;
                // Posts only while the looper's thread is alive; otherwise the update notification
                // is dropped.
                if (looperHandler.handler.getLooper().getThread().isAlive()) {
                    looperHandler.post(stateUpdate);
                }
                return;

            case 2:
                // With third set, this runnable delivers a broadcast: first is the receiver,
                // second the context and third the intent.
                if (third != null) {
                    ((ServiceBroadcastReceiver) first).onReceiveIntent((Context) second, (Intent) third);
                    return;
                }
                // Without third, reports to the listener owner's audio events that the decoder
                // named by second was released.
                ListenerDispatcher audioDispatcher = (ListenerDispatcher) first;
                String decoderName = (String) second;
                AudioListenerAdapter audioListener = (AudioListenerAdapter) audioDispatcher.listener;
                String deviceInfo = BuildInfo.description;
                audioListener.owner.audioEvents.onAudioDecoderReleased(decoderName);
                return;

            case 18:
                JobService jobInfoSchedulerService = (JobInfoSchedulerService) first;
                JobParameters jobParameters = (JobParameters) second;
                int serviceValue = JobInfoSchedulerService.c;
                // Ends the job and passes false, so the system does not reschedule it.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;

            case 6:
                PriorityThreadFactory factory = (PriorityThreadFactory) first;
                Runnable command = (Runnable) second;
                // Priority and strict-mode policy are set on the thread running this before the
                // command runs, so the command runs under both. A null policy leaves the current
                // one in place.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy threadPolicy = factory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                command.run();
                return;

            case 8:
                PlaylistEntry playlistEntry = (PlaylistEntry) first;
                Uri uri = (Uri) second;
                // Clears the pending flag before the load, so it stays cleared even if
                // loadPlaylist throws.
                playlistEntry.loadPending = false;
                playlistEntry.loadPlaylist(uri);
                return;

            case 22:
                // Kinds 21 to 25 each pass one platform media-metrics event to the listener's
                // matching static helper.
                MediaMetricsListener.c((MediaMetricsListener) first, (NetworkEvent) second);
                return;

            case 5:
                ProviderSet providerSet = (ProviderSet) first;
                ValueProvider provider = (ValueProvider) second;
                // The set's lock makes the null check and the add one step against other code that
                // locks the same set. Before values exists, providers are queued; afterwards each
                // provider's value is taken at once.
                synchronized (providerSet) {
                    if (providerSet.values == null) {
                        providerSet.providers.add(provider);
                    } else {
                        providerSet.values.add(provider.get());
                    }

                    return;
                }

            case 9:
                View view = (View) first;
                Rect rect = (Rect) second;
                ViewBoundsHelper.applyBounds(rect, view);
                return;

            case 10: {
                androidx.fragment.app.e effect = (FragmentEffect) first;
                androidx.fragment.app.SpecialEffectsController.Operation operation = (androidx.fragment.app.SpecialEffectsController.Operation) second;
                // Runs the effect first; the operation is formatted only when fragment logging at
                // level 2 is enabled.
                effect.a();
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Objects.toString(operation);
                }
                return;
            }

            case 17:
                ResultRecorder recorder = (ResultRecorder) first;
                ScanReport report = (ScanReport) second;
                String reportText = report.text;
                int reportCode = report.code;
                DeviceLocation lastLocation = recorder.locationSource.lastLocation;
                TimeSource timeSource = recorder.timeSource;
                // A report is stored only if a last location exists and has a fix, is younger than
                // the configured maximum age, and the report has a non-negative code and non-blank
                // text.
                if (lastLocation == null) {
                    return;
                }

                FreshnessRequest freshness = recorder.settings.config.location.freshness;
                if (!lastLocation.hasLocation()) {
                    return;
                }

                long maxAgeMs = freshness.maxAgeMillis;
                long ageMs = lastLocation.ageMillis(timeSource, freshness);
                if (ageMs < maxAgeMs && reportCode > -1 && reportText != null && !StringsKt.isBlank(reportText)) {
                    // A stored record also needs a non-negative time and a code of exactly 1. For
                    // example, max age 60000, age 30000, code 1, text "ok" and time 5 insert a
                    // row, while the same report with code 0 returns without storing.
                    if (report.time > -1L && reportCode == 1 && reportText != null) {
                        // The id is the absolute value of a random long; the creation time is the
                        // wall clock at this call.
                        long recordId = Math.abs(Random.Default.nextLong());
                        long createdAt = System.currentTimeMillis();
                        LocationRecord record = new LocationRecord(recordId, reportText, createdAt, lastLocation);
                        RecordRepository repository = recorder.repository;
                        // The record is mapped to an entity, turned into content values for the
                        // repository's table and inserted.
                        RecordEntity entity = (RecordEntity) repository.mapper.map(record);
                        KeyValueTable table = repository.table;
                        ContentValues values = table.toContentValues(entity);
                        ((RecordDatabase) repository.database).insert(table, values);
                    }
                    return;
                }

                return;

            case 20:
                SpeedResultData speedResult = (SpeedResultData) first;
                ((MapFragment) second).getMapPresenter().showResult(speedResult, 0);
                return;

            case 12:
                Callable task = (Callable) first;
                final PendingResult pendingResult = (TaskResult) ((TaskWrapper) second).result;
                try {
                    // Completes the pending result with the callable's value. Any Exception it
                    // throws fails the result instead, while an Error is not caught here.
                    pendingResult.complete(task.call());
                } catch (Exception e) {
                    pendingResult.fail(e);
                }

                return;

            case 4:
                DeferredProvider deferred = (DeferredProvider) first;
                ValueProvider newProvider = (ValueProvider) second;
                // A second provide() finds delegate no longer EMPTY and is reported through
                // Failures.illegalState.
                if (deferred.delegate != DeferredProvider.EMPTY) {
                    Failures.illegalState("provide() can be called only once.");
                    return;
                }

                ProviderHandler pendingHandler;
                // Swaps in the provider and takes the pending handler under the lock, so
                // concurrent callers see one consistent delegate. The handler is then called
                // outside the lock and must have been set.
                synchronized (deferred) {
                    pendingHandler = deferred.pendingHandler;
                    deferred.pendingHandler = null;
                    deferred.delegate = newProvider;
                }
                pendingHandler.handle(newProvider);
                // Ends the switch with break instead of return; nothing follows, so the effect is
                // the same.
                break;

            case 21:
                MediaMetricsListener.d((MediaMetricsListener) first, (TrackChangeEvent) second);
                return;

            case 7:
                RuntimeSettings settings = (RuntimeSettings) first;
                EventPayload payload = (EventPayload) second;
                ListenerDispatcher rendererDispatcher = ((RendererHost) settings.target).dispatcher;
                Handler eventHandler = (Handler) rendererDispatcher.handler;
                // Posts a DispatchTask carrying the payload to the renderer dispatcher's handler;
                // with no handler, the payload is dropped.
                if (eventHandler != null) {
                    eventHandler.post(new DispatchTask(rendererDispatcher, payload, 1));
                    return;
                }

                return;

            case 15:
                LocationCallbackHost host = (LocationCallbackHost) first;
                DeviceLocation deviceLocation = (DeviceLocation) second;
                LocationTracker locationTracker = host.tracker;
                if (locationTracker != null) {
                    // Delivers the location while holding the tracker's lock; with no tracker, it
                    // is dropped.
                    synchronized (locationTracker) {
                        locationTracker.onLocation(deviceLocation);
                    }
                }

                return;

            case 11:
                OutputTarget outputTarget = (OutputTarget) first;
                VideoSizeInfo videoSize = (VideoSizeInfo) second;
                ((VideoListenerHost) outputTarget.owner).listener.onVideoSizeChanged(videoSize);
                return;

            case 19:
                DeviceLocation currentLocation = (DeviceLocation) first;
                LocationCheckContext wrapper = (LocationCheckContext) second;
                // Skips the update only when the location has a fix that is still fresh under the
                // configured freshness. No fix, or a stale one, asks the tracker (if present) for
                // a new update.
                if (currentLocation.hasLocation()) {
                    if (currentLocation.isFresh((TimeSource) wrapper.timeSource, ((ConfigRepository) wrapper.configSource).config.location.freshness)) {
                        return;
                    }
                }

                LocationTracker tracker = (LocationTracker) wrapper.tracker;
                if (tracker != null) {
                    tracker.requestUpdate();
                }

                return;

            case 0:
                SerialExecutor taskTracker = (SerialExecutor) first;
                Runnable wrappedTask = (Runnable) second;
                try {
                    // The finally block notifies the executor even when the task throws, and the
                    // exception still propagates.
                    wrappedTask.run();
                } finally {
                    taskTracker.onTaskFinished();
                }

                return;

            case 25:
                MediaMetricsListener.e((MediaMetricsListener) first, (PlaybackStateEvent) second);
                return;

            case 1:
                Context context = (Context) first;
                AudioInitListener initListener = (AudioInitListener) second;
                // Stores the audio service in the shared field before notifying the listener, so
                // the listener can already use it.
                MediaUtil.audioManager = (AudioManager) context.getSystemService("audio");
                initListener.onAudioReady();
                return;

            case 16:
                SegmentLoader loader = (SegmentLoader) first;
                PlaylistSegment segment = (PlaylistSegment) second;
                RuntimeSettings callbacks = loader.callbacks;
                Uri playlistUri = segment.playlistUri;
                ((PlaylistEntry) ((PlaylistTracker) ((TrackerHolder) callbacks.target).tracker).entries.get(playlistUri)).reload(true);
                return;

            case 26:
                ((Dispatchable) first).accept((EventReceiver) second);
                return;

            case 23:
                MediaMetricsListener.a((MediaMetricsListener) first, (PlaybackErrorEvent) second);
                return;

            case 24:
                MediaMetricsListener.b((MediaMetricsListener) first, (PlaybackMetrics) second);
                return;

            case 13:
                PlayerCore player = (PlayerCore) first;
                PlaybackUpdate update = (PlaybackUpdate) second;
                // Counts down outstanding acknowledgements and keeps the latest discontinuity
                // reason. The state is applied only once the count reaches zero.
                player.pendingAcks -= update.acks;
                if (update.hasDiscontinuity) {
                    player.pendingReason = update.reason;
                    player.hasPendingDiscontinuity = true;
                }

                if (player.pendingAcks != 0) {
                    return;
                }

                PlayerState newState = (PlayerState) update.state;
                MediaTimeline timeline = newState.timeline;
                // When the timeline goes from non-empty to empty, the masked index and position
                // are reset to -1 and 0.
                if (!player.state.timeline.isEmpty() && timeline.isEmpty()) {
                    player.maskIndex = -1;
                    player.maskPositionMs = 0L;
                }

                if (!timeline.isEmpty()) {
                    List timelineChildren = Arrays.asList(((CompositeTimeline) timeline).children);
                    // A non-empty timeline must have exactly one child per source holder, or
                    // checkState fails. Each holder then takes the child at its index.
                    Checks.checkState(timelineChildren.size() == player.holders.size());

                    for (int index = 0; index < timelineChildren.size(); ++index) {
                        SourceHolder holder = (SourceHolder) player.holders.get(index);
                        holder.timeline = (MediaTimeline) timelineChildren.get(index);
                    }
                }

                boolean discontinuity;
                long positionUs;
                if (player.hasPendingDiscontinuity) {
                    // A pending discontinuity is reported unless the period id is unchanged and
                    // the content position equals the old start position.
                    if (newState.periodId.equals(player.state.periodId) && newState.contentPositionUs == player.state.startPositionUs) {
                        discontinuity = false;
                    } else {
                        discontinuity = true;
                    }

                    if (discontinuity) {
                        if (!timeline.isEmpty() && !newState.periodId.isAd()) {
                            PeriodId periodId = newState.periodId;
                            long contentPositionUs = newState.contentPositionUs;
                            Object periodUid = periodId.uid;
                            PeriodInfo period = player.periodScratch;
                            timeline.getPeriod(periodUid, period);
                            // Adds the period's offset to the content position: content 2000000 us
                            // plus offset 500000 us gives 2500000 us. Ads and empty timelines use
                            // the content position as is.
                            positionUs = contentPositionUs + period.offsetUs;
                        } else {
                            positionUs = newState.contentPositionUs;
                        }
                    } else {
                        positionUs = -9223372036854775807L;
                    }
                } else {
                    discontinuity = false;
                    positionUs = -9223372036854775807L;
                }

                // The pending flag is cleared before the update, so the next acknowledgement round
                // starts fresh.
                player.hasPendingDiscontinuity = false;
                player.updateState(newState, 1, discontinuity, player.pendingReason, positionUs, -1, false);
                return;

            default: {
                ConnectivityReceiver connectivityReceiver = (ConnectivityReceiver) first;
                Context receiverContext = (Context) second;
                NetworkTypeMonitor monitor = (NetworkTypeMonitor) connectivityReceiver.first;
                ConnectivityManager connectivityManager = (ConnectivityManager) receiverContext.getSystemService("connectivity");
                // Maps the active network to a network type code; 0 when it cannot be determined.
                int networkType;
                // No manager or a SecurityException gives 0, and no connected active network gives
                // 1. After that, the network type and, for types 0, 4 and 5, its subtype choose
                // the code.
                resolve: {
                    if (connectivityManager != null) {
                        NetworkInfo activeNetworkInfo;
                        try {
                            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e) {
                            networkType = 0;
                            break resolve;
                        }
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            networkType = 1;
                            break resolve;
                        }
                        int type = activeNetworkInfo.getType();
                        if (type == 1) {
                            networkType = 2;
                            break resolve;
                        }
                        if (type == 6) {
                            networkType = 5;
                            break resolve;
                        }
                        if (type == 9) {
                            networkType = 7;
                            break resolve;
                        }
                        // Unmatched types other than 0, 4 and 5 give 8; those three fall through
                        // to the subtype table.
                        if (type != 0 && type != 4 && type != 5) {
                            networkType = 8;
                            break resolve;
                        }
                        // For example, type 0 with subtype 13 gives 5, subtype 2 gives 3, and an
                        // unlisted subtype gives 6.
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                                networkType = 3;
                                break resolve;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 14:
                            case 15:
                            case 17:
                                networkType = 4;
                                break resolve;
                            case 13:
                                networkType = 5;
                                break resolve;
                            case 18:
                                networkType = 2;
                                break resolve;
                            case 20:
                                if (Build.VERSION.SDK_INT >= 29) {
                                    networkType = 9;
                                    break resolve;
                                }
                                // Subtype 20 below SDK 29 leaves the switch here and reaches the
                                // assignment of 0 below.
                                break;
                            default:
                                networkType = 6;
                                break resolve;
                        }
                    }
                    networkType = 0;
                }
                // On SDK 31 and later, a result of 5 is not reported here. Instead, a
                // DisplayInfoCallback is registered and at once unregistered on the monitor's
                // executor, and 5 is reported directly only if that throws.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) receiverContext.getSystemService("phone");
                        DisplayInfoCallback callback = new DisplayInfoCallback(monitor);
                        telephonyManager.registerTelephonyCallback((Executor) monitor.executor, callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        monitor.updateType(5);
                    }
                } else {
                    monitor.updateType(networkType);
                }
                return;
            }
        }
    }

    /**
     * Type erasure turns the cast into a no-op, so the original throwable is rethrown unchanged
     * even if it is checked. The declared return type lets callers write throw for flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
