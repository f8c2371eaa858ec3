package unnamed

/** Told of progress: an index and its fraction done. */
interface ProgressCallback {
    fun onProgress(index: Int, fraction: Float)
}
