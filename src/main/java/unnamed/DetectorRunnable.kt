package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import java.io.File
import meteor.test.and.grade.internet.connection.speed.R

/**
 * The network detector's own thread: it asks for the network's state once a second until interrupted.
 * Kind 24: renders a share card to an image and opens the share sheet.
 */
class DetectorRunnable(val first: Any?, val kind: Int = 0) : Runnable {
    override fun run() {
        if (kind == 24) {
            // Kind 24 returns after sharing and never enters the polling loop.
            shareCard(first as SpeedShareCard)
            return
        }
        val detector = first as NetworkStateDetector
        try {
            // An interrupt during sleep lands in the catch below and ends the loop, so the thread
            // then exits.
            while (!Thread.currentThread().isInterrupted) {
                detector.poll()
                Thread.sleep(1000)
            }
        } catch (e: InterruptedException) {
            // stop() interrupts the thread
        }
    }

    /** Waits up to three frames for the card's layout, else lays it out itself. */
    private fun shareCard(card: SpeedShareCard) {
        val content = card.rootView.findViewById<View>(R.id.layout_share_content)
        // retryCount passes at 0, 1 and 2, giving three reposts. On the fourth run it is 3, so the
        // card is laid out here instead.
        if (content.width == 0 && card.retryCount++ < 3) {
            // Posting this runnable again runs shareCard later on the view's thread.
            card.rootView.post(this)
            return
        }
        if (content.width == 0) {
            // The width is taken exactly from the layout params. The height is unbounded, so the
            // card gets its full content height.
            content.measure(
                View.MeasureSpec.makeMeasureSpec(content.layoutParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        (card.rootView as ViewGroup).removeView(content)
        val context = card.context
        // Every share overwrites the same cache file, replacing the last image.
        val file = File(File(context.cacheDir, "share").apply { mkdirs() }, "speedtest.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared as packageName + ".fileprovider".
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read grant lets the chosen app open the content URI.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)))
    }
}
