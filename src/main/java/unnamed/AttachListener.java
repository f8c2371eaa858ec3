package unnamed;

/** Told when a fragment attaches to its host (library copy). */
public interface AttachListener {
}
