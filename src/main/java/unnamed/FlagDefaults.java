package unnamed;

/** The default values of the measurement flags (a renamed copy of a library's flag defaults); the flags read none yet. */
public final class FlagDefaults {
}
