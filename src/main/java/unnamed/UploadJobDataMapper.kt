package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** Maps kept job results to the body of an upload: the SDK's key and the results, each with its id. */
class UploadJobDataMapper(@Suppress("UNUSED_PARAMETER") kind: Int) {
    /**
     * Each result's value must be JSON object text. Its id is put into that object, replacing any
     * id already there.
     */
    fun toBody(sdkKey: String?, results: List<KeyValueRecord>): JSONObject =
        JSONObject().put("sdk_key", sdkKey).put("results", JSONArray(results.map { JSONObject(it.value).put("id", it.id) }))
}
