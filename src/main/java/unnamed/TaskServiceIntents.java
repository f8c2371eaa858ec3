/*
 * Builds an explicit intent aimed at TaskService, with the caller's bundle added as its extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Intents for the SDK's task service. */
public final class TaskServiceIntents {
    private TaskServiceIntents() {
    }

    public static Intent create(Context context, Bundle extras) {
        return new Intent(context, TaskService.class).putExtras(extras);
    }
}
