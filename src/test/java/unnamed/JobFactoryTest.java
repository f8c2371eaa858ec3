/*
 * Drives ConfigBuilder with JSON configuration strings and checks what it keeps: the listener
 * list, the task repository, the configuration a fresh ConfigRepository reads back, and the jobs
 * in Robolectric's JobScheduler. Before each test, start() attaches the Robolectric application to
 * AppComponent.instance and wires the builder's collaborators from the ServiceLocator, the session
 * and that context. After each test, stop() clears KoinHolder.current and stops Koin. JobFactory
 * is checked twice: building jobs by name or by type, and run() on a factory made with 1, after
 * which the test expects the SDK state to be gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK configuration applied by ConfigBuilder, the job types JobFactory builds, the SDK's teardown. */
@RunWith(RobolectricTestRunner.class)
public class JobFactoryTest {
    /**
     * Receives each ConfigBundle the builder hands to the ConfigListener set in start(), so its
     * size counts how many applies went through.
     */
    private final List<ConfigBundle> applied = new ArrayList<>();
    private AppSession session;
    private ConfigBuilder builder;

    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppComponent.instance.attachContext(context);
        session = ServiceLocator.get(AppSession.class);
        builder = new ConfigBuilder();
        builder.setManufacturer(ServiceLocator.get(ConfigRepository.class));
        builder.setInstallationUuid(session.configParser());
        builder.setModel(session.taskRepository());
        builder.setUserInfo(session.taskRepository());
        builder.setBuildVersion(new TaskCleaner(session));
        // The method reference adds each applied ConfigBundle to the applied list.
        builder.setDeviceInfo((ConfigListener) applied::add);
        builder.setApplicationInfo(new ExcludedDevicesStore(context));
        builder.setPlatform(session.errorReporter());
    }

    @After
    public void stop() {
        // Clearing the holder and stopping Koin lets the next test's start() build a new graph
        // instead of reusing this one.
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Builds a minimal payload with one task named speed that runs LATENCY and DOWNLOAD_SPEED;
     * hash becomes config_hash, and schedule is spliced in raw, so it must already be a JSON
     * object such as {} or {"manual_execution":true}.
     */
    private String config(String hash, String schedule) {
        return "{\"content\":{\"lastModifiedAt\":\"1\",\"metaId\":1,\"config_hash\":\"" + hash + "\",\"config\":{"
                + "\"tasks\":[{\"name\":\"speed\",\"schedule\":" + schedule + ",\"jobs\":[\"LATENCY\",\"DOWNLOAD_SPEED\"],\"execution_triggers\":[],\"interruption_triggers\":[]}]}}}";
    }

    @Test
    public void sameHashSkipsTheSyncAndManualTasksAreNotScheduled() {
        // Hash h1 is new, so the config is applied and applied grows to 1, but the only task has
        // manual_execution true and the repository stays empty.
        builder.applyConfig(config("h1", "{\"manual_execution\":true}"));
        assertEquals(1, applied.size());
        assertTrue(session.taskRepository().getAll().isEmpty());

        // Same hash h1 again: the test expects the whole sync to be skipped, so even the
        // schedulable {} task is not stored and applied stays at 1.
        builder.applyConfig(config("h1", "{}"));
        assertEquals(1, applied.size());
        assertTrue(session.taskRepository().getAll().isEmpty());

        // A new hash h2 applies again: applied reaches 2 and the task, now without
        // manual_execution, is stored once.
        builder.applyConfig(config("h2", "{}"));
        assertEquals(2, applied.size());
        assertEquals(1, session.taskRepository().getAll().size());
    }

    @Test
    public void anAppliedConfigIsReadBackWholeAtTheNextStart() throws Exception {
        // Single-quoted JSON, which the test expects the builder to accept; each value asserted
        // below (url v, include_all, priority 3, trigger t, max_age_ms 5000, recipe a, delay_ms 9)
        // must survive storage and the later reparse.
        builder.applyConfig("{'content':{'lastModifiedAt':'1','metaId':1,'config_hash':'h1','config':{'tasks':[{'name':'speed',"
                + "'jobs':['VIDEO'],'schedule':{},'execution_triggers':['t'],'interruption_triggers':[],'priority':3,"
                + "'test_config':{'video':{'url':'v'}},'settings':{'core':{'include_all':true}}}],'location':{'max_age_ms':5000},"
                + "'assistant':{'recipes':[{'recipe_name':'a','assistant_result':{'result_code':1,'category':1,'explanation':1}}]},"
                + "'task_config':{'cross_task_delays':[{'task_name':'speed','category':'c','delay_ms':9}]}}}}");
        // The app starts again: a new component and repository read the stored configuration.
        AppComponent.instance = new AppComponent();
        // A new ConfigRepository built on the session reads the stored bundle into its config
        // field.
        ConfigBundle config = new ConfigRepository(session).config;
        TaskDef task = config.getTaskConfig().getTasks().get(0);
        assertEquals("v", task.getTests().getJSONObject("video").getString("url"));
        assertTrue(task.getSettings().getCoreConfig().getIncludeAll());
        assertEquals(3, task.getConfig().getPriority());
        assertEquals(List.of("t"), task.getConfig().getExecutionTriggers());
        assertEquals(5000L, config.location.freshness.maxAgeMillis);
        assertEquals("a", config.getAssistant().getRuleSet().getRules().get(0).getRecipeName());
        assertEquals(9L, config.getTaskConfig().getCrossTaskDelays().entries.get(0).delayMs);
    }

    @Test
    public void unknownAndUninstantiableJobTypesGiveNoJob() {
        JobFactory factory = new JobFactory(AppComponent.instance, 0);
        // An unknown name and a known type the factory cannot build both give null rather than
        // throwing.
        assertNull(factory.createJobByName("NO_SUCH_JOB", "t"));
        assertNull(factory.createJob(TaskType.FLUSH_RESULTS, "t"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teardownForgetsTheSdkStateAndCancelsItsJob() {
        builder.applyConfig(config("h1", "{}"));
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Applying h1 with a {} schedule left exactly one pending job in Robolectric's scheduler.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // Seeds the state the teardown must wipe: two stored strings, a listening network monitor
        // and one running task.
        session.storage().putString("registration_key", "key");
        session.storage().putString("key_last_location", "place");
        AppComponent.instance.networkMonitor().isListening = true;
        // A task that the job service runs now is among the running tasks: the teardown stops it.
        TaskRecord running = session.taskRepository().getAll().get(0);
        ((List<TaskRecord>) AppComponent.instance.runningTasks.getItems()).add(running);
        // The factory made with 1 runs the teardown; the asserts check that it cancelled the
        // running task, emptied the running list, removed both keys, stopped the monitor and
        // cancelled the pending job.
        new JobFactory(AppComponent.instance, 1).run();
        assertTrue(running.isCancelled());
        assertTrue(((List<?>) AppComponent.instance.runningTasks.getItems()).isEmpty());
        assertNull(session.storage().getString("registration_key", null));
        assertNull(session.storage().getString("key_last_location", null));
        assertFalse(AppComponent.instance.networkMonitor().isListening);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
