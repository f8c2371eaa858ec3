package unnamed;

/** Gives a value (library copy of a component provider). */
public interface ValueProvider {
    Object get();
}
