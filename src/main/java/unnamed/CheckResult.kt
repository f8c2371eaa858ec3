package unnamed

/** One HTTP HEAD latency check of an endpoint: the redirect location, response code, connect time and error. */
data class CheckResult(
    val url: String,
    val location: String? = null,
    val responseCode: Int = 0,
    val latencyMs: Long = 0L,
    val error: String? = null,
) {
    /**
     * copyWith keeps the url and replaces every other field, a null location or error included.
     */
    companion object {
        /** The check with its outcome; the mask is the compiled copy's and changes nothing here. */
        @JvmStatic
        fun copyWith(result: CheckResult, location: String?, responseCode: Int, latencyMs: Long, error: String?, mask: Int) =
            result.copy(location = location, responseCode = responseCode, latencyMs = latencyMs, error = error)
    }
}

/** Told of the checks' results. */
interface ResultListener
