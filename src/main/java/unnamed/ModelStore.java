package unnamed;

import androidx.lifecycle.ViewModelStore;

/** The store of a host's view models (androidx's ViewModelStore). */
public final class ModelStore extends ViewModelStore {
}
