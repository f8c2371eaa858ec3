package unnamed

import org.json.JSONObject

/** Where location-stamped reports are kept: a key/value table of a RecordDatabase, each record as JSON under its id. */
class RecordRepository(@JvmField val table: KeyValueTable, @JvmField val database: Any?) {
    @JvmField
    val mapper = Mapper

    /** Turns a LocationRecord into the row that is stored. */
    object Mapper {
        fun map(record: Any?): RecordEntity {
            val r = record as LocationRecord
            val json = JSONObject()
                .put("text", r.text)
                .put("created_at", r.createdAt)
                .put("latitude", r.location.latitude)
                .put("longitude", r.location.longitude)
                .put("accuracy", r.location.accuracy.toDouble())
                .put("provider", r.location.provider)
                .put("utc_time", r.location.utcTime)
            return RecordEntity(r.id.toString(), json.toString())
        }
    }
}
