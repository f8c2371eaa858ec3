package unnamed

/** Makes a started codec from its configuration (a renamed copy of media3's MediaCodecAdapter.Factory). */
interface CodecFactory {
    /**
     * Hands back the adapter together with its contract version.
     */
    fun createAdapter(config: CodecConfig): CodecResult
}
