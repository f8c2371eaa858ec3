/*
 * Abstract base with its own startup and shutdown callback registries; subclasses implement attach
 * and start.
 */
package unnamed;

import android.content.Context;

public abstract class LifecycleComponent extends ComponentBase {
    public final CallbackRegistry startupCallbacks = new CallbackRegistry();
    public final CallbackRegistry shutdownCallbacks = new CallbackRegistry();

    public abstract void onAttach(Context context);

    public abstract void onStart();
}
