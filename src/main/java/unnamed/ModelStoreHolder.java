package unnamed;

/** Holds the store of view models. */
public interface ModelStoreHolder {
    /**
     * View models kept in this store are reused rather than created again.
     */
    ModelStore getViewModelStore();
}
