package unnamed

/** A client connected to the location service: the features it offers and its binder. */
interface LocationServiceClient {
    /**
     * Nullable, so callers must handle a service that lists no features.
     */
    fun getAvailableFeatures(): Array<LocationFeature>?
    fun getService(): Any?
}
