package unnamed;

/** Makes a new, empty collection for one key of a multimap. */
public interface CollectionFactory {
    Object get();
}
