package com.raltatia.sdk.data.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.AppComponent;
import unnamed.ConfigRepository;
import unnamed.JobFactory;
import unnamed.JobListener;
import unnamed.KoinHolder;
import unnamed.SdkServer;
import unnamed.ServiceLocator;
import unnamed.SpeedTestServer;
import unnamed.TaskRecord;
import unnamed.TaskType;
import unnamed.TestJob;

/**
 * The SDK's other measurements, each a job of a configured task that the job service runs and
 * whose result is uploaded, against the stand-ins; each result is what the stand-in counted.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {
    final SdkTaskRunTest app = new SdkTaskRunTest();

    @Before
    public void startServers() throws Exception {
        app.speed = new SpeedTestServer();
        app.sdk = new SdkServer(app.speed);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The SDK fetches the configuration of a task of these jobs, the job service runs it; the uploaded results by job name. */
    Map<String, JSONObject> run(String... jobs) throws Exception {
        // SEND_TASK_RESULTS goes last so the measured jobs' results are uploaded in the same task
        // run. Without it the uploads stay empty and run returns an empty map.
        String[] all = Stream.concat(Stream.of(jobs), Stream.of("SEND_TASK_RESULTS")).toArray(String[]::new);
        app.sdk.addTask("measure", 0L, 0L, all);
        app.startAppWithSettings();
        // The record is built here rather than read from storage, so the task runs at once
        // whatever its schedule. Its name prefixes the jobs' error logs, as "measure JOB:".
        TaskRecord task = new TaskRecord(Stream.of(all).map(TaskType::valueOf).collect(Collectors.toList()));
        task.name = "measure";
        ExecutingJobService.runTask(AppComponent.instance, task);
        // Keyed by job name, so a job that appears in several uploads keeps only its last result.
        Map<String, JSONObject> results = new HashMap<>();
        for (SdkServer.Request upload : app.sdk.uploads) {
            JSONArray list = new JSONObject(upload.body).getJSONArray("results");
            for (int i = 0; i < list.length(); i++) {
                results.put(list.getJSONObject(i).getString("job"), list.getJSONObject(i).getJSONObject("result"));
            }
        }
        System.out.println("Uploaded: " + results);
        return results;
    }

    @Test
    public void throughputTestsMoveTheBytesThatTheServerCountsAndTimeItsResponse() throws Exception {
        Map<String, JSONObject> results = run("THROUGHPUT_DOWNLOAD", "THROUGHPUT_UPLOAD", "THROUGHPUT_SERVER_RESPONSE");
        JSONObject download = results.get("THROUGHPUT_DOWNLOAD");
        assertEquals(app.speed.bytesSent.get(), download.getLong("bytes"));
        // The download reads the whole body, so its byte count equals the Content-length header
        // and the last sampled running total.
        assertEquals(300000, download.getLong("bytes"));
        assertEquals("300000", download.getJSONObject("headers").getString("Content-length"));
        JSONArray samples = download.getJSONArray("sampledBytes");
        assertEquals(300000, samples.getLong(samples.length() - 1));
        assertTrue(download.getLong("kbps") > 0);
        assertEquals(300000, results.get("THROUGHPUT_UPLOAD").getLong("bytes"));
        assertEquals(app.speed.bytesReceived.get(), results.get("THROUGHPUT_UPLOAD").getLong("bytes"));
        JSONObject response = results.get("THROUGHPUT_SERVER_RESPONSE");
        assertEquals(200, response.getInt("responseCode"));
        assertEquals(1, app.speed.latencyRequests.get());
        // The server-response job makes one request and counts no body bytes.
        assertTrue(response.getLong("responseTimeMs") >= 0 && response.getLong("bytes") == 0);

        // the batch form runs the tests that its ids name
        TestJob batch = new JobFactory(AppComponent.instance, 0).createBatchTestJob(new ArrayList<>(List.of("THROUGHPUT_UPLOAD", "THROUGHPUT_SERVER_RESPONSE")), "measure");
        // The batch job needs the configured task's settings before start; they are looked up by
        // the task name.
        batch.setTaskConfig(ServiceLocator.get(ConfigRepository.class).config.getTaskConfig().getTasks().stream()
                .filter(it -> it.getName().equals("measure")).findFirst().get());
        JobListener listener = new JobListener();
        batch.setOnJobListener(listener);
        batch.start(1, "", false);
        assertEquals(2, listener.getResults().size());
        // 600000 is the first run's 300000 uploaded bytes plus the batch upload's 300000. Likewise
        // the latency count goes from 1 to 2.
        assertEquals(600000, app.speed.bytesReceived.get());
        assertEquals(2, app.speed.latencyRequests.get());
    }

    @Test
    public void udpCountsTheEchoedPacketsOfTheServerOfLowestPriorityAndTracerouteTheHops() throws Exception {
        Map<String, JSONObject> results = run("UDP", "TRACEROUTE");
        JSONObject udp = results.get("UDP");
        assertEquals("first", udp.getString("serverName"));
        assertEquals(10, udp.getInt("packetsSent"));
        assertEquals(app.speed.udpPackets.get(), udp.getInt("packetsReceived"));
        assertEquals(10, udp.getInt("packetsReceived"));
        assertEquals(0, udp.getInt("packetsLost"));
        // Index 9 is the tenth packet's delay, so every sent packet has a delay entry.
        assertTrue(udp.getJSONArray("delaysMs").getDouble(9) >= 0 && udp.getDouble("meanDelayMs") >= 0);
        // Routes are keyed by endpoint. Localhost is reached at the first hop, so there is one hop
        // with two timings.
        JSONArray hops = results.get("TRACEROUTE").getJSONObject("routes").getJSONArray("127.0.0.1");
        assertEquals(1, hops.length());
        assertEquals("127.0.0.1", hops.getJSONObject(0).getString("address"));
        assertTrue(hops.getJSONObject(0).getBoolean("reached"));
        assertEquals(2, hops.getJSONObject(0).getJSONArray("timesMs").length());
    }

    @Test
    public void publicIpContentAndScriptedTestsLoadWhatTheServerServes() throws Exception {
        Map<String, JSONObject> results = run("PUBLIC_IP", "CONTENT_TEST", "CONTENT_DOWNLOAD", "SCRIPTED_TEST");
        assertEquals("127.0.0.1", results.get("PUBLIC_IP").getString("publicIp"));
        assertEquals(1, app.speed.ipRequests.get());
        // pageBytes counts two loads of the page, one by CONTENT_TEST and one by the scripted
        // first step, so half is one load.
        long page = app.speed.pageBytes.get() / 2;
        JSONObject content = results.get("CONTENT_TEST").getJSONArray("pages").getJSONObject(0);
        assertEquals(page + 30000, content.getLong("bytes"));
        assertEquals(2, content.getInt("resources"));
        assertEquals(200000, results.get("CONTENT_DOWNLOAD").getJSONArray("files").getJSONObject(0).getLong("bytes"));
        // 230000 is the 200000-byte file plus the page's 30000 bytes of resources. Page loads are
        // counted in pageBytes, not here.
        assertEquals(230000, app.speed.bytesSent.get());
        JSONArray steps = results.get("SCRIPTED_TEST").getJSONArray("steps");
        assertEquals(page, steps.getJSONObject(0).getLong("bytes"));
        assertEquals("HEAD", steps.getJSONObject(1).getString("method"));
        assertEquals(200, steps.getJSONObject(1).getInt("responseCode"));
    }

    @Test
    public void networkCheckHeadsTheEndpointAndFactoryAndUpdateTestsReadTheClockAndNetwork() throws Exception {
        Map<String, JSONObject> results = run("NETWORK_CHECK", "FACTORY_TEST", "UPDATE_TEST");
        JSONObject check = results.get("NETWORK_CHECK");
        assertEquals(200, check.getJSONArray("checks").getJSONObject(0).getInt("responseCode"));
        // The network check sends exactly one HEAD request.
        assertEquals(1, app.speed.headRequests.get());
        assertTrue(check.getBoolean("connected"));
        // The time settings key is pointed at the speed server's /time, so the job reports the
        // time that server returned.
        assertEquals(app.speed.lastTime, results.get("FACTORY_TEST").getLong("serverTimeSeconds"));
        ConnectivityManager connectivity = app.context.getSystemService(ConnectivityManager.class);
        assertEquals(connectivity.getActiveNetworkInfo().getType(), results.get("UPDATE_TEST").getInt("networkType"));
    }

    @Test
    public void unreachableHostsAndAClosedUdpPortGiveTheJobsErrors() throws Exception {
        int closed;
        // Port 0 takes a free port from the system. Closing the socket leaves nothing listening
        // there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        int closedUdp;
        // The same applies for UDP: datagrams to the closed port are answered as unreachable.
        try (DatagramSocket socket = new DatagramSocket()) {
            closedUdp = socket.getLocalPort();
        }
        String nowhere = "http://127.0.0.1:" + closed + "/";
        JSONObject tests = app.sdk.measurements;
        tests.getJSONObject("throughput_download").put("download_url", nowhere);
        // With probability 0 the upload job does not run at all. It logs no error and the server
        // receives no bytes.
        tests.getJSONObject("throughput_upload").put("probability", 0);
        tests.getJSONObject("udp").put("port", closedUdp);
        // The .invalid top-level domain is reserved and never resolves.
        tests.getJSONObject("traceroute").put("endpoints", new JSONArray().put("host.invalid"));
        tests.getJSONObject("public_ip").put("url", nowhere);
        tests.getJSONObject("content").put("urls", new JSONArray().put(nowhere));
        tests.getJSONObject("scripted").getJSONArray("steps").getJSONObject(1).put("url", nowhere);
        tests.getJSONObject("network_check").getJSONArray("endpoints").getJSONObject(0).put("url", nowhere);
        String[] jobs = {"THROUGHPUT_DOWNLOAD", "THROUGHPUT_UPLOAD", "UDP", "TRACEROUTE", "PUBLIC_IP", "CONTENT_TEST", "SCRIPTED_TEST", "NETWORK_CHECK"};
        Map<String, JSONObject> results = run(jobs);
        // Only the task's summary, which lists no result.
        assertEquals(java.util.Set.of("END_CORE"), results.keySet());
        // No job succeeded, so the summary has no properties.
        assertEquals(0, results.get("END_CORE").getJSONArray("properties").length());
        assertEquals(0, app.speed.bytesReceived.get());
        List<String> errors = ShadowLog.getLogsForTag("CrashReporter").stream().map(log -> log.msg).collect(Collectors.toList());
        System.out.println("Errors: " + errors);
        for (String job : jobs) {
            // Each failing job logs exactly one line under CrashReporter, prefixed with the task
            // and job name. The skipped upload job logs none.
            assertEquals(job, job.equals("THROUGHPUT_UPLOAD") ? 0 : 1, errors.stream().filter(it -> it.startsWith("measure " + job + ":")).count());
        }
        // The UDP failure is reported as the port's refusal, not as a timeout.
        assertTrue(errors.stream().anyMatch(it -> it.startsWith("measure UDP: java.net.PortUnreachableException")));
    }
}
