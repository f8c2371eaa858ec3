package unnamed

/** The player libraries a video job can run on. */
enum class PlayerLibrary(override val className: String) : RequiredClass {
    /**
     * The fully qualified ExoPlayer class name, given to RequiredClass as className.
     */
    MEDIA3("androidx.media3.exoplayer.ExoPlayer"),
}
