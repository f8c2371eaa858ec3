package unnamed;

import androidx.core.util.Consumer;

/** Is given a value: a configuration, a mode change or a memory level (androidx's Consumer). */
public interface ValueConsumer extends Consumer {
}
