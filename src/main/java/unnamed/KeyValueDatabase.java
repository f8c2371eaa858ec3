package unnamed;

/** A database that holds key/value tables. */
public interface KeyValueDatabase {
}
