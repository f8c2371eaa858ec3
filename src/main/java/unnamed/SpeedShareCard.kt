/*
 * Builds a shareable speed-test result card. The constructor inflates the share layout into the
 * given container, copies values from the ShareParams result, and fills three gauges, two header
 * texts and up to six tested-app badges. Download and upload go through bindSpeedToCircle, which
 * picks kbps, Mbps or Gbps from the raw value and scales the gauge maximum to match, while ping is
 * set as a plain number. The optional apps JSON is parsed before the headers are written, because
 * both the app count and the badge slots come from that parsed list. All of this work is done
 * once, in init.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.customviews.Circle
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView
import org.json.JSONArray
import org.json.JSONObject

class SpeedShareCard(val context: Context, container: ViewGroup, shareParams: ShareParams) {
    /**
     * Because inflate is called with attachToRoot set to true, this is the container passed in,
     * not the inflated layout, so every findViewById below searches the container's whole subtree.
     */
    @JvmField
    val rootView: View
    val networkName: String
    val downloadValue: Long
    val uploadValue: Long
    val pingValue: Long
    val downloadColor: Int
    val uploadColor: Int
    val pingColor: Int
    /**
     * Top of the download gauge: the AWESOME download threshold divided by 1000, so a threshold of
     * 50000 gives 50.0, which bindSpeedToCircle reads as Mbps.
     */
    val maxDownload: Float
    val maxUpload: Float
    val timestamp: Long
    val downloadPerformance: Performance
    val uploadPerformance: Performance
    val pingPerformance: Performance
    val dateFormat: SimpleDateFormat
    var retryCount = 0
    var selectedIndex = 0
    val apps = ArrayList<AppShareInfo>()
    val circleDownload: Circle
    val circleUpload: Circle
    val circlePing: Circle

    init {
        networkName = shareParams.result.networkName
        downloadValue = shareParams.result.download
        uploadValue = shareParams.result.upload
        pingValue = shareParams.result.ping
        downloadColor = shareParams.downloadColor
        uploadColor = shareParams.uploadColor
        pingColor = shareParams.pingColor
        maxDownload = shareParams.thresholds.getThreshold(Performance.AWESOME).download.toFloat().div(1000f)
        maxUpload = shareParams.thresholds.getThreshold(Performance.AWESOME).upload.toFloat().div(1000f)
        timestamp = shareParams.result.time
        downloadPerformance = shareParams.downloadPerformance
        uploadPerformance = shareParams.uploadPerformance
        pingPerformance = shareParams.pingPerformance
        // Locale.US keeps month abbreviations and the AM/PM marker in English whatever the device
        // locale is.
        dateFormat = SimpleDateFormat("dd MMM yyyy h:mm a", Locale.US)
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_share, container, true)
        val shareContentLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_share_content)
        // The JSON must be an object with an "apps" array whose entries carry string name,
        // icon_path and performance values. A non-string value makes the cast throw, and a
        // performance text that is not a Performance constant name makes valueOf throw. When
        // appsInformation is null the list stays empty.
        shareParams.result.appsInformation?.let {
            val jsonObject = JSONObject(it)
            val jsonArray = jsonObject["apps"] as JSONArray
            for (i in 0 until jsonArray.length()) {
                val app = jsonArray.getJSONObject(i)
                val appName = app["name"] as String
                val appLogo = app["icon_path"] as String
                val performance = Performance.valueOf(app["performance"] as String)
                apps.add(AppShareInfo(appName, appLogo, performance))
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ShareLayoutListener(this, 5))
        circleDownload = rootView.findViewById(R.id.cDownload)
        circleDownload.setColor(downloadColor)
        val ctvDownload = rootView.findViewById<CircularTextView>(R.id.ctvDownload)
        ctvDownload.setPerformance(downloadPerformance)
        circleUpload = rootView.findViewById(R.id.cUpload)
        circleUpload.setColor(uploadColor)
        val ctvUpload = rootView.findViewById<CircularTextView>(R.id.ctvUpload)
        ctvUpload.setPerformance(uploadPerformance)
        circlePing = rootView.findViewById(R.id.cPing)
        circlePing.setColor(pingColor)
        val ctvPing = rootView.findViewById<CircularTextView>(R.id.ctvPing)
        ctvPing.setPerformance(pingPerformance)
        bindSpeedToCircle(circleDownload, maxDownload, this.downloadValue)
        bindSpeedToCircle(circleUpload, maxUpload, uploadValue)
        // Ping skips bindSpeedToCircle, so its gauge keeps whatever unit, number format and
        // maximum the Circle already has.
        this.circlePing.setValue(this.pingValue.toFloat())
        rootView.findViewById<TextView>(R.id.share_header_text).text = String.format(
            context.getText(R.string.share_network_name).toString(), networkName
        )
        val appSize = apps.size
        val dateFormatted = dateFormat.format(Date(timestamp))
        rootView.findViewById<TextView>(R.id.tested_with_x_apps_header).text = String.format(
            context.getText(R.string.share_date_apps).toString(), appSize, dateFormatted
        )
        // With fewer than three apps the group keeps its layout visibility and no badge is filled.
        if (this.apps.size >= 3) {
            // with more than six apps only the first five are shown
            val moreThanSix = apps.size > 6
            val applicationsToMap = if (moreThanSix) apps.subList(0, 5) else apps
            // Slots are picked by count: 3 apps fill app2, app3 and app5, 4 fill app2 to app5, 5
            // fill app1 to app5, and 6 fill all six. Above six the else list has six ids but only
            // five apps are mapped, so app6 is left as the layout has it.
            val applications = when (this.apps.size) {
                3 -> listOf(R.id.app2, R.id.app3, R.id.app5)
                4 -> listOf(R.id.app2, R.id.app3, R.id.app4, R.id.app5)
                5 -> listOf(R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5)
                else -> listOf(R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6)
            }
            val testedAppsGroup = rootView.findViewById<Group>(R.id.testedAppsGroup)
            testedAppsGroup.visibility = View.VISIBLE
            applicationsToMap.forEachIndexed { index, app ->
                val appContainer = rootView.findViewById<ConstraintLayout>(applications[index])
                // The icon is looked up by name among this package's drawables; getIdentifier
                // gives 0 when no drawable has that name, and the elvis gives 0 when resources is
                // null.
                val logoResId = context.resources?.getIdentifier(
                    app.iconPath,
                    "drawable",
                    context.packageName
                ) ?: 0
                appContainer.visibility = View.VISIBLE
                val appLogoImageView = appContainer.findViewById<ImageView>(
                    R.id.ivAppLogo
                )
                appLogoImageView?.setImageResource(logoResId)
                val appPerformanceDrawable = appContainer.findViewById<ImageView>(
                    R.id.ivAppPerformance
                )
                // This when has no else branch, so the compiler requires it to cover every
                // Performance value; adding a constant means adding a drawable here.
                appPerformanceDrawable?.setImageResource(
                    when (app.performance) {
                        Performance.AWESOME -> {
                            R.drawable.shape_circle_awesome
                        }

                        Performance.VERY_GOOD -> {
                            R.drawable.shape_circle_very_good
                        }

                        Performance.OK -> {
                            R.drawable.shape_circle_ok
                        }

                        Performance.POOR -> {
                            R.drawable.shape_circle_poor
                        }

                        Performance.ROCKET -> {
                            R.drawable.shape_circle_rocket
                        }
                    }
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun bindSpeedToCircle(circle: Circle, maxMbs: Float, speed: Long) {
            when {
                speed < 1000f -> {
                    // kbps
                    circle.setNumberFormat(NumberFormat.getIntegerInstance(Locale.US))
                    circle.setMaxValue(maxMbs * 1000f)
                    circle.setUnit(circle.context.getString(R.string.kbps))
                    circle.setValue(speed.toFloat())
                }

                speed < 1000000f -> {
                    // mbps
                    val mbps = speed / 1000f
                    // At 100 and above decimals are dropped, so 250000 shows 250; below 100 the
                    // Circle's own formatPattern decides the digits.
                    if (mbps >= 100f) {
                        circle.numberFormat = DecimalFormat("0")
                    } else {
                        circle.numberFormat = DecimalFormat(circle.formatPattern)
                    }
                    circle.setMaxValue(maxMbs)
                    circle.setUnit(circle.context.getString(R.string.mbps))
                    circle.setValue(mbps)
                }

                else -> {
                    // gbps
                    val gbps = speed / 1000000f
                    if (gbps >= 100f) {
                        circle.numberFormat = DecimalFormat("0")
                    } else {
                        circle.numberFormat = DecimalFormat(circle.formatPattern)
                    }
                    circle.setMaxValue(maxMbs / 1000)
                    circle.setUnit(circle.context.getString(R.string.gbps))
                    circle.setValue(gbps)
                }
            }
        }
    }
}
