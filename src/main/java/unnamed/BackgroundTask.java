/*
 * Runs one of many unrelated jobs, chosen by an integer tag fixed at construction, on up to three
 * untyped argument slots whose meaning depends on that tag. The jobs include filling a performance
 * grid with inflated tiles, pacing a report sender with capped exponential backoff, running a
 * Callable and posting its result to a Handler, driving one upload speed test worker, collecting
 * video metadata under an optional timeout, starting an animator, several measurement-engine
 * operations, an HTTP fetch whose outcome goes back through deliverResult, fetching an app
 * instance id, and signalling a finished job. Each branch casts its slots without checking, so a
 * caller that fills the wrong slots gets a ClassCastException when run executes.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatia.sdk.data.job.UploadSpeedJob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

/**
 * Runnable that performs one of several tasks, chosen by {@link #taskType},
 * on up to three arguments.
 */
final public class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run; any value outside 0 to 14 falls to the default branch, which
     * treats the slots as a finished upload job.
     */
    public final int taskType;
    /**
     * The three slots are reused by every branch with different types; in most branches thirdArg
     * holds the owning object (fragment, sender, test, handler or client) and firstArg the item
     * being worked on.
     */
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;

    /**
     * Background task to send HTTP request
     */
    public BackgroundTask(HttpClient client, String name, URL url, ResponseCallback callback) {
        // Tag 11 selects the HTTP fetch branch; the client in thirdArg supplies both the scheduler
        // whose thread run checks and the scheduler that deliverResult posts to.
        taskType = 11;
        thirdArg = client;
        // The name is only checked for being non-empty; it is not stored anywhere.
        Checks.checkNotEmpty(name);
        firstArg = url;
        secondArg = callback;
    }

    /**
     * Works under the monitor of the AtomicReference in firstArg, so a thread waiting on it sees
     * the new value once notify fires; because notify sits in finally, the early return for a
     * missing service and the RemoteException path also wake the waiter.
     */
    private void fetchAppInstanceId() {
        AtomicReference reference = (AtomicReference) this.firstArg;
        synchronized (reference) {
            try {
                AppMeasurementImpl measurement = (AppMeasurementImpl) this.thirdArg;
                // With analytics storage consent the id is requested from the service; without it
                // the cached identity, the stored preference and the reference are all cleared to
                // null.
                if (measurement.preferences().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    MeasurementService service = measurement.service;
                    if (service == null) {
                        measurement.log().error.log("Failed to get app instance id");
                        // Returning here leaves the reference holding whatever it held before; the
                        // finally block still notifies.
                        return;
                    }
                    // secondArg carries the AppMetadata that identifies the calling app to the
                    // service.
                    reference.set(service.getAppInstanceId((AppMetadata) this.secondArg));
                    String appInstanceId = (String) reference.get();
                    // A null id from the service still lands in the reference, but identity and
                    // preferences keep their previous values.
                    if (appInstanceId != null) {
                        measurement.identity().setAppInstanceId(appInstanceId);
                        measurement.preferences().appInstanceId.set(appInstanceId);
                    }
                    // afterServiceCall only runs on the path where consent is granted and a
                    // service was present.
                    measurement.afterServiceCall();
                    return;
                }
                measurement.log().info.log("Analytics storage consent denied; will not get app instance id");
                measurement.identity().setAppInstanceId(null);
                measurement.preferences().appInstanceId.set(null);
                reference.set(null);
            } catch (RemoteException e) {
                ((AppMeasurementImpl) this.thirdArg).log().error.log(e, "Failed to get app instance id");
            } finally {
                // wake up the thread waiting for the id
                reference.notify();
            }
        }
    }

    /**
     * Wraps the fetch outcome in a ResponseDelivery that points back at this task and posts it to
     * the client's scheduler instead of handling it on the current thread. error is set only for
     * an IOException, and body is null on every failure path.
     */
    public void deliverResult(int responseCode, IOException error, byte[] body, Map headers) {
        WorkerScheduler scheduler = ((HttpClient) this.thirdArg).scheduler();
        ResponseDelivery delivery = new ResponseDelivery();
        delivery.task = this;
        delivery.responseCode = responseCode;
        delivery.error = error;
        delivery.body = body;
        delivery.headers = headers;
        scheduler.post(delivery);
    }

    /**
     * Leaves all three slots null; since they are public, a caller must fill them before run for
     * any branch that reads them.
     */
    public BackgroundTask(int type) {
        taskType = type;
    }

    /**
     * Parameter order differs from slot order: thirdArg comes first, then firstArg and secondArg,
     * then the tag.
     */
    public BackgroundTask(Object thirdArg, Object firstArg, Object secondArg, int type) {
        taskType = type;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Task that prepares the view and starts the animator
     */
    public BackgroundTask(View view, AnimationHost host, ThreadTracker performance2, ValueAnimator valueAnimator) {
        // The host argument is not kept; only the view, the ThreadTracker and the animator are
        // needed when case 5 runs.
        taskType = 5;
        firstArg = view;
        secondArg = performance2;
        // Case 5 prepares this view with the ThreadTracker and only then starts this animator.
        thirdArg = valueAnimator;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                /***
                 * Add views to the performance screen
                 */
                GridLayout gridLayout = (GridLayout) secondArg;
                // Case 0 expects the summary-to-performance map in firstArg, the target grid in
                // secondArg and the fragment, which supplies the context and the column count, in
                // thirdArg.
                AppPerformanceFragment appPerformanceFragment = (AppPerformanceFragment) thirdArg;
                LayoutInflater layoutInflater = LayoutInflater.from(appPerformanceFragment.getContext());
                HashMap<PerformanceSummary, Performance> performanceMap = (HashMap<PerformanceSummary, Performance>) this.firstArg;
                // HashMap key order is unspecified, so the tile order in the grid need not match
                // the order in which summaries were added.
                for (PerformanceSummary performance : performanceMap.keySet()) {
                    // Inflating with a null parent gives the tile no grid params yet; the grid
                    // assigns them in addView, which is why they are read back only after that
                    // call.
                    LinearLayout appPerformanceView = (LinearLayout) layoutInflater.inflate(R.layout.app_performance_single_activity, null);
                    CircularTextView ctvPerformance = appPerformanceView.findViewById(R.id.ctvPerformance);
                    TextView activityName = appPerformanceView.findViewById(R.id.tvActivity_name);
                    ctvPerformance.setPerformance(performanceMap.get(performance));
                    ctvPerformance.setStyle(true);

                    // Looks up a string resource named after the lower-cased summary name, so a
                    // summary called "Launch" looks up "launch"; a result below 1 is treated as
                    // not found and the raw name is shown instead.
                    int resourceId = ResourceResolver.resolve(performance.name.toLowerCase(), String.class, appPerformanceFragment.getContext());

                    if (resourceId < 1) {
                        activityName.setText(performance.name);
                    } else {
                        activityName.setText(resourceId);
                    }

                    GridLayout.LayoutParams layoutParams;

                    gridLayout.addView(appPerformanceView);
                    // The cast relies on addView having attached GridLayout.LayoutParams to the
                    // tile.
                    layoutParams = (GridLayout.LayoutParams) appPerformanceView.getLayoutParams();
                    // Each tile gets an equal share of the grid width, for example 1080 px over 3
                    // columns gives 360 px; a grid not yet measured gives width 0, and a column
                    // count of 0 throws ArithmeticException.
                    layoutParams.width = gridLayout.getWidth() / appPerformanceFragment.columnCount;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // 8 dp is converted to pixels for the top and bottom margins alike.
                    layoutParams.bottomMargin = PermissionUtils.dpToPx(appPerformanceFragment.getContext(), 8);
                    layoutParams.topMargin = PermissionUtils.dpToPx(appPerformanceFragment.getContext(), 8);
                    appPerformanceView.setLayoutParams(layoutParams);
                    appPerformanceView.invalidate();
                    // A global layout listener is attached only when the fragment's grid already
                    // has a measured height; it receives that height, the tile and its params for
                    // later adjustment.
                    int height = appPerformanceFragment.gridLayout.getHeight();
                    if (height > 0) {
                        appPerformanceFragment.gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this, appPerformanceView, height, layoutParams));
                    }

                }

                return;
            }
            case 1: {
                // Case 1 sends the payload with its completion handle, resets the shared failure
                // counter to 0, then blocks this thread to space out the next send.
                ReportSender reportSender = (ReportSender) this.thirdArg;
                reportSender.send((ReportPayload) this.firstArg, (TaskCompletion) this.secondArg);
                ((AtomicInteger) reportSender.state.failureCount).set(0);
                // Milliseconds per allowed report; a rate of 10 per minute gives 6000 ms.
                double interval = 60000.0 / reportSender.ratePerMinute;
                // The delay grows as base raised to the attempt count times the interval, capped
                // at one hour; base 2, 3 attempts and a 6000 ms interval give 8 × 6000 = 48000 ms.
                double delay = Math.min(3600000.0, Math.pow(reportSender.base, reportSender.attemptCount()) * interval);
                String.format(Locale.US, "%.2f", delay / 1000.0);
                Log.isLoggable("FirebaseCrashlytics", 3);
                try {
                    // An interrupt ends the sleep early and the branch then returns normally.
                    Thread.sleep((long) delay);
                } catch (InterruptedException e) {
                }
                return;
            }
            case 2: {
                // temp stays null when the Callable throws, so the callback cannot tell a failure
                // from a null result.
                Object temp = null;
                try {
                    temp = ((Callable) this.firstArg).call();
                } catch (Exception ex) {
                }
                // The result is handed to the Handler in thirdArg inside a TaskRunnable of type
                // 11, so the callback runs on that Handler's thread.
                ResultCallback callback = (ResultCallback) this.secondArg;
                ((Handler) this.thirdArg).post(new TaskRunnable(11, callback, temp));
                return;
            }
            case 3: {
                // Case 3 is one upload worker: the shared test is in thirdArg, the endpoint in
                // firstArg and the progress listener in secondArg.
                UploadSpeedTest uploadTest = (UploadSpeedTest) this.thirdArg;
                AtomicBoolean thresholdReached = uploadTest.thresholdReached;
                ThreadTracker threadRegistry = uploadTest.threadRegistry;
                String threadName = Thread.currentThread().getName();
                UploadEndpoint endpoint = (UploadEndpoint) this.firstArg;
                String hostUrl = endpoint.getUrl();
                // Every log entry from this worker carries its thread name and the endpoint URL.
                TestEvent[] events = new TestEvent[]{new TestEvent(threadName, "THREAD_NAME"), new TestEvent(hostUrl, "IP_HOST_URL")};
                DataOutputStream streamW = null;
                HttpURLConnection urlConnection = null;

                try {
                    // Registered before the barrier wait and unregistered in finally, so the
                    // tracker holds this thread only while it is working.
                    threadRegistry.register(Thread.currentThread());
                    // Blocks until every worker reaches the shared barrier, so all uploads start
                    // together; a broken barrier ends up in onError.
                    uploadTest.startBarrier.await();
                    uploadTest.logEvent("THREAD_STARTED", events);
                    urlConnection = endpoint.openConnection();
                    // 1 MiB buffers when the test asks for large ones, otherwise 1 KiB; the same
                    // choice is passed to configureConnection.
                    int bufferSize = uploadTest.useLargeBuffer() ? 1048576 : 1024;
                    uploadTest.configureConnection(urlConnection, uploadTest.useLargeBuffer() ? 1048576 : 1024);
                    uploadTest.applyHeaders(urlConnection);
                    uploadTest.applyTimeouts(urlConnection);
                    // getAndSet lets only the first worker to get here record the shared start
                    // time; later workers see true and skip it.
                    if (!uploadTest.started.getAndSet(true)) {
                        uploadTest.startTime = SystemClock.elapsedRealtime();
                    }

                    streamW = UploadSpeedTest.openOutputStream(urlConnection);
                    UploadSpeedTest.writePreamble(endpoint, streamW);
                    uploadTest.writeData(streamW, bufferSize, (UploadListener) this.secondArg);
                    // Once the shared threshold flag is set the server response is not read; the
                    // threshold event is logged instead.
                    if (thresholdReached.get()) {
                        uploadTest.logEvent("UPLOAD_THRESHOLD_REACHED", events);
                    } else {
                        UploadSpeedTest.readResponse(uploadTest, endpoint, urlConnection);
                    }
                } catch (InterruptedException | InterruptedIOException e) {
                    uploadTest.onError(e);
                } catch (BrokenBarrierException | IOException e) {
                    uploadTest.onError(e);
                } catch (IllegalArgumentException e) {
                    uploadTest.onError(e);
                } catch (Exception e) {
                    // Only exception types not caught above are reported to the attached job, if
                    // there is one; every caught type reaches onError.
                    UploadSpeedJob job = uploadTest.job;
                    if (job != null) {
                        job.onUnknownUploadTestError(e);
                    }

                    uploadTest.onError(e);
                } finally {
                    // Cleanup runs on every outcome; the stream and the connection are still null
                    // if an earlier step threw, which is why the connection is checked before
                    // disconnect.
                    threadRegistry.unregister(Thread.currentThread());
                    Checks.closeQuietly(streamW);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                }

                // Logged after cleanup on every path, including after an error.
                uploadTest.logEvent("THREAD_FINISHED", events);
                // A reached threshold schedules a ScheduledTask of type 1 with zero delay on a new
                // Timer, so it runs on the timer's thread rather than on this worker.
                if (thresholdReached.get()) {
                    (new Timer()).schedule(new ScheduledTask(this, 1), 0L);
                }
                return;
            }
            case 4: {
                // Case 4 fills the VideoInfo in firstArg from the test in thirdArg and then
                // applies it to the result in secondArg.
                VideoInfo videoInfo = (VideoInfo) this.firstArg;
                VideoTest videoTest = (VideoSpeedTest) this.thirdArg;
                String videoUrl = videoTest.videoUrl;
                // Video information is fetched only when a URL is set and connectivity is reported
                // connected; Boolean.TRUE.equals treats a null connectivity answer as not
                // connected.
                if (!TextUtils.isEmpty(videoUrl) && Boolean.TRUE.equals(((ConnectivityInfo) videoTest.connectivityInfo).isConnected())) {
                    videoTest.logEvent((String) null, "GETTING_INFORMATION");
                    // A positive infoTimeoutMs runs the lookup on its own single-thread executor
                    // and waits at most that long; zero or less runs both loads inline on this
                    // thread with no limit.
                    if (videoTest.infoTimeoutMs > 0L) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Future future = executor.submit(new TaskRunnable(13, videoTest, videoUrl, false));

                        try {
                            future.get(videoTest.infoTimeoutMs, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException e) {
                            // cancel(true) interrupts the lookup thread, and shutdownNow in
                            // finally ends the executor whatever the outcome.
                            future.cancel(true);
                            videoTest.logEvent((String) null, "TIMEOUT_GETTING_VIDEO_INFORMATION");
                        } catch (ExecutionException e) {
                            // Execution failures and interrupts are not reported; the fields below
                            // are copied as they stand.
                            Thread.currentThread().getName();
                        } catch (InterruptedException e) {
                            Thread.currentThread().getName();
                        } finally {
                            executor.shutdownNow();
                        }
                    } else {
                        videoTest.loadVideoInfo(videoTest.videoUrl);
                        videoTest.loadVideoDetails(videoTest.videoUrl);
                    }
                }

                // The copy runs on every path, including when the lookup was skipped, timed out or
                // failed.
                videoInfo.videoHost = videoTest.videoHost;
                videoInfo.videoBitrate = videoTest.videoBitrate;
                videoInfo.videoDuration = videoTest.videoDuration;
                String videoTitle = videoTest.videoTitle;
                // null check
                videoTitle.getClass();
                videoInfo.videoTitle = videoTitle;
                String videoQuality = videoTest.videoQuality;
                // As with the title, a null quality throws NullPointerException here before
                // anything is assigned.
                videoQuality.getClass();
                videoInfo.videoQuality = videoQuality;
                videoInfo.videoWidth = videoTest.videoWidth;
                videoInfo.videoHeight = videoTest.videoHeight;
                // The filled VideoInfo is applied to the result only after every field has been
                // copied.
                VideoTest.applyResult((SpeedTestResult) this.secondArg, videoInfo);
                return;
            }
            case 5:
                // The view is prepared before the animator starts, so the first animation frame
                // sees the prepared state.
                AnimationHelper.prepare((View) this.firstArg, (ThreadTracker) this.secondArg);
                ((ValueAnimator) this.thirdArg).start();
                return;
            case 6: {
                // Case 6 stores default event parameters for appId: it cleans a copy of the
                // bundle, serializes it to bytes and writes one row to default_event_params.
                MeasurementServiceHandler handler = (MeasurementServiceHandler) this.firstArg;
                String appId = (String) this.secondArg;
                Bundle parameters = (Bundle) this.thirdArg;
                MeasurementDatabase database = handler.engine.database;
                // The database must be initialized and this must be its worker thread before any
                // work starts.
                MeasurementEngine.ensureInitialized(database);
                database.checkWorkerThread();
                database.verifyInitialized();
                MeasurementRuntime runtime = (MeasurementRuntime) database.runtime;
                Checks.checkNotEmpty(appId);
                Checks.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                EventParams eventParams;
                if (parameters != null && !parameters.isEmpty()) {
                    // Working on a copy keeps the caller's bundle untouched by the removals below.
                    Bundle bundle = new Bundle(parameters);
                    Iterator<String> iterator = bundle.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Null names, and values that normalize to null, are logged and dropped
                        // through the iterator, which avoids a ConcurrentModificationException
                        // while the key set is walked.
                        if (key == null) {
                            MeasurementLog logger = runtime.logger;
                            MeasurementRuntime.checkInitialized(logger);
                            logger.error.log("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils utils = runtime.utils;
                        MeasurementRuntime.checkLoaded(utils);
                        Object value = utils.normalizeParamValue(bundle.get(key), key);
                        if (value == null) {
                            MeasurementLog logger = runtime.logger;
                            MeasurementRuntime.checkInitialized(logger);
                            logger.warn.log(runtime.formatter.formatParamName(key), "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils valueUtils = runtime.utils;
                        MeasurementRuntime.checkLoaded(valueUtils);
                        // The normalized value replaces the original under the same key.
                        valueUtils.putParam(bundle, key, value);
                    }
                    eventParams = new EventParams(bundle);
                } else {
                    // A null or empty input still produces an empty parameter set, so a row is
                    // still written for the app.
                    eventParams = new EventParams(new Bundle());
                }
                BaseBundle paramBundle = eventParams.bundle;
                ProtoSerializer serializer = database.serializer();
                ParamsBuilder builder = ParamsMessage.newBuilder();
                builder.prepare();
                // The parameter message is built with a timestamp of 0.
                ParamsMessage.setTimestamp(0L, (ParamsMessage) builder.instance);
                for (String key : paramBundle.keySet()) {
                    ParamBuilder paramBuilder = ParamMessage.newBuilder();
                    paramBuilder.setName(key);
                    Object value = paramBundle.get(key);
                    // After the cleaning loop no value should be null; checkNotNull throws if one
                    // is.
                    Checks.checkNotNull(value);
                    serializer.setParamValue(paramBuilder, value);
                    builder.addParam(paramBuilder);
                }
                byte[] data = ((ParamsMessage) builder.build()).toByteArray();
                database.log().verbose.log(runtime.formatter.format(appId), data.length, "Saving default event parameters, appId, data size");
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("parameters", data);
                try {
                    // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on
                    // a unique constraint is replaced instead of failing; -1 means the insert did
                    // not happen.
                    if (database.getWritableDatabase().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                        database.log().error.log(MeasurementLog.formatAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    database.log().error.log(MeasurementLog.formatAppId(appId), e, "Error storing default event parameters. appId");
                }
                return;
            }
            case 7: {
                // Case 7: a conditional property whose value is null is cleared, and any other
                // value is set, on the engine's worker thread.
                AppMetadata metadata = (AppMetadata) this.secondArg;
                MeasurementEngine engine = ((MeasurementServiceHandler) this.thirdArg).engine;
                engine.checkWorkerThread();
                ConditionalProperty property = (ConditionalProperty) this.firstArg;
                if (property.property.getValue() == null) {
                    engine.clearConditionalProperty(property, metadata);
                } else {
                    engine.setConditionalProperty(property, metadata);
                }
                return;
            }
            case 8: {
                // Case 8 logs the event in firstArg for the app named in secondArg, after
                // confirming the engine's worker thread.
                MeasurementEngine engine = ((MeasurementServiceHandler) this.thirdArg).engine;
                engine.checkWorkerThread();
                engine.logEventForApp((EventParcel) this.firstArg, (String) this.secondArg);
                return;
            }
            case 9: {
                MeasurementServiceHandler handler = (MeasurementServiceHandler) this.thirdArg;
                MeasurementEngine engine = handler.engine;
                EventParcel event = (EventParcel) this.firstArg;
                // A _cmp event whose _cis parameter is "referrer broadcast" or "referrer API" is
                // renamed _cmpx, keeping its params, origin and timestamp, before any rules run.
                String eventName = event.name;
                EventParams params = event.params;
                if ("_cmp".equals(eventName) && params != null) {
                    BaseBundle bundle = params.bundle;
                    if (bundle.size() != 0) {
                        String source = bundle.getString("_cis");
                        if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                            engine.log().debug.log(event.toString(), "Event has been filtered ");
                            event = new EventParcel("_cmpx", event.params, event.origin, event.timestamp);
                        }
                    }
                }
                String name = event.name;
                AppMetadata metadata = (AppMetadata) this.secondArg;
                ConfigStore configStore = engine.configStore;
                ProtoSerializer serializer = engine.serializer;
                MeasurementEngine.ensureInitialized(configStore);
                String key = metadata.key;
                // Rules run only when the metadata key is non-empty and has a config with at least
                // one rule; otherwise the event is dispatched unchanged.
                if (!TextUtils.isEmpty(key)) {
                    EesConfig config = (EesConfig) configStore.eesConfigs.getOrDefault(key, null);
                    if (config != null && config.getRuleCount() != 0) {
                        engine.log().verbose.log(key, "EES config found for");
                        ConfigStore interpreterStore = engine.configStore;
                        MeasurementEngine.ensureInitialized(interpreterStore);
                        EesInterpreter interpreter = null;
                        if (!TextUtils.isEmpty(key)) {
                            interpreter = (EesInterpreter) interpreterStore.eesInterpreters.lookup(key);
                        }
                        // When no interpreter is loaded for the key, the event goes out unchanged.
                        if (interpreter == null) {
                            engine.log().verbose.log(key, "EES not loaded for");
                            handler.dispatchEvent(event, metadata);
                            return;
                        }
                        boolean applied = false;
                        try {
                            MeasurementEngine.ensureInitialized(serializer);
                            // The interpreter gets the parameters as a map and the event name
                            // translated through the paired name arrays, falling back to the
                            // original name when there is no mapping.
                            HashMap map = ProtoSerializer.toMap(event.params.toBundle(), true);
                            String mappedName = Checks.translate(name, EventNames.sourceNames, EventNames.targetNames);
                            String interpreterName = mappedName == null ? name : mappedName;
                            applied = interpreter.apply(new EesEvent(interpreterName, event.timestamp, map));
                        } catch (EesException e) {
                            // An interpreter error leaves applied false, so the original event is
                            // dispatched below.
                            engine.log().error.log(metadata.appId, name, "EES error. appId, eventName");
                        }
                        if (!applied) {
                            engine.log().verbose.log(name, "EES was not applied to event");
                            handler.dispatchEvent(event, metadata);
                            return;
                        }
                        EesState state = interpreter.state;
                        // If the rules changed the event, the edited version is converted and
                        // dispatched in place of the original; otherwise the original goes out.
                        if (!((EesEvent) state.current).equals((EesEvent) state.original)) {
                            engine.log().verbose.log(name, "EES edited event");
                            MeasurementEngine.ensureInitialized(serializer);
                            handler.dispatchEvent(ProtoSerializer.toEvent((EesEvent) interpreter.state.current), metadata);
                        } else {
                            handler.dispatchEvent(event, metadata);
                        }
                        // Events created by the rules are each converted and dispatched after the
                        // main event.
                        if (!((ArrayList) interpreter.state.createdEvents).isEmpty()) {
                            for (EesEvent created : (ArrayList<EesEvent>) interpreter.state.createdEvents) {
                                engine.log().verbose.log(created.name, "EES logging created event");
                                MeasurementEngine.ensureInitialized(serializer);
                                handler.dispatchEvent(ProtoSerializer.toEvent(created), metadata);
                            }
                        }
                        return;
                    }
                }
                handler.dispatchEvent(event, metadata);
                return;
            }
            case 10: {
                AppMetadata metadata = (AppMetadata) this.secondArg;
                MeasurementEngine engine = ((MeasurementServiceHandler) this.thirdArg).engine;
                engine.checkWorkerThread();
                UserProperty property = (UserProperty) this.firstArg;
                // Case 10: a null value clears the user property by name, and any other value sets
                // it.
                if (property.getValue() == null) {
                    engine.clearUserProperty(property.name, metadata);
                } else {
                    engine.setUserProperty(property, metadata);
                }
                return;
            }
            case 11: {
                // Case 11 must run on the client's scheduler thread; verifyThread enforces this
                // before any network work.
                WorkerScheduler scheduler = ((MeasurementRuntime) ((HttpClient) this.thirdArg).runtime).scheduler;
                MeasurementRuntime.checkInitialized(scheduler);
                scheduler.verifyThread();
                URL url = (URL) this.firstArg;
                int responseCode = 0;
                Map<String, List<String>> headers = null;
                HttpURLConnection connection = null;
                byte[] result;

                try {
                    synchronized (NetworkLock.class) {
                    }
                    URLConnection urlConnection = url.openConnection();
                    // A URL whose connection is not HTTP, such as a file URL, is turned into an
                    // IOException and delivered as an error.
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    connection = (HttpURLConnection) urlConnection;

                    connection.setDefaultUseCaches(false);
                    // Connect timeout is 60 s and read timeout 61 s; caches are off and redirects
                    // are not followed, so a 3xx response is delivered with its own code and
                    // headers.
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(61000);
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);
                    // If a failure happens before this line, responseCode stays 0 and headers stay
                    // null in the delivery.
                    responseCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    result = HttpClient.readBody(connection);
                } catch (IOException e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResult(responseCode, e, null, headers);
                    return;
                } catch (Throwable t) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResult(responseCode, null, null, headers);
                    throw t;
                }

                // On success the body has already been read, so disconnecting before delivery
                // loses nothing.
                connection.disconnect();
                deliverResult(responseCode, null, result, headers);
                return;
            }
            case 12:
                // Case 12 is the blocking handoff through the shared reference.
                this.fetchAppInstanceId();
                return;
            case 13: {
                // Case 13 fetches the id like fetchAppInstanceId but hands it to the receiver in
                // finally, so the receiver is always called, with null on denied consent, a
                // missing service, a null answer or a RemoteException.
                AppMetadata metadata = (AppMetadata) this.firstArg;
                AppInstanceIdReceiver receiver = (AppInstanceIdReceiver) this.secondArg;
                AppMeasurementImpl measurement = (AppMeasurementImpl) this.thirdArg;
                String appInstanceId = null;

                try {
                    if (measurement.preferences().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        MeasurementService service = measurement.service;
                        if (service == null) {
                            measurement.log().error.log("Failed to get app instance id");
                        } else {
                            appInstanceId = service.getAppInstanceId(metadata);
                            if (appInstanceId != null) {
                                measurement.identity().setAppInstanceId(appInstanceId);
                                measurement.preferences().appInstanceId.set(appInstanceId);
                            }

                            measurement.afterServiceCall();
                        }
                    } else {
                        measurement.log().info.log("Analytics storage consent denied; will not get app instance id");
                        measurement.identity().setAppInstanceId((String) null);
                        measurement.preferences().appInstanceId.set((String) null);
                    }
                } catch (RemoteException e) {
                    measurement.log().error.log(e, "Failed to get app instance id");
                    return;
                } finally {
                    measurement.tools().sendAppInstanceId(appInstanceId, receiver);
                }

                return;
            }
            case 14: {
                AppMetadata metadata = (AppMetadata) this.firstArg;
                AppMeasurementImpl measurement = (AppMeasurementImpl) this.thirdArg;
                // Case 14 forwards the bundle in secondArg to the service; a missing service or a
                // RemoteException is logged and the parameters are not sent.
                MeasurementService service = measurement.service;
                if (service == null) {
                    measurement.log().error.log("Failed to send default event parameters to service");
                    return;
                }

                try {
                    service.setDefaultEventParameters((Bundle) this.secondArg, metadata);
                } catch (RemoteException e) {
                    measurement.log().error.log(e, "Failed to send default event parameters to service");
                    return;
                }

                return;
            }
            default: {
                // Any other tag treats firstArg as a result whose owner is the job service and
                // tells it the upload finished with the job parameters in thirdArg.
                SpeedTestResult result = (SpeedTestResult) this.firstArg;
                MeasurementLog log = (MeasurementLog) this.secondArg;
                JobParameters params = (JobParameters) this.thirdArg;
                log.verbose.log("AppMeasurementJobService processed last upload request.");
                ((MeasurementJobService) (Service) result.owner).onUploadFinished(params);
                return;
            }
        }
    }

}
