package unnamed;

/** A continuation whose toString names it. */
public interface NamedContinuation {
}
