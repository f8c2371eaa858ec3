/*
 * Tests network checks and the connectivity assistant. UrlChecker and UrlFetcher send HEAD and GET
 * requests to a local SpeedTestServer, and the ThreadTracker shows their worker threads have
 * ended. DeviceLocation.isFresh is checked against FreshnessRequest limits on two clocks. The
 * assistant runs through runAssistant, which wraps the config, a SharedJobDataStore and a
 * RuleEvaluator in a TaskState, starts task 9, and reports matches both in a broadcast and through
 * its JobListener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP HEAD latency against the stand-in server, location freshness and the connectivity assistant. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChecksTest {
    /**
     * Kept in a field so the after-test hook can stop the server even when an assertion fails.
     */
    private SpeedTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void headLatencyIsMeasuredAgainstTheServerAndAFailedCheckKeepsItsError() throws Exception {
        server = new SpeedTestServer();
        ThreadTracker tracker = new ThreadTracker();
        // Threads come from Thread::new, and the tracker is checked empty afterwards to show the
        // check's threads have finished.
        UrlChecker checker = new UrlChecker(tracker, null, Thread::new);
        HttpHeadLatencyEndpoint endpoint = new HttpHeadLatencyEndpoint(0, 2000, server.url("/head"), false, 5000);
        // The result is seeded with the URL and zeroed fields; performCheck fills in the code,
        // latency and error.
        CheckResult result = checker.performCheck(new CheckResult(endpoint.url, null, 0, 0L, null), endpoint);
        assertEquals(200, result.getResponseCode());
        assertTrue(result.getLatencyMs() >= 0);
        assertNull(result.getError());
        // The counter shows exactly one HEAD request reached the server.
        assertEquals(1, server.headRequests.get());
        assertTrue(tracker.getActiveThreads().isEmpty());

        UrlFetcher status = new UrlFetcher();
        status.threadTracker = tracker;
        assertEquals(200, status.headStatusCode(server.url("/head")));
        // An unparseable URL gives -1 instead of throwing.
        assertEquals(-1, status.headStatusCode("not a url"));
        assertTrue(status.fetchUrlContent(server.url("/page")).contains("/download"));

        // The URL is read before stopping, so the second check targets a port nothing listens on;
        // it yields code 0 and a non-null error.
        String closed = server.url("/head");
        server.stop();
        result = checker.performCheck(new CheckResult(closed, null, 0, 0L, null), new HttpHeadLatencyEndpoint(0, 500, closed, false, 500));
        assertEquals(0, result.getResponseCode());
        assertNotNull(result.getError());
        assertTrue(tracker.getActiveThreads().isEmpty());
        // Cleared because the server is already stopped, so the hook does not stop it again.
        server = null;
    }

    @Test
    public void aLocationIsFreshOnlyWhileYoungerThanTheLimitOnTheChosenClock() {
        long now = SystemClock.elapsedRealtime();
        Clock clock = new Clock();
        // The fix is 1000 ms old on the elapsed-realtime clock and 60000 ms old on the wall clock.
        DeviceLocation location = new DeviceLocation(52.5, 13.4, "gps", now - 1000, now, System.currentTimeMillis() - 60000,
                0.0, 0f, 0f, 5f, 0, false, null, null, null);
        // Under clock 0 the age of 1000 ms is within 2000, so fresh; under clock 1 the age of
        // 60000 ms exceeds 2000 but is within 120000.
        assertTrue(location.isFresh(clock, new FreshnessRequest(2000, 0)));
        assertFalse(location.isFresh(clock, new FreshnessRequest(2000, 1)));
        assertTrue(location.isFresh(clock, new FreshnessRequest(120000, 1)));
        // A location built with no arguments is never fresh, even with an unlimited limit.
        assertFalse(new DeviceLocation().isFresh(clock, new FreshnessRequest(Long.MAX_VALUE, 0)));
    }

    /**
     * Fixed explanation, icon and no solutions, so outcomes differ only by priority, result code
     * and category.
     */
    private static RuleMatch outcome(int priority, int resultCode, ErrorCategory category) {
        return new RuleMatch(priority, resultCode, category, ErrorExplanation.NO_NETWORK, ErrorIcon.TESTING, Collections.emptyList());
    }

    /** Runs the assistant job of task 9 over these results, as the job service runs it. */
    private static JobListener runAssistant(ConfigRepository config, SharedJobDataStore results) {
        JsonSerializer serializer = new JsonSerializer();
        // The task name passed here comes back as the ASSISTANT_TASK_NAME extra of the broadcast.
        ConnectivityAssistantTask task = new ConnectivityAssistantTask(new TaskState(config, results, new RuleEvaluator(new ParametersExtractor(serializer))),
                new Clock(), RuntimeEnvironment.getApplication(), serializer, new JobIdFactory(), "assistant-task");
        JobListener listener = new JobListener();
        task.setOnJobListener(listener);
        // Task id 9 must match the key under which the results are stored.
        task.start(9L, "daily", false);
        return listener;
    }

    @Test
    public void matchingRulesAreBroadcastByPriorityAndAPrimaryItemStandsForItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigRepository config = ServiceLocator.get(ConfigRepository.class);
        RuleMatch slow = outcome(2, 7, ErrorCategory.SLOW_CONNECTION);
        RuleMatch weak = outcome(1, 3, ErrorCategory.WEAK_SIGNAL);
        // Only the primary item is read: download 800 and rssi -110. Slow holds since 800 < 1000,
        // also under the lowercase prefix; weak holds through its second list, where rssi -110 <=
        // -100 is enough although download == 1 fails; fast fails because 5000 is in the secondary
        // item only. Hidden's condition holds too, yet with priority -1 it is expected absent.
        config.config.setAssistant(new AssistantConfig(new RuleSet(Arrays.asList(
                new ConnectivityRule("field_based", "slow", Collections.singletonList(new IndividualField("core.download_kbps", "<", "1000")),
                        Collections.emptyList(), slow),
                new ConnectivityRule("field_based", "weak", Collections.emptyList(),
                        Arrays.asList(new IndividualField("CORE.rssi", "<=", "-100"), new IndividualField("CORE.download_kbps", "==", "1")), weak),
                new ConnectivityRule("field_based", "hidden", Collections.singletonList(new IndividualField("CORE.rssi", "<", "0")),
                        Collections.emptyList(), outcome(-1, 1, ErrorCategory.NO_CONNECTION)),
                new ConnectivityRule("field_based", "fast", Collections.singletonList(new IndividualField("CORE.download_kbps", ">", "1000")),
                        Collections.emptyList(), outcome(0, 2, ErrorCategory.HIGH_LATENCY))))));
        SharedJobDataStore results = new SharedJobDataStore();
        Map<String, Object> secondary = new HashMap<>();
        secondary.put("download_kbps", 5000);
        Map<String, Object> primary = new HashMap<>();
        primary.put("download_kbps", 800);
        primary.put("rssi", -110);
        // The item with Details(true) is the primary one, standing for the whole CORE result.
        results.getResultsByTaskId().put(9L, new ArrayList<>(Collections.singletonList(new CoreResult("CORE", Arrays.asList(
                new CoreResultItem(null, secondary), new CoreResultItem(new CoreResultItem.Details(true), primary))))));
        JobListener listener = runAssistant(config, results);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one this run sent.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("sdk.assistant.action.new_result_received", intent.getAction());
        assertEquals("assistant-task", intent.getStringExtra("ASSISTANT_TASK_NAME"));
        JSONArray matches = new JSONObject(intent.getStringExtra("ASSISTANT_RESULT")).getJSONArray("ruleMatches");
        // Matches are ordered by priority, 1 before 2.
        assertEquals(2, matches.length());
        assertEquals("WEAK_SIGNAL", matches.getJSONObject(0).getString("category"));
        assertEquals("SLOW_CONNECTION", matches.getJSONObject(1).getString("category"));
        // The listener's result holds the same outcomes in the same order as the broadcast.
        assertEquals(Arrays.asList(weak, slow), ((ConnectivityCheckResult) listener.getResults().get("CONNECTIVITY_ASSISTANT")).getRuleMatches());
    }

    @Test
    public void aRuleOverTwoResultTypesIsSkippedWhenOneTypeHasNoResult() throws Exception {
        ConfigRepository config = ServiceLocator.get(ConfigRepository.class);
        // The rule needs both a CORE and a LATENCY result, so it is skipped although download 800
        // < 1000 holds.
        config.config.setAssistant(new AssistantConfig(new RuleSet(Collections.singletonList(new ConnectivityRule("field_based", "both",
                Arrays.asList(new IndividualField("CORE.download_kbps", "<", "1000"), new IndividualField("LATENCY.latency_ms", ">", "100")),
                Collections.emptyList(), outcome(1, 3, ErrorCategory.HIGH_LATENCY))))));
        SharedJobDataStore results = new SharedJobDataStore();
        CoreResult core = new CoreResult("CORE", Collections.singletonList(new CoreResultItem(null, Collections.singletonMap("download_kbps", 800))));
        // Storing the same CORE result twice does not stand in for the missing LATENCY type.
        results.getResultsByTaskId().put(9L, new ArrayList<>(Arrays.asList(core, core)));
        JobListener listener = runAssistant(config, results);
        assertTrue(((ConnectivityCheckResult) listener.getResults().get("CONNECTIVITY_ASSISTANT")).getRuleMatches().isEmpty());
    }

    @Test
    public void anAssistantOutcomeIsReadByItsIdsAndNeedsItsResultCodeACategoryAndAnExplanation() throws Exception {
        // Missing priority defaults to 100; unknown icon 99 falls back to TESTING; of solutions 2,
        // 42 and 5, unknown 42 is dropped and the other two kept in order.
        assertEquals(new RuleMatch(100, 7, ErrorCategory.SLOW_CONNECTION, ErrorExplanation.WEAK_WIFI_SIGNAL, ErrorIcon.TESTING,
                        Arrays.asList(ErrorSolution.MOVE_CLOSER_TO_ROUTER, ErrorSolution.SWITCH_NETWORK)),
                AppUtils.parseErrorInfo(new JSONObject("{\"result_code\":7,\"category\":2,\"explanation\":3,\"icon\":99,\"solutions\":[2,42,5]}")));
        // A given priority is read as is, icon 1 maps to WIFI, and missing solutions give an empty
        // list.
        RuleMatch withIcon = AppUtils.parseErrorInfo(new JSONObject("{\"priority\":3,\"result_code\":1,\"category\":1,\"explanation\":1,\"icon\":1}"));
        assertEquals(3, withIcon.getPriority());
        assertEquals(ErrorIcon.WIFI, withIcon.getIcon());
        assertTrue(withIcon.getSolutions().isEmpty());
        // No result_code, an unknown category 9 or no explanation each make the parse return null.
        assertNull(AppUtils.parseErrorInfo(new JSONObject("{\"category\":1,\"explanation\":1}")));
        assertNull(AppUtils.parseErrorInfo(new JSONObject("{\"result_code\":1,\"category\":9,\"explanation\":1}")));
        assertNull(AppUtils.parseErrorInfo(new JSONObject("{\"result_code\":1,\"category\":1}")));
    }
}
