package unnamed;

import java.util.ArrayList;
import java.util.List;

/** After all the tasks completed: a task of their results, or the failure. */
public final class TaskListContinuation implements TaskContinuation {
    public final List tasks;

    public TaskListContinuation(List tasks) {
        this.tasks = tasks;
    }

    @Override
    public Object then(SettingsTask task) {
        if (!task.isSuccessful()) {
            // One failure fails the whole list, and no partial results are returned.
            return AppUtils.forException(task.getException());
        }
        // There is one result per task, in the order of tasks.
        List results = new ArrayList(tasks.size());
        for (Object each : tasks) {
            results.add(((SettingsTask) each).getResult());
        }
        return AppUtils.forResult(results);
    }
}
