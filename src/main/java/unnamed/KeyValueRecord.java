package unnamed;

/** One row of a key/value table: its key (the "id" column) and its value. */
public class KeyValueRecord {
    /**
     * id is the table's primary key; value may be null, as its column allows.
     */
    public final String id;
    public final String value;

    public KeyValueRecord(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
