/*
 * Runs the SDK's manual task for the speed test screen and relays its events as Handler messages.
 * startManualTest starts runManualTask on a new thread. That method finds the task named "manual",
 * builds the latency, download and upload jobs on shared collaborators, and starts the ones the
 * task lists. The jobs' events go through send to the bound service's reply handler, whose
 * callback, serviceCallback, hands them to listener. unbind clears pending messages and releases
 * the service.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.raltatia.sdk.data.job.DownloadSpeedJob;
import com.raltatia.sdk.data.job.LatencyJob;
import com.raltatia.sdk.data.job.UploadSpeedJob;

import java.util.concurrent.Executors;

/**
 * The speed test screen's link to the SDK: binds its task service and runs the SDK's manual task
 * (the latency, download and upload jobs of the "manual" task in the SDK's configuration) off the
 * main thread, handing each job's progress, result and error to the listener on the main thread
 * (message what 0, 1 and 2 with the job's result or name; 3 when the task has ended).
 */
public final class SpeedTestHelper {
    public final Context context;
    public final ServiceConnector connector;
    public SpeedTestDialogPresenter listener;
    /**
     * Returns false, leaving the message unhandled, while no listener is set.
     */
    public final Handler.Callback serviceCallback = msg -> listener != null && listener.handleMessage(msg);

    public SpeedTestHelper(Context context) {
        this.context = context;
        connector = new ServiceConnector(new TaskServiceBinder(context, BinderType.SPEED_TEST));
    }

    public void unbind(Context context) throws RemoteException {
        TaskServiceBinder binder = connector.binder;
        if (binder.replyHandler != null) {
            // Pending messages are cleared first so that none reach the listener after unbinding.
            binder.replyHandler.removeCallbacksAndMessages(null);
        }
        binder.context.unbindService(binder.serviceConnection);
    }

    /** Starts the manual task on a thread of its own; false while one still runs. */
    public boolean startManualTest() {
        // A static flag allows only one manual task at a time. runManualTask clears it in its
        // finally block, so a failed run also frees it.
        if (ConfigService.running) {
            return false;
        }
        ConfigService.running = true;
        new Thread(this::runManualTask, "manual-speed-test").start();
        return true;
    }

    private void send(int what, Object obj) {
        BinderReplyHandler handler = connector.binder.replyHandler;
        // With no reply handler, the message is dropped.
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void runManualTask() {
        try {
            AppSession session = ServiceLocator.get(AppSession.class);
            ConfigRepository repository = ServiceLocator.get(ConfigRepository.class);
            // The configuration is loaded only when it has no "manual" entry.
            if (!repository.hasEntry("manual")) {
                repository.loadConfig();
            }
            TaskDef task = null;
            // Scans every task, so if several are named manual, the last one wins.
            for (TaskDef item : repository.config.getTaskConfig().getTasks()) {
                if (item.getName().equals("manual")) {
                    task = item;
                }
            }
            if (task == null) {
                // With no manual task, this reports an error named "manual"; the finally block
                // still sends what 3.
                send(2, "manual");
                return;
            }
            NetworkInfoSource network = new NetworkInfoSource(context);
            TelephonyFactory telephony = new TelephonyFactory(context);
            TestFactory tests = new TestFactory(context, network, context.getSystemService(TelephonyManager.class),
                    new HttpHelper(session.storage()), Executors.defaultThreadFactory(), new TrafficMonitor(), session.errorReporter());
            SpeedTestConfigMapper mapper = new SpeedTestConfigMapper(session.errorReporter());
            LatencyResultItemMapper items = new LatencyResultItemMapper(7);
            // A single shared store, factory and detector serve all three jobs.
            SharedJobDataStore shared = new SharedJobDataStore();
            ConnectionSwitcherFactory switchers = new ConnectionSwitcherFactory(network, telephony);
            NetworkStateDetector detector = new NetworkStateDetector(network, Executors.defaultThreadFactory(), repository);
            TestEventListener[] jobs = {
                    new LatencyJob(context, tests, network, telephony, mapper, items, shared, new Clock(), switchers,
                            new ServiceStateDetector(), new EventRecorder(), detector, new ConnectionRepository(), new JobIdFactory(), task.getName()),
                    new DownloadSpeedJob(context, tests, mapper, items, shared, telephony, new NetworkGenerationChecker(), network, switchers,
                            new ServiceStateDetector(), new Clock(), new EventRecorder(), detector, new ConnectionRepository(), new JobIdFactory(), task.getName()),
                    new UploadSpeedJob(context, tests, mapper, items, shared, telephony, new NetworkGenerationChecker(), network, new Clock(),
                            switchers, new ServiceStateDetector(), session.errorReporter(), new EventRecorder(), detector, new ConnectionRepository(),
                            new JobIdFactory(), task.getName())};
            // Forwards progress as what 0 and results as what 1, both carrying the job's result.
            // Errors go as what 2 with the job name, not the error text.
            JobListener jobListener = new JobListener() {
                @Override
                public void onJobProgress(String name, Object result) {
                    super.onJobProgress(name, result);
                    send(0, result);
                }

                @Override
                public void onJobResult(String name, Object result) {
                    super.onJobResult(name, result);
                    send(1, result);
                }

                @Override
                public void onJobError(String name, String error) {
                    super.onJobError(name, error);
                    send(2, name);
                }
            };
            // Every job started in this run gets this same id.
            long taskId = System.currentTimeMillis();
            for (TestEventListener job : jobs) {
                // Only the jobs that the task lists are started, in the array's order: latency,
                // download, upload.
                if (task.getJobs().contains(job.getName())) {
                    job.setTaskConfig(task);
                    job.setOnJobListener(jobListener);
                    job.start(taskId, "", true);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and reported as an error of the manual task.
            ErrorLogger.log(e, "SpeedTestHelper");
            send(2, "manual");
        } finally {
            // The flag is cleared before what 3 goes out, so a new test can start as soon as the
            // screen hears the end.
            ConfigService.running = false;
            send(3, null);
        }
    }
}
