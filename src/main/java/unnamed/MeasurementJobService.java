package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** The job service that measurement's uploads run in; a finished upload ends its job. */
public class MeasurementJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public void onUploadFinished(JobParameters params) {
        // Tells the system the job is done; false asks it not to schedule the job again.
        jobFinished(params, false);
    }
}
