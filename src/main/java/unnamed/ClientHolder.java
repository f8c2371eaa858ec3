package unnamed;

/** The connected client that an ApiCall runs on (library copy). */
public interface ClientHolder {
}
