package unnamed

import android.graphics.Rect
import android.graphics.RectF
import android.text.InputFilter
import android.text.Spanned
import android.text.method.TransformationMethod
import android.widget.TextView
import androidx.emoji2.text.EmojiCompat
import java.util.concurrent.CopyOnWriteArrayList

/** A node of a view's accessibility tree, with its bounds. */
interface AccessibilityNode {
    fun getBounds(rect: Rect)
}

/** Gives the bounds of a view's virtual nodes. */
interface BoundsProvider

/** Told when emoji support has loaded (it is emoji2's init callback): it refreshes what it holds. */
abstract class InitListener : EmojiCompat.InitCallback() {
    override fun onInitialized() = refresh()

    abstract fun refresh()
}

/** An input filter that turns emoji in typed text into emoji spans once emoji2 has loaded (a renamed copy of emoji2's input filter). */
class ProcessingInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? =
        if (EmojiCompat.isConfigured() && EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            EmojiCompat.get().process(source.subSequence(start, end))
        } else {
            null
        }
}

/** The app's emoji2 instance, when emoji2 was configured as the app started. */
object EmojiConfig {
    @JvmField val instance: EmojiCompat? = if (EmojiCompat.isConfigured()) EmojiCompat.get() else null
}

/** Emoji support of a text view: it hands on to emoji2's EmojiTextViewHelper; applyEnabled sets the state without touching the view. */
class EmojiHelperImpl(textView: TextView) {
    private val helper = androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView)

    @JvmField var enabled = true

    fun wrapTransformationMethod(method: TransformationMethod?): TransformationMethod? = helper.wrapTransformationMethod(method)

    fun getFilters(filters: Array<InputFilter>): Array<InputFilter> = helper.getFilters(filters)

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        helper.setEnabled(enabled)
    }

    fun applyEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

/** A text view's emoji support. */
abstract class TextViewHelperBase {
    abstract fun wrapTransformationMethod(transformationMethod: TransformationMethod?): TransformationMethod?

    abstract fun getFilters(inputFilters: Array<InputFilter>): Array<InputFilter>

    abstract fun isEnabled(): Boolean

    abstract fun setEnabled(enabled: Boolean)

    abstract fun applyEnabled(enabled: Boolean)
}

/** Tells where a shape's edge lies within its bounds. */
interface EdgeTreatment {
    fun getEdge(bounds: RectF): Float
}

/** The progress of a matrix animation, that MatrixEvaluator keeps. */
class TransformState {
    @JvmField var progress = 0f
}

/** Sets a text view's size for auto-sizing. */
abstract class AutoSizeHelperBase(@JvmField val view: TextView) {
    abstract fun setRawTextSize(unit: Int, size: Float)
}

/** Calls a method by its name; the default when it cannot. */
object ReflectionHelper {
    @JvmStatic
    fun invokeMethod(target: Any, defaultValue: Any?, name: String): Any? =
        try {
            target.javaClass.getMethod(name).invoke(target)
        } catch (e: ReflectiveOperationException) {
            defaultValue
        }
}

/** A component of the app. */
abstract class ComponentBase

/** Callbacks run in turn. */
class CallbackRegistry : CopyOnWriteArrayList<Runnable>()

/** The algorithm of a text-direction heuristic (PermissionRequestCallback's text role): DEFAULT decides by the first strong character. */
enum class Policy { DEFAULT }

/** Reads the directions of a text's characters, forward or backward from charIndex (a renamed copy of BidiFormatter's estimator). */
class DirectionalityEstimator(@JvmField val text: CharSequence) {
    @JvmField var charIndex = 0
    @JvmField val length = text.length
    @JvmField var lastChar = '\u0000'

    /** The direction of the character before charIndex, which moves back over it. */
    fun dirTypeBackward(): Byte {
        lastChar = text[charIndex - 1]
        if (Character.isLowSurrogate(lastChar)) {
            val codePoint = Character.codePointBefore(text, charIndex)
            charIndex -= Character.charCount(codePoint)
            return Character.getDirectionality(codePoint)
        }
        charIndex--
        return if (lastChar < '\u0700') DIR_TYPE_CACHE[lastChar.code] else Character.getDirectionality(lastChar)
    }

    companion object {
        /** The directions of the characters below 0x700. */
        @JvmField val DIR_TYPE_CACHE = ByteArray(0x700) { Character.getDirectionality(it) }
    }
}
