package unnamed

import org.json.JSONObject

/** Where location-stamped reports are kept: a key/value table of a RecordDatabase, each record as JSON under its id. */
class RecordRepository(@JvmField val table: KeyValueTable, @JvmField val database: Any?) {
    @JvmField
    val mapper = Mapper

    /** Turns a LocationRecord into the row that is stored. */
    object Mapper {
        fun map(record: Any?): RecordEntity {
            val locationRecord = record as LocationRecord
            // org.json drops a key whose value is null, so a null provider leaves no provider
            // field. A NaN accuracy or coordinate makes put throw.
            val json = JSONObject()
                .put("text", locationRecord.text)
                .put("created_at", locationRecord.createdAt)
                .put("latitude", locationRecord.location.latitude)
                .put("longitude", locationRecord.location.longitude)
                .put("accuracy", locationRecord.location.accuracy.toDouble())
                .put("provider", locationRecord.location.provider)
                .put("utc_time", locationRecord.location.utcTime)
            return RecordEntity(locationRecord.id.toString(), json.toString())
        }
    }
}
