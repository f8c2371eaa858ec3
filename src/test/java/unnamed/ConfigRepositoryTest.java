/*
 * Checks that ConfigRepository, taken from the service locator, reads its configuration from the
 * AppSession storage key "sdk_config_json-back" on each loadConfig call, validates it, and removes
 * a stored value it cannot use. The after-test hook clears the container so every test gets fresh
 * instances.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The SDK's configuration as ConfigRepository reads it from its store. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoryTest {
    /**
     * A minimal configuration with a single task named manual-speed, the only name hasEntry should
     * find.
     */
    static final String CONFIG = "{\"content\":{\"lastModifiedAt\":\"2026-01-01\",\"metaId\":3,\"config\":{\"tasks\":[{\"name\":\"manual-speed\",\"jobs\":[\"LATENCY\"],\"schedule\":{},\"execution_triggers\":[],\"interruption_triggers\":[]}]}}}";

    @After
    public void stopContainer() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void readsTheStoredConfigAndDropsOneThatCantBeRead() {
        AppSession session = ServiceLocator.get(AppSession.class);
        ConfigRepository repository = ServiceLocator.get(ConfigRepository.class);
        // Nothing has been loaded yet, so the repository starts invalid.
        assertFalse(repository.isConfigValid());

        session.storage().putString("sdk_config_json-back", CONFIG);
        repository.loadConfig();
        assertTrue(repository.isConfigValid());
        assertTrue(repository.hasEntry("manual-speed"));
        // Entry names match whole, so a prefix of a stored name is not found.
        assertFalse(repository.hasEntry("manual"));

        // A content object without config cannot be used: loading it makes the repository invalid
        // and deletes the stored key.
        session.storage().putString("sdk_config_json-back", "{\"content\":{}}");
        repository.loadConfig();
        assertFalse(repository.isConfigValid());
        assertNull(session.storage().getString("sdk_config_json-back", null));
    }
}
