package unnamed

import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer

/** A media codec adapter (a renamed copy of media3's MediaCodecAdapter): the codec calls that CircleAnimator kind 18 hands on. */
interface CodecWrapper {
    fun getOutputBuffer(index: Int): ByteBuffer?
    fun dequeueInputBufferIndex(): Int
    fun getInputBuffer(index: Int): ByteBuffer?
    fun getOutputFormat(): MediaFormat
    fun queueInputBuffer(index: Int, offset: Int, presentationTimeUs: Long, flags: Int)
    fun queueSecureInputBuffer(index: Int, info: CryptoInfo, presentationTimeUs: Long, flags: Int)
    fun flush()
    fun detachOutputSurface()
    fun setVideoScalingMode(id: Int)
    fun release()
    fun discardOutputBuffer(index: Int)
    fun renderOutputBuffer(index: Int, renderTimeNs: Long)
    fun setFrameRenderedListener(listener: FrameListener, handler: Handler)
    /**
     * Negative values are the codec's info codes, not buffer indices.
     */
    fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo): Int
    fun setOutputSurface(surface: Surface)
    fun setParameters(params: Bundle)
}

/** What a codec factory hands back: the codec adapter, with the version of its contract. */
interface CodecResult : CodecWrapper {
    fun getVersion(): Int
}

/** The loudness owner of a codec, as the codec factory names it. */
typealias CodecController = CodecOwner

/** Keeps the codecs that its loudness controller (API 35) watches. */
class CodecOwner(@JvmField val loudnessController: Any?) {
    @JvmField
    val codecs = HashSet<Any>()

    fun unregisterCodec(codec: MediaCodec) {
        // Only a registered codec is removed from the controller. With no controller, the nullable
        // cast gives null and the call is skipped.
        if (codecs.remove(codec)) (loudnessController as LoudnessCodecController?)?.removeMediaCodec(codec)
    }
}

/** The crypto data of one encrypted sample, in the platform's form. */
class CryptoInfo {
    @JvmField
    val platformInfo = MediaCodec.CryptoInfo()
}

/** Told when the codec has rendered an output frame. */
fun interface FrameListener {
    fun onFrameRendered(presentationTimeUs: Long, nanoTime: Long)
}

/** Hands the platform's frame-rendered calls on to a FrameListener (kind 1). */
class FrameRenderedAdapter(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) :
    MediaCodec.OnFrameRenderedListener {
    override fun onFrameRendered(codec: MediaCodec, presentationTimeUs: Long, nanoTime: Long) {
        (second as FrameListener).onFrameRendered(presentationTimeUs, nanoTime)
    }
}
