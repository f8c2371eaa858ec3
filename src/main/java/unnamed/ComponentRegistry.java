package unnamed;

import java.util.HashMap;

import org.koin.core.instance.InstanceFactory;
import org.koin.core.module.Module;

/**
 * A module of the dependency container (Koin's Module under another name): it holds a real Koin
 * module, which the container loads.
 */
public class ComponentRegistry {
    public final Module module;

    public ComponentRegistry() {
        // False tells Koin not to create this module's definitions at start.
        this(new Module(false));
    }

    public ComponentRegistry(Module module) {
        this.module = module;
    }

    /** Adds a definition under the key of its primary type. */
    public void register(InstanceFactory<?> factory) {
        // Only the primary type's key is indexed here, not any secondary types of the definition.
        module.indexPrimaryType(factory);
    }

    /** The definitions by key: a definition put here is found under that key too. */
    public HashMap<String, InstanceFactory<?>> getMappings() {
        return module.getMappings();
    }
}
