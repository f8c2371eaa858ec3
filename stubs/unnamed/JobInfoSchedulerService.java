package unnamed;

/**
 * Stand-in for the app's build of datatransport's JobInfoSchedulerService, whose obfuscated static
 * field c the served class lacks; the service itself is the served one.
 */
public class JobInfoSchedulerService extends com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService {
    public static int c;
}
