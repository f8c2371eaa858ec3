/*
 * Hosts fragments on top of androidx's ComponentActivity, with each add or remove method passing
 * its listener or menu contributor to the matching ComponentActivity call. The constructor
 * subscribes lifecycleRegistry to the activity's own lifecycle, so it moves through the same
 * states in the same order. savedStateController wraps the activity's saved-state registry.
 * onActivityResult offers each result to resultRegistry first and passes it to the superclass only
 * when the registry does not take it. getViewModelStore hands out a private ModelStore.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * The activity that hosts fragments (a renamed copy of FragmentActivity's host side): its listeners,
 * menus, back presses and saved state hand on to androidx's ComponentActivity; lifecycleRegistry
 * follows its lifecycle and resultRegistry gets the results of the activities it starts.
 */
public class HostActivity extends ComponentActivity {
    public final HostLifecycle lifecycleRegistry = new HostLifecycle(this);
    public final SavedStateController savedStateController = new SavedStateController(this);
    /**
     * Read during field initialisation, which runs after ComponentActivity's constructor, so this
     * is the registry the activity itself dispatches to.
     */
    public final ActivityResultRegistry resultRegistry = getActivityResultRegistry();
    private final ModelStore viewModelStore = new ModelStore();
    private OnBackPressedDispatcher backDispatcher;

    public HostActivity() {
        // Added in the constructor, before any event is sent, so ON_CREATE and every later event
        // reach lifecycleRegistry.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> lifecycleRegistry.handleLifecycleEvent(event));
    }

    /** The host's saved-state registry. */
    public static final class SavedStateController {
        public final StateRegistry registry;

        SavedStateController(ComponentActivity activity) {
            registry = new StateRegistry(activity.getSavedStateRegistry());
        }
    }

    /**
     * Fetched on the first call and kept, so later calls return the same dispatcher.
     */
    public OnBackPressedDispatcher getBackDispatcher() {
        if (backDispatcher == null) {
            backDispatcher = getOnBackPressedDispatcher();
        }
        return backDispatcher;
    }

    /**
     * Overrides ComponentActivity's store, so anyone asking this activity for its store gets the
     * private ModelStore.
     */
    @Override
    public ModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void addConfigurationListener(ValueConsumer consumer) {
        addOnConfigurationChangedListener(consumer);
    }

    public void removeConfigurationListener(ValueConsumer consumer) {
        removeOnConfigurationChangedListener(consumer);
    }

    public void addMultiWindowListener(ValueConsumer consumer) {
        addOnMultiWindowModeChangedListener(consumer);
    }

    public void removeMultiWindowListener(ValueConsumer consumer) {
        removeOnMultiWindowModeChangedListener(consumer);
    }

    public void addPictureInPictureListener(ValueConsumer consumer) {
        addOnPictureInPictureModeChangedListener(consumer);
    }

    public void removePictureInPictureListener(ValueConsumer consumer) {
        removeOnPictureInPictureModeChangedListener(consumer);
    }

    public void addTrimMemoryListener(ValueConsumer consumer) {
        addOnTrimMemoryListener(consumer);
    }

    public void removeTrimMemoryListener(ValueConsumer consumer) {
        removeOnTrimMemoryListener(consumer);
    }

    public void addMenuContributor(MenuContributor contributor) {
        addMenuProvider(contributor);
    }

    public void removeMenuContributor(MenuContributor contributor) {
        removeMenuProvider(contributor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // dispatchResult is true only when a launcher registered for this requestCode takes the
        // result; otherwise the superclass handles it.
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
