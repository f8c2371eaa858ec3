/*
 * Tests DeviceTaskManager in two setups. scheduling() builds one over the system JobScheduler,
 * with the global SdkServices clock fixed at NOW and a mapper that puts only the task name into
 * the job extras; policy() builds one over the config, an in-memory TaskQueue and a history lambda
 * to decide a dependent task's run mode. Because SdkServices holds a global instance, the
 * after-test hook puts back one with a plain SdkClock and clears the container. AppStateCondition
 * rules are also checked directly, alone and combined through LegacyImpl.matchesAll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import org.robolectric.RuntimeEnvironment;
import com.raltatia.sdk.data.task.ExecutingJobService;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** Tasks scheduled with JobScheduler, their run policy and trigger conditions, cancel. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTaskManagerTest {
    /**
     * A fixed time makes every computed delay exact.
     */
    static final long NOW = 10_000_000L;
    final Context context = RuntimeEnvironment.getApplication();
    final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @After
    public void stopContainer() {
        SdkServices.Companion.setInstance(new SdkServices(new SdkClock()));
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    static SdkClock at(long time) {
        return new SdkClock() {
            @Override
            public long currentTimeMillis() {
                return time;
            }
        };
    }

    static TaskRecord task(String name, long lastRun, long nextRun, boolean intensive, String... dependsOn) {
        TaskRecord task = new TaskRecord(Collections.emptyList());
        task.name = name;
        // The second TaskStatus argument is the last run time and the fourth the next run time;
        // the rest stay zero or false.
        task.setSchedule(new TaskStatus(0L, lastRun, 0L, nextRun, 0, false, 0L));
        task.isIntensive = intensive;
        task.dependsOn = Arrays.asList(dependsOn);
        return task;
    }

    DeviceTaskManager scheduling() {
        SdkServices.Companion.setInstance(new SdkServices(at(NOW)));
        // Only the task name crosses into the job's extras, which is how the test tells which task
        // a job belongs to.
        ServiceCallback mapper = new ServiceCallback() {
            @Override
            public Object apply(Object value) {
                Bundle bundle = new Bundle();
                bundle.putString("name", ((JobScheduleData) value).getName());
                return bundle;
            }
        };
        return new DeviceTaskManager(context, new ConnectionInfoProvider(0), scheduler, mapper, new LogSink() {});
    }

    @Test
    public void schedulesOneJobUnderTheSharedIdAndCancelRemovesIt() {
        DeviceTaskManager manager = scheduling();
        manager.scheduleTask(task("speed", 0L, NOW + 60_000L, false), false);
        manager.scheduleTask(task("video", 0L, NOW + 30_000L, false), false);

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Both tasks use the same job id, so the second schedule replaces the first and one job
        // remains.
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(1122115566, job.getId());
        assertEquals(ExecutingJobService.class.getName(), job.getService().getClassName());
        // The delay is the next run minus NOW: NOW + 30_000 minus NOW gives 30_000 for video.
        assertEquals(30_000L, job.getMinLatencyMillis());
        assertEquals("video", job.getExtras().getString("name"));
        assertFalse(job.isPersisted());

        // A new record with the same name is enough to cancel the job.
        manager.cancelTask(task("video", 0L, 0L, false));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void aTaskDueInThePastRunsWithoutDelay() {
        scheduling().scheduleTask(task("speed", 0L, NOW - 5_000L, false), false);
        // A next run 5_000 ms in the past gives a delay of 0, not a negative one.
        assertEquals(0L, scheduler.getAllPendingJobs().get(0).getMinLatencyMillis());
    }

    /** The run policy of a task that waits for a named delay, with the trigger rules of the delay's category. */
    ExecutionMode policy(long lastRun, List<FilterRule> runs) {
        ConfigRepository config = ServiceLocator.get(ConfigRepository.class);
        // Task speed must be followed by a one-hour (3_600_000 ms) delay before dependents run.
        config.config.getTaskConfig().getCrossTaskDelays().entries =
            Collections.singletonList(new TaskDelay("speed", "speed", 3_600_000L));
        TaskRecord stored = task("speed", lastRun, 0L, false, "speed");
        TaskQueue queue = new TaskQueue() {
            public KeyValueStore getSettings() { return null; }
            public List<TaskRecord> loadTasks() { return Collections.singletonList(stored); }
            public void enqueue(TaskRecord task) {}
        };
        // The history returns the given rules for any category asked.
        TaskManager history = category -> runs;
        DeviceTaskManager manager = new DeviceTaskManager(config, LegacyImpl.INSTANCE, history, queue, at(NOW));
        // The video task depends on speed and asks to run immediately; the stored speed record's
        // last run decides the outcome.
        return manager.applyRunPolicy(task("video", 0L, 0L, false, "speed"), ExecutionMode.EXECUTE_IMMEDIATELY);
    }

    @Test
    public void aDependentTaskWaitsUntilItsDelayHasPassedAndItsConditionsHold() {
        List<FilterRule> foreground = Collections.singletonList(
            new AppStateCondition(new TaskContext(new AppState(true, false, false)), 1));
        List<FilterRule> background = Collections.singletonList(
            new AppStateCondition(new TaskContext(new AppState(true, false, false)), 0));
        // Speed ran 10 minutes ago, inside the hour, so video does nothing.
        assertEquals(ExecutionMode.DO_NOTHING, policy(NOW - 600_000L, foreground));
        // Two hours have passed and the foreground rule holds, so video runs at once without its
        // delay.
        assertEquals(ExecutionMode.EXECUTE_IMMEDIATELY_IGNORE_DELAY, policy(NOW - 7_200_000L, foreground));
        // The delay has passed but the mode-0 rule fails for this app state, so video still does
        // nothing.
        assertEquals(ExecutionMode.DO_NOTHING, policy(NOW - 7_200_000L, background));
    }

    @Test
    public void allConditionsMustHold() {
        FilterContext context = new FilterContext("task");
        AppState entered = new AppState(false, false, true);
        FilterRule lifecycle = new AppStateCondition(new TaskContext(entered), 2);
        FilterRule foreground = new AppStateCondition(new TaskContext(entered), 1);
        // An empty rule list matches.
        assertTrue(LegacyImpl.matchesAll(context, Collections.emptyList()));
        assertTrue(LegacyImpl.matchesAll(context, Collections.singletonList(lifecycle)));
        // The lifecycle rule (mode 2) holds for this state but the foreground rule (mode 1) does
        // not, and one failing rule makes the whole list fail.
        assertFalse(LegacyImpl.matchesAll(context, Arrays.asList(lifecycle, foreground)));
        assertEquals(TriggerType.APP_LIFECYCLE, lifecycle.getTriggerType());
        // Active use, with no usage-stats access: the app is not known to be inactive.
        Context app = RuntimeEnvironment.getApplication();
        // Usage-stats access is denied, so AppActivityMonitor cannot show the app is inactive and
        // the condition is met.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
            AppOpsManager.MODE_ERRORED);
        assertTrue(new AppStateCondition(new AppActivityMonitor(app)).isConditionMet(context));
    }
}
