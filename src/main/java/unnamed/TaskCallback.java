package unnamed;

import java.util.concurrent.Executor;

/** The executor that a task's continuation runs on. */
public interface TaskCallback extends Executor {
}
