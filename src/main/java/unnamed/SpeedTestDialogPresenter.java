/*
 * Drives the speed test screen during and after a test. show() puts up the how-to-start tip.
 * SpeedTestHelper forwards each SDK message to handleMessage on the main thread, which picks its
 * branch by the payload's type rather than by what. It updates mSpeedResultData and the views and
 * calls startPhase to move the screen from ping to download to upload. The what-3 message ends the
 * test and saves it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/**
 * The speed test screen's presenter of the test: as the mascot's dialog it tells how to start a
 * test; as the SDK helper's listener it moves the screen through ping, download and upload with
 * the jobs' figures, then shows and saves the result.
 */
public final class SpeedTestDialogPresenter implements DialogPresenter, Handler.Callback {
    public final SpeedTestFragment speedTestFragment;

    public SpeedTestDialogPresenter(SpeedTestFragment speedTestFragment) {
        this.speedTestFragment = speedTestFragment;
    }

    @Override
    public void show() {
        SpeedTestFragment fragment = speedTestFragment;
        if (fragment.dialogHelper == null) {
            fragment.dialogHelper = new DialogHelper(fragment.mAdHelper);
        }
        fragment.dialogHelper.setButton(fragment.getString(R.string.got_it), null);
        // The turn-off-tips button reports through a DispatchingClickListener of kind 11 that
        // holds this presenter; the got-it button has no listener of its own.
        fragment.dialogHelper.setSecondaryButton(fragment.getString(R.string.turn_off_tips), new DispatchingClickListener(this, 11));
        fragment.dialogHelper.show(null, fragment.getString(R.string.run_speedtest_title), fragment.getString(R.string.run_speedtest_message));
    }

    @Override
    public boolean handleMessage(Message msg) {
        SpeedTestFragment fragment = speedTestFragment;
        SpeedResultData data = fragment.mSpeedResultData;
        // Messages that arrive with no result record are dropped, and every message counts as
        // handled.
        if (data == null) {
            return true;
        }
        // Error messages (what 2) carry a job name String, so they match none of the branches and
        // change nothing.
        if (msg.obj instanceof LatencyResult) {
            data.ping = Math.round(((LatencyResult) msg.obj).getLatencyMs());
            fragment.updatePingResult();
            fragment.mPingMeteor.stop();
            SpeedTestFragment.fadeOut(fragment.mPingMeteor);
            // Slides the ping circle so that its centre sits at four fifths of the screen width:
            // on a 1080-pixel screen a 100-pixel circle moves to x = 864 - 50 = 814.
            fragment.mPingCircle.animate().x(fragment.mScreenWidth * 4 / 5f - fragment.mPingCircle.getWidth() / 2f).setDuration(500).start();
            fragment.mPingLabel.animate().x(fragment.mScreenWidth * 4 / 5f - fragment.mPingLabel.getWidth() / 2f).setDuration(500).start();
            startPhase(TestState.DOWNLOAD);
        } else if (msg.obj instanceof UploadResult) {
            UploadResult result = (UploadResult) msg.obj;
            data.internalIp = result.getIp();
            // Download and upload jobs both report an UploadResult, and any job name other than
            // DOWNLOAD_SPEED counts as upload. startPhase runs on every progress and result
            // message but acts only on the first one of each phase.
            if (result.getJobName().equals("DOWNLOAD_SPEED")) {
                startPhase(TestState.DOWNLOAD);
                data.download = result.getSpeedKbps();
                data.downloadedBytes = result.getTotalBytes();
                fragment.updateDownloadResult();
            } else {
                startPhase(TestState.UPLOAD);
                data.upload = result.getSpeedKbps();
                data.uploadedBytes = result.getTotalBytes();
                fragment.updateUploadResult();
            }
        } else if (msg.what == 3) {
            fragment.mTestState = TestState.FINISHED;
            ServerInfo connection = fragment.viewModel.networkState;
            data.connectionType = connection.transport;
            data.server = connection.networkType;
            data.networkName = connection.ssid;
            data.ispName = connection.operator;
            data.time = System.currentTimeMillis();
            fragment.showResults();
            fragment.mButtonCloseCard.setAlpha(1.0f);
            fragment.mButtonCloseCard.setEnabled(true);
            // A test with no ping, download or upload figure above zero is shown but not saved.
            if (data.ping > 0 || data.download > 0 || data.upload > 0) {
                SaveSpeedTestResultTask task = new SaveSpeedTestResultTask();
                task.speedTestDao = SpeedTestDatabase.getInstance(fragment.getContext()).resultDao();
                task.result = data;
                task.fragment = new MonsterDialogPresenter(fragment);
                task.execute();
            }
        }
        return true;
    }

    /** Moves the screen on to the download or upload phase, once: its circle, label and meteor show. */
    private void startPhase(TestState state) {
        SpeedTestFragment fragment = speedTestFragment;
        // Skips when the screen is already in this phase or PermissionUtils.isAttached is false,
        // so the views change only once per phase.
        if (fragment.mTestState == state || !PermissionUtils.isAttached(fragment)) {
            return;
        }
        boolean download = state == TestState.DOWNLOAD;
        // Entering upload first stops and fades out the download meteor and moves the labels.
        if (!download) {
            fragment.mDownloadMeteor.stop();
            SpeedTestFragment.fadeOut(fragment.mDownloadMeteor);
            fragment.animateLabels();
        }
        fragment.mTestState = state;
        fragment.setTitle(fragment.getString(download ? R.string.testing_download : R.string.testing_upload));
        (download ? fragment.mDownloadCircle : fragment.mUploadCircle).setAlpha(1.0f);
        (download ? fragment.mDownloadLabel : fragment.mUploadLabel).setAlpha(1.0f);
        Meteor meteor = download ? fragment.mDownloadMeteor : fragment.mUploadMeteor;
        meteor.start();
        SpeedTestFragment.fadeTo(meteor, 1.0f, 300, 0);
    }
}
