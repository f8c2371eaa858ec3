/*
 * Adapts a HostActivity to the many host interfaces a hosted component needs by forwarding each
 * call to the activity given at construction. Listener and menu-contributor registration, the back
 * dispatcher, result registry, lifecycle, saved-state registry and view-model store all come
 * straight from that one activity, so the registration state lives in the activity, not here. The
 * same activity is also handed to the HostCallback superclass.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class ActivityDelegate extends HostCallback implements MenuContributorHost, ConfigurationListenerHost, MultiWindowListenerHost, PictureInPictureListenerHost, ModelStoreHolder, TrimMemoryListenerHost, ResultRegistryHost, SavedStateHolder, AttachListener, BackDispatcherHost {

    /**
     * Target of every forwarded call; it is never reassigned after the constructor.
     */
    public final HostActivity activity;

    public ActivityDelegate(HostActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final androidx.activity.OnBackPressedDispatcher getBackDispatcher() {
        return this.activity.getBackDispatcher();
    }

    /**
     * Has no effect: menu invalidation requests are not passed on to the activity.
     */
    @Override
    public final void invalidateMenu() {
    }

    @Override
    public final View findView(int i) {
        return this.activity.findViewById(i);
    }

    @Override
    public final void addConfigurationListener(ValueConsumer consumer) {
        this.activity.addConfigurationListener(consumer);
    }

    @Override
    public final void removeConfigurationListener(ValueConsumer consumer) {
        this.activity.removeConfigurationListener(consumer);
    }

    @Override
    public final void addMultiWindowListener(ValueConsumer consumer) {
        this.activity.addMultiWindowListener(consumer);
    }

    @Override
    public final androidx.activity.result.ActivityResultRegistry getResultRegistry() {
        return this.activity.resultRegistry;
    }

    @Override
    public final HostLifecycle getLifecycle() {
        return this.activity.lifecycleRegistry;
    }

    /**
     * Reads the registry through the activity's saved-state controller rather than through a
     * getter on the activity.
     */
    @Override
    public final StateRegistry getSavedStateRegistry() {
        return this.activity.savedStateController.registry;
    }

    @Override
    public final ModelStore getViewModelStore() {
        return this.activity.getViewModelStore();
    }

    @Override
    public final void addTrimMemoryListener(ValueConsumer consumer) {
        this.activity.addTrimMemoryListener(consumer);
    }

    /**
     * True only when the activity has a window and that window already has a decor view.
     * peekDecorView does not create one, so calling this before the content view exists returns
     * false and has no side effects.
     */
    @Override
    public final boolean hasView() {
        Window window = this.activity.getWindow();
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final void addMenuContributor(MenuContributor contributor) {
        this.activity.addMenuContributor(contributor);
    }

    @Override
    public final void removeTrimMemoryListener(ValueConsumer consumer) {
        this.activity.removeTrimMemoryListener(consumer);
    }

    @Override
    public final void addPictureInPictureListener(ValueConsumer consumer) {
        this.activity.addPictureInPictureListener(consumer);
    }

    @Override
    public final void removeMenuContributor(MenuContributor contributor) {
        this.activity.removeMenuContributor(contributor);
    }

    @Override
    public final void removeMultiWindowListener(ValueConsumer consumer) {
        this.activity.removeMultiWindowListener(consumer);
    }

    @Override
    public final void removePictureInPictureListener(ValueConsumer consumer) {
        this.activity.removePictureInPictureListener(consumer);
    }
}
