/*
 * Plays a WebM stream from a local VideoServer through the SDK's video job and checks what reaches
 * the results upload. Setup configures the "video" measurement (2,000 ms of play, 60 s timeout)
 * and a task with VIDEO and SEND_TASK_RESULTS jobs. It also registers a VP8 decoder with
 * Robolectric's codec shadows that copies each input buffer straight to output. App restart and
 * consent reuse SdkTaskRunTest's static helpers, but waits go through play, which moves the main
 * looper's clock on so player timing advances. The second test stops the video server first and
 * expects a logged job error rather than a stored VIDEO result.
 */
package com.raltatia.sdk.data.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.KeyValueStore;
import unnamed.KoinHolder;
import unnamed.PreferencesStoreKt;
import unnamed.SdkServer;
import unnamed.ServiceLocator;
import unnamed.SpeedTestServer;
import unnamed.TaskRecord;
import unnamed.TaskType;
import unnamed.VideoServer;

/**
 * The SDK's video job, run by the job service for a task of the configuration, plays the
 * stand-in's stream with the SDK's player on media3 (decoded by Robolectric's codec shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    SpeedTestServer speed;
    SdkServer sdk;
    VideoServer video;
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        video = new VideoServer(30, 3);
        speed = new SpeedTestServer();
        sdk = new SdkServer(speed);
        // The measurement points the player at the local stream and sets 2,000 ms of play within a
        // 60,000 ms timeout.
        sdk.measurements.put("video", new JSONObject().put("url", video.url("/video.webm")).put("duration_ms", 2000).put("timeout_ms", 60000));
        sdk.addTask("video", 0L, 6 * SdkTaskRunTest.HOUR, "VIDEO", "SEND_TASK_RESULTS");
        // the device's VP8 decoder: it hands each frame on as decoded
        MediaFormat vp8 = new MediaFormat();
        vp8.setString(MediaFormat.KEY_MIME, "video/x-vnd.on2.vp8");
        // The codec list must hold a decoder that advertises the VP8 MIME type, or the player
        // would find none for the stream.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("vp8.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(vp8)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // The lambda copies each input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("vp8.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @After
    public void stop() {
        video.stop();
        speed.stop();
        sdk.stop();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the main looper and moves Robolectric's clock on with the time that passes, until done. */
    static void play(BooleanSupplier done) throws InterruptedException {
        // Up to 6000 steps of 10 ms each, so about 60 s both of wall time and of the looper's
        // clock, with idleFor letting posted delayed work come due.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The app starts with the SDK's settings pointing at the stand-ins, and the user accepts the data collection. */
    void startAppWithSettingsAndConsent() throws Exception {
        SdkTaskRunTest.awaitStart();
        KeyValueStore settings = SdkTaskRunTest.settings();
        settings.putString("sdk_config_url", sdk.url("/config"));
        settings.putString("sdk_results_url", sdk.url("/results"));
        // Same reset as in SdkTaskRunTest, so onCreate rebuilds the app around the new URLs.
        AppComponent.instance = new AppComponent();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
        ((Application) context).onCreate();
        SdkTaskRunTest.awaitStart();
        Robolectric.buildActivity(AgreementActivity.class).setup().get().agreeButton.performClick();
        // Consent is awaited with play rather than settle so the clock keeps moving during the
        // wait.
        play(() -> SdkTaskRunTest.settings().getString("gdpr_consent_given", null) != null);
    }

    @Test
    public void theVideoJobPlaysTheConfiguredStreamAndItsMeasurementsAreUploaded() throws Exception {
        startAppWithSettingsAndConsent();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals("video", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
        ExecutingJobService service = Robolectric.buildService(ExecutingJobService.class).create().get();
        // No extras are passed; the pending job checked above is the video task.
        service.onStartJob(new JobParameters(null, null, 1122115566, null, null, null, 0, false, false, false, null, null, null));
        play(() -> shadowOf(service).getIsJobFinished());

        assertEquals(1, sdk.uploads.size());
        JSONArray results = new JSONObject(sdk.uploads.get(0).body).getJSONArray("results");
        // the video job's result, and the task's summary
        assertEquals(2, results.length());
        assertEquals("VIDEO", results.getJSONObject(0).getString("job"));
        JSONObject result = results.getJSONObject(0).getJSONObject("result");
        JSONObject measured = result.getJSONObject("measurement");
        System.out.println("Video: " + measured.getLong("rxBytes") + " bytes (the stand-in sent " + video.bytesSent.get() + "), first frame after "
                + measured.getLong("timeToFirstFrame") + " ms, " + measured.getInt("rebufferCount") + " stalls, " + measured.getLong("videoBitrate")
                + " bit/s, " + measured.getString("codec") + " " + measured.getInt("videoWidth") + "x" + measured.getInt("videoHeight") + " at "
                + measured.getDouble("frameRate") + " fps, played to " + result.getLong("position") + " ms");
        // The server sent the whole stream, and the job counted every byte of it as received.
        assertEquals(video.stream.length, video.bytesSent.get());
        assertEquals(video.bytesSent.get(), measured.getLong("rxBytes"));
        // Bits per second over 3,000 ms: e.g. 300,000 bytes gives 300,000 * 8000 / 3000 = 800,000
        // bit/s.
        assertEquals(video.bytesSent.get() * 8000 / 3000, measured.getLong("videoBitrate"));
        assertTrue(measured.getLong("timeToFirstFrame") > 0);
        assertTrue(measured.getLong("loadDuration") > 0);
        assertEquals("video/x-vnd.on2.vp8", measured.getString("codec"));
        assertEquals(320, measured.getInt("videoWidth"));
        assertTrue(measured.getBoolean("completed"));
        // Playback reached at least the configured 2,000 ms.
        assertTrue(result.getLong("position") >= 2000);
        assertTrue(PreferencesStoreKt.records(ServiceLocator.get(AppSession.class).results()).isEmpty());
    }

    @Test
    public void anUnreachableStreamIsTheJobsErrorNotACrash() throws Exception {
        // Stopping the server before start-up makes the player's connection fail.
        video.stop();
        startAppWithSettingsAndConsent();
        TaskRecord task = new TaskRecord(List.of(TaskType.VIDEO));
        task.name = "video";
        AtomicBoolean succeeded = new AtomicBoolean(true);
        // runTask blocks, so it runs on its own thread while this thread keeps driving the main
        // looper with play.
        Thread run = new Thread(() -> succeeded.set(ExecutingJobService.runTask(AppComponent.instance, task)));
        run.start();
        play(() -> !run.isAlive());
        assertFalse(run.isAlive());
        assertFalse(succeeded.get());
        // get() throws if no CrashReporter log mentions VIDEO, which fails the test.
        String error = ShadowLog.getLogsForTag("CrashReporter").stream().filter(log -> log.msg.contains("VIDEO")).findFirst().get().msg;
        System.out.println("Error result: " + error);
        assertTrue(error.startsWith("video VIDEO: PLAYER_EXCEPTION: ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"));
        // A failed VIDEO job leaves no result record in the store.
        assertTrue(PreferencesStoreKt.records(ServiceLocator.get(AppSession.class).results()).stream()
                .noneMatch(record -> record.value.contains("\"job\":\"VIDEO\"")));
    }
}
