package com.raltatia.sdk.data.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import unnamed.AppSession;
import unnamed.Clock;
import unnamed.ConfigRepository;
import unnamed.ConnectionRepository;
import unnamed.ConnectionSwitcherFactory;
import unnamed.EventRecorder;
import unnamed.HttpHelper;
import unnamed.JobListener;
import unnamed.KoinHolder;
import unnamed.LatencyResult;
import unnamed.LatencyResultItemMapper;
import unnamed.NetworkGenerationChecker;
import unnamed.NetworkInfoSource;
import unnamed.NetworkStateDetector;
import unnamed.ServiceLocator;
import unnamed.ServiceStateDetector;
import unnamed.SharedJobDataStore;
import unnamed.SpeedTestConfigMapper;
import unnamed.SpeedTestServer;
import unnamed.TaskDef;
import unnamed.JobIdFactory;
import unnamed.TelephonyFactory;
import unnamed.TestEventListener;
import unnamed.TestFactory;
import unnamed.TrafficMonitor;
import unnamed.UploadResult;

/** The manual speed test's latency, download and upload jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpeedJobsTest {
    private SpeedTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new SpeedTestServer();
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the holder and stopping Koin lets the next test build its own components.
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    private String servers(String... namesAndPaths) {
        StringBuilder list = new StringBuilder();
        // Arguments come in id/path pairs: servers("a", "/x") gives [{"id":"a","url":<server
        // url>/x}]. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndPaths.length; i += 2) {
            list.append(i > 0 ? "," : "").append("{\"id\":\"").append(namesAndPaths[i]).append("\",\"url\":\"")
                    .append(server.url(namesAndPaths[i + 1])).append("\"}");
        }
        return "[" + list + "]";
    }

    /** Stores the SDK configuration of one manual task with these servers, then runs its three jobs. */
    private JobListener runManualTask(String latency, String download, String upload) throws Exception {
        // Both sizes are 1,500,000 bytes. The tests check that each transfer moved at least that
        // many.
        String sizes = "\"manual_file_size\":1500000,\"manual_wifi_file_size\":1500000";
        // latency_count 3 is the number of latency requests the first test expects the server to
        // receive.
        String config = "{\"content\":{\"lastModifiedAt\":\"1\",\"metaId\":1,\"config\":{\"tasks\":[{\"name\":\"manual\","
                + "\"jobs\":[\"LATENCY\",\"DOWNLOAD_SPEED\",\"UPLOAD_SPEED\"],\"schedule\":{},\"execution_triggers\":[],\"interruption_triggers\":[],\"test_config\":{"
                + "\"latency\":{\"latency_count\":3,\"latency_timeout\":500,\"latency_threads\":2,\"server_settings\":{\"test_mode\":\"latency\",\"latency_endpoints\":" + latency + "}},"
                + "\"download\":{" + sizes + ",\"download_threads\":2,\"download_chunk_size\":250000,\"download_duration\":5000,\"server_settings\":{\"test_mode\":\"download\",\"download_endpoints\":" + download + "}},"
                + "\"upload\":{" + sizes + ",\"upload_threads\":2,\"upload_duration\":5000,\"server_settings\":{\"test_mode\":\"upload\",\"upload_endpoints\":" + upload + "}}}}]}}}";
        AppSession session = ServiceLocator.get(AppSession.class);
        // Stored before loadConfig so that the load reads this configuration.
        session.storage().putString("sdk_config_json-back", config);
        // The time URL points at the test server's /time path. The upload test expects the value
        // served there in its query.
        session.storage().putString("https://time.akamai.com", server.url("/time"));
        ConfigRepository repository = ServiceLocator.get(ConfigRepository.class);
        repository.loadConfig();
        // The configuration holds a single task, so index 0 is it.
        TaskDef task = repository.config.getTaskConfig().getTasks().get(0);

        // the jobs are built as JobFactory builds them
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfoSource network = new NetworkInfoSource(context);
        TelephonyFactory telephony = new TelephonyFactory(context);
        TestFactory tests = new TestFactory(context, network, context.getSystemService(TelephonyManager.class),
                new HttpHelper(session.storage()), Executors.defaultThreadFactory(), new TrafficMonitor(), session.errorReporter());
        SpeedTestConfigMapper mapper = new SpeedTestConfigMapper(session.errorReporter());
        LatencyResultItemMapper items = new LatencyResultItemMapper(7);
        SharedJobDataStore shared = new SharedJobDataStore();
        ConnectionSwitcherFactory switchers = new ConnectionSwitcherFactory(network, telephony);
        NetworkStateDetector detector = new NetworkStateDetector(network, Executors.defaultThreadFactory(), repository);
        JobListener listener = new JobListener();
        TestEventListener[] jobs = {
                new LatencyJob(context, tests, network, telephony, mapper, items, shared, new Clock(), switchers,
                        new ServiceStateDetector(), new EventRecorder(), detector, new ConnectionRepository(), new JobIdFactory(), task.getName()),
                new DownloadSpeedJob(context, tests, mapper, items, shared, telephony, new NetworkGenerationChecker(), network, switchers,
                        new ServiceStateDetector(), new Clock(), new EventRecorder(), detector, new ConnectionRepository(), new JobIdFactory(), task.getName()),
                new UploadSpeedJob(context, tests, mapper, items, shared, telephony, new NetworkGenerationChecker(), network, new Clock(),
                        switchers, new ServiceStateDetector(), session.errorReporter(), new EventRecorder(), detector, new ConnectionRepository(),
                        new JobIdFactory(), task.getName())};
        // The jobs run in turn: latency, then download, then upload. All report to the one
        // listener, which keys results and errors by job name.
        for (TestEventListener job : jobs) {
            job.setTaskConfig(task);
            job.setOnJobListener(listener);
            job.start(7, "", true);
        }
        return listener;
    }

    @Test
    public void manualSpeedTestMeasuresLatencyDownloadAndUpload() throws Exception {
        JobListener jobs = runManualTask(servers("cloudflare-local", "/latency"), servers("cloudflare-local", "/download"),
                servers("cloudflare-local", "/upload"));
        LatencyResult latency = (LatencyResult) jobs.getResults().get("LATENCY");
        UploadResult download = (UploadResult) jobs.getResults().get("DOWNLOAD_SPEED");
        UploadResult upload = (UploadResult) jobs.getResults().get("UPLOAD_SPEED");
        System.out.printf("latency %.3f ms to %s; download %d kbps (%d bytes in %d ms) from %s at %s:%d; upload %d kbps (%d bytes) to %s%n",
                latency.getLatencyMs(), latency.getServerName(), download.getSpeedKbps(), download.getTotalBytes(),
                download.getTestDurationMs(), download.getServerName(), download.getIp(), download.getPort(),
                upload.getSpeedKbps(), upload.getTotalBytes(), upload.getServerName());

        assertEquals("cloudflare-local", latency.getServerName());
        assertTrue(latency.getLatencyMs() > 0);
        assertEquals(3, server.latencyRequests.get());
        // The download total must equal what the server sent, byte for byte.
        assertEquals(server.bytesSent.get(), download.getTotalBytes());
        assertTrue(download.getTotalBytes() >= 1500000 && download.getSpeedKbps() > 0);
        assertEquals("127.0.0.1", download.getIp());
        // Likewise, the upload total must equal what the server received.
        assertEquals(server.bytesReceived.get(), upload.getTotalBytes());
        assertTrue(upload.getTotalBytes() >= 1500000 && upload.getSpeedKbps() > 0);
        assertEquals("cloudflare-local", upload.getServerName());
        // The first event the upload recorded is the network detection.
        assertTrue(upload.getEvents().get(0).startsWith("NETWORK_DETECTED@"));
    }

    @Test
    public void noServerAndAServerThatTimesOut() throws Exception {
        JobListener jobs = runManualTask(servers("akamai-slow", "/stall", "cloudflare-local", "/latency"),
                servers("akamai-slow", "/stall", "cloudflare-local", "/download"), "[]");
        LatencyResult latency = (LatencyResult) jobs.getResults().get("LATENCY");
        // The first latency server is the /stall one. Its item records latency -1 and 0 answers.
        assertEquals(-1.0, latency.getItems().get(0).getLatencyMs(), 0);
        assertEquals(0, latency.getItems().get(0).getAnswered());
        // The download moves on to the second server in its list.
        assertEquals("cloudflare-local", ((UploadResult) jobs.getResults().get("DOWNLOAD_SPEED")).getServerName());
        UploadResult upload = (UploadResult) jobs.getResults().get("UPLOAD_SPEED");
        // An empty upload list reports this name with 0 bytes, and the server receives nothing.
        assertEquals("server-list-empty-error", upload.getServerName());
        assertEquals(0, upload.getTotalBytes());
        assertEquals(0, server.bytesReceived.get());
    }

    @Test
    public void anUploadThatFailsWithNoConnectionIsTheJobsNoConnectionError() throws Exception {
        // There is no active network, and the upload URL is port 1 of the local host. The upload's
        // error must then be reported as no_connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        JobListener jobs = runManualTask("[]", "[]", "[{\"id\":\"cloudflare-local\",\"url\":\"http://127.0.0.1:1/upload\"}]");
        assertEquals("no_connection", jobs.getErrors().get("UPLOAD_SPEED"));
    }

    @Test
    public void uploadProviderIsChosenByNamePrefix() throws Exception {
        JobListener jobs = runManualTask("[]", "[]", servers("akamai-local", "/upload"));
        assertEquals("akamai-local", ((UploadResult) jobs.getResults().get("UPLOAD_SPEED")).getServerName());
        // The upload query must carry ts= followed by the time the server handed out, and that
        // time must be positive.
        assertEquals("ts=" + server.lastTime, server.lastUploadQuery);
        assertTrue(server.lastTime > 0);
    }
}
