package unnamed;

/** A stored location-stamped report: a row of a key/value table. */
public final class RecordEntity extends KeyValueRecord {
    public RecordEntity(String id, String value) {
        // id is the row key; value is the JSON text that RecordRepository.Mapper builds.
        super(id, value);
    }
}
