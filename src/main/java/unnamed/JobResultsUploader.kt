package unnamed

import java.io.IOException

/**
 * Uploads kept job results to the SDK's results server (the address in the setting sdk_results_url)
 * as one JSON body, signed with the SDK's secret (the setting sdk_secret) in the HMAC header when
 * there is one. The results that the server accepts are marked sent, and are not sent again.
 */
class JobResultsUploader(
    private val endpoints: Endpoints,
    private val serviceProvider: ApiClient,
    private val sentResults: DataRepository,
    private val uploadJobDataMapper: UploadJobDataMapper,
    private val settings: KeyValueStore,
    private val hmacHeader: ReportingHelper,
    private val connections: ResourceHolder,
    @Suppress("UNUSED_PARAMETER") stateProvider: StateProvider,
) {
    /** Sends the results not sent yet; true when the server accepted them (or none was left), false when it refused them. */
    @Throws(IOException::class)
    fun upload(results: List<KeyValueRecord>): Boolean {
        // A missing results address fails with IOException before anything is filtered or sent.
        val url = endpoints.resultsUrl() ?: throw IOException("No results server is set (${Endpoints.RESULTS_URL})")
        // Filtering comes before the empty check, so a list whose results were all sent already
        // returns true without any request.
        val unsent = results.filterNot { sentResults.isSent(it.id) }
        if (unsent.isEmpty()) return true
        val body = uploadJobDataMapper.toBody(serviceProvider.config.key, unsent).toString()
        val secret = settings.getString("sdk_secret", null)
        val headers = if (secret == null) emptyMap() else mapOf(HMAC_HEADER to hmacHeader.sign(body, secret))
        // Any status outside 200..299 returns false and marks nothing, so the next call sends
        // those results again.
        if (connections.post(url, body, headers).first !in 200..299) return false
        // Marking happens only after acceptance; an IOException from post skips it too.
        sentResults.markSent(unsent.map { it.id })
        return true
    }

    companion object {
        /** The header that carries the body's signature. */
        const val HMAC_HEADER = "X-HMAC"
    }
}
