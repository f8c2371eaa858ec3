package unnamed

import android.content.ClipData
import android.view.ContentInfo

/** Content given to a view (a copy of AndroidX's ContentInfoCompat source). */
interface ContentInfoSource {
    fun getClip(): ClipData?

    fun getSource(): Int

    fun getFlags(): Int

    /**
     * android.view.ContentInfo exists only from API 31, and the return type allows null.
     */
    fun getContentInfo(): ContentInfo?
}
