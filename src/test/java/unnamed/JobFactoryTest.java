package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** J25, J26: the SDK configuration applied by ConfigBuilder, and a task's jobs built by JobFactory and run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobFactoryTest {
    private SpeedTestServer server;
    private final List<ConfigBundle> applied = new ArrayList<>();
    private AppSession session;
    private ConfigBuilder builder;

    @Before
    public void start() throws Exception {
        server = new SpeedTestServer();
        Context context = RuntimeEnvironment.getApplication();
        AppComponent.instance.attachContext(context);
        session = ServiceLocator.get(AppSession.class);
        session.storage().putString("https://time.akamai.com", server.url("/time"));
        builder = new ConfigBuilder();
        builder.setManufacturer(ServiceLocator.get(ConfigRepository.class));
        builder.setInstallationUuid(session.configParser());
        builder.setModel(session.taskRepository());
        builder.setUserInfo(session.taskRepository());
        builder.setBuildVersion(new TaskCleaner(session));
        builder.setDeviceInfo((ConfigListener) applied::add);
        builder.setApplicationInfo(new ExcludedDevicesStore(context));
        builder.setPlatform(session.errorReporter());
    }

    @After
    public void stop() {
        server.stop();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    private String config(String hash, String schedule) {
        String endpoints = "[{\"id\":\"cloudflare-local\",\"url\":\"%s\"}]";
        String sizes = "\"manual_file_size\":1500000,\"manual_wifi_file_size\":1500000,\"scheduled_file_size\":1500000";
        return "{\"content\":{\"lastModifiedAt\":\"1\",\"metaId\":1,\"config_hash\":\"" + hash + "\",\"config\":{"
                + "\"general\":{\"excluded_devices\":[\"broken-phone\"]},\"tasks\":[{\"name\":\"speed\",\"schedule\":" + schedule + ","
                + "\"jobs\":[\"LATENCY\",\"DOWNLOAD_SPEED\",\"UPLOAD_SPEED\",\"NO_SUCH_JOB\"],\"test_config\":{"
                + "\"latency\":{\"latency_count\":2,\"latency_timeout\":500,\"latency_threads\":1,\"server_settings\":{\"test_mode\":\"latency\",\"latency_endpoints\":"
                + String.format(endpoints, server.url("/latency")) + "}},"
                + "\"download\":{" + sizes + ",\"download_threads\":2,\"download_duration\":5000,\"server_settings\":{\"test_mode\":\"download\",\"download_endpoints\":"
                + String.format(endpoints, server.url("/download")) + "}},"
                + "\"upload\":{" + sizes + ",\"upload_threads\":2,\"upload_duration\":5000,\"server_settings\":{\"test_mode\":\"upload\",\"upload_endpoints\":"
                + String.format(endpoints, server.url("/upload")) + "}}}}]}}}";
    }

    @Test
    public void appliedConfigSchedulesItsTaskWhoseJobsMeasure() throws Exception {
        builder.applyConfig(config("h1", "{\"initial_delay_in_ms\":60000}"));
        ConfigRepository repository = ServiceLocator.get(ConfigRepository.class);
        assertEquals(1, applied.size());
        assertEquals("[\"broken-phone\"]", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sdk_excluded_devices", 0).getString("excludedDevices", null));

        // what was stored reads back as the same configuration
        repository.loadConfig();
        assertEquals("h1", repository.config.getConfigHash());
        TaskDef task = repository.config.getTaskConfig().getTasks().get(0);
        assertEquals(60000, task.getSchedule().delayMillis);

        List<TaskRecord> stored = session.taskRepository().getAll();
        assertEquals(1, stored.size());
        TaskRecord record = stored.get(0);
        assertTrue(record.getSchedule().nextRunTime >= System.currentTimeMillis() + 59000);
        assertEquals(3, record.getJobs().size());

        JobListener listener = new JobListener();
        for (TestEventListener job : record.getJobs()) {
            job.setTaskConfig(task);
            job.setOnJobListener(listener);
            job.start(record.id, "", false);
        }
        LatencyResult latency = (LatencyResult) listener.getResults().get("LATENCY");
        UploadResult download = (UploadResult) listener.getResults().get("DOWNLOAD_SPEED");
        UploadResult upload = (UploadResult) listener.getResults().get("UPLOAD_SPEED");
        assertEquals("cloudflare-local", latency.getServerName());
        assertEquals(2, server.latencyRequests.get());
        assertEquals(server.bytesSent.get(), download.getTotalBytes());
        assertEquals("cloudflare-local", download.getServerName());
        assertEquals(server.bytesReceived.get(), upload.getTotalBytes());
        assertTrue(upload.getSpeedKbps() > 0);
    }

    @Test
    public void sameHashSkipsTheSyncAndManualTasksAreNotScheduled() {
        builder.applyConfig(config("h1", "{\"manual_execution\":true}"));
        assertEquals(1, applied.size());
        assertTrue(session.taskRepository().getAll().isEmpty());

        builder.applyConfig(config("h1", "{}"));
        assertEquals(1, applied.size());
        assertTrue(session.taskRepository().getAll().isEmpty());

        builder.applyConfig(config("h2", "{}"));
        assertEquals(2, applied.size());
        assertEquals(1, session.taskRepository().getAll().size());
    }

    @Test
    public void unreadableConfigKeepsTheCurrentOne() {
        builder.applyConfig(config("h1", "{}"));
        builder.applyConfig("{\"content\":{}}");
        assertEquals("h1", ServiceLocator.get(ConfigRepository.class).config.getConfigHash());
        assertEquals(1, applied.size());
    }

    @Test
    public void unknownAndUninstantiableJobTypesGiveNoJob() {
        JobFactory factory = new JobFactory(AppComponent.instance, 0);
        assertNull(factory.createJobByName("NO_SUCH_JOB", "t"));
        assertNull(factory.createJob(TaskType.FLUSH_RESULTS, "t"));
    }

    @Test
    public void teardownForgetsTheSdkState() {
        session.storage().putString("registration_key", "key");
        session.storage().putString("key_last_location", "place");
        AppComponent.instance.networkMonitor().isListening = true;
        new JobFactory(AppComponent.instance, 1).run();
        assertNull(session.storage().getString("registration_key", null));
        assertNull(session.storage().getString("key_last_location", null));
        assertFalse(AppComponent.instance.networkMonitor().isListening);
    }
}
