package unnamed;

import android.content.Context;

import com.raltatia.sdk.data.task.ExecutingJobService;

import java.util.Collections;

/**
 * kind picks the work. 16: the app's startup work, run in the background once the container has
 * started: it makes the app's configuration ready and tells ReadyNotifier, then starts the SDK: its
 * component gets the app's context, its receiver of network and Wi-Fi changes is registered, it
 * fetches its configuration (an UPDATE_CONFIG job) when it has no valid one, and the next run of its
 * stored tasks is scheduled again.
 */
public class StartupCallback implements Runnable {
    public final int kind;

    public StartupCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 16 does any work; every other kind returns at once.
        if (kind == 16) {
            // These results are discarded. Both are only fetched before ReadyNotifier is told.
            ServiceLocator.get(AppSettings.class);
            ServiceLocator.get(ApiClient.class);
            ServiceLocator.get(ReadyNotifier.class).setReady();
            AppComponent component = AppComponent.instance;
            component.attachContext(ServiceLocator.get(Context.class));
            TriggerReceiver.register(component);
            // UPDATE_CONFIG runs only without a valid configuration. The rescheduling below runs
            // either way.
            if (!ServiceLocator.get(ConfigRepository.class).isConfigValid()) {
                ExecutingJobService.runTask(component, new TaskRecord(Collections.singletonList(TaskType.UPDATE_CONFIG)));
            }
            new JobFactory(component, 2).run();
        }
    }
}
