/*
 * Gathers many small interface implementations into one class whose behavior depends on the mode
 * fixed at construction. With mode 0, release, createExtractor and onEvent throw
 * UnsupportedOperationException, and with mode 4, createInstance returns a DefaultInstance; other
 * modes take the default paths. Beside these sit independent helpers that trim repeated stack
 * frame cycles, map stream format ids to URLs from JSON, size a TabLayout indicator, encode Wi-Fi
 * information elements and match a filter context against rules.
 */
package unnamed

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.wifi.ScanResult
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.google.android.material.tabs.TabLayout
import java.util.Objects
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LegacyImpl(@JvmField val mode: Int) : Any(), ParserFactory, InstanceCreator,
	CarrierListSource, ScanSource, ExtractorSource, ModuleVersionSource, ServiceCallback, ConfigSource,
	EventTransport {

	/**
	 * Mode 6 matches no branch in this class, so every mode-dependent method takes its default
	 * path.
	 */
	constructor() : this(6) {
		Defaults.DEFAULT
		SharedRegistry.INSTANCE
	}

	constructor(view: View) : this(14)

	override fun lookupIdentifier(context: Context, type: String, defValue: Boolean): Int =
		ModuleVersions.getRemoteVersion(context, type, defValue)

	override fun isSupported(format: DataSource?): Boolean = false // Do not support any formats

	override fun create(modelClass: Class<*>, input: DependencyProvider): Instance? = createInstance(modelClass)

	/**
	 * Mode 4 ignores cls. Any other mode calls cls's no-argument constructor reflectively. The
	 * three caught reflection failures go to InstanceErrors.fail and leave the result null, while
	 * a result that is not an Instance throws ClassCastException.
	 */
	fun createInstance(cls: Class<*>): Instance? {
		return when (mode) {
			4 -> DefaultInstance()
			else -> {
				var t: Instance? = null

				try {
					val declaredConstructor = cls.getDeclaredConstructor()
					val instance = declaredConstructor.newInstance()
					t = instance as Instance
				} catch (e: NoSuchMethodException) {
					InstanceErrors.fail("Cannot create an instance of ", cls, e)
				} catch (e: InstantiationException) {
					InstanceErrors.fail("Cannot create an instance of ", cls, e)
				} catch (e: IllegalAccessException) {
					InstanceErrors.fail("Cannot create an instance of ", cls, e)
				}

				t
			}
		}
	}

	private fun reset() {}

	private fun handleEvent(service: EventSink) {
	}

	override fun getCarriers(telephonyManager: TelephonyManager): List<Any?> = emptyList()

	override fun createParser(format: DataSource): SubtitleParser {
		throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
	}

	override fun getPriority(format: DataSource) = 1

	override fun getSettings(request: Task): Any? {
		TaskDefaults.DEFAULT
		return null
	}

	override fun lookupIdentifier(context: Context, type: String): Int {
		return ModuleVersions.getLocalVersion(context, type)
	}

	/**
	 * Collapses repeated cycles of frames, as in deep recursion. lastIndexes records where each
	 * frame was last seen. When a frame recurs, the gap is taken as a period, and if the next
	 * period frames equal the previous ones, the block is copied only while repeat is under
	 * MAX_REPEATS and is skipped after that. Example: A B repeated 15 times (30 frames) becomes A
	 * B repeated 10 times (20 frames).
	 */
	@Suppress("UNCHECKED_CAST")
	override fun trimFrames(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement> {
		val lastIndexes: HashMap<StackTraceElement, Int> = HashMap(stackTraceElements.size)
		val newTraces = arrayOfNulls<StackTraceElement>(stackTraceElements.size)
		var dedupedIndex = 0
		var repeat = 1
		var i = 0
		while (i < stackTraceElements.size) {
			val element: StackTraceElement = stackTraceElements[i]
			val lastIndex = lastIndexes[element]
			if (lastIndex != null) {
				val period = i - lastIndex
				// we found a repeating pattern
				if (i + period <= stackTraceElements.size) {
					var equalsUntil = true
					var j = 0
					while (j < period) {
						if (stackTraceElements[lastIndex + j] != stackTraceElements[i + j]) {
							equalsUntil = false
							break
						}
						j++
					}
					if (equalsUntil) {
						if (repeat < MAX_REPEATS) {
							System.arraycopy(stackTraceElements, i, newTraces, dedupedIndex, period)
							dedupedIndex += period
							repeat++
						}
						// This is updated even for skipped blocks, so the next period is measured
						// from this block.
						lastIndexes[element] = i
						i += period
						continue
					}
				}
			}
			newTraces[dedupedIndex++] = stackTraceElements[i]
			repeat = 1
			lastIndexes[element] = i
			i++
		}
		val trimmedTrace = arrayOfNulls<StackTraceElement>(dedupedIndex)
		System.arraycopy(newTraces, 0, trimmedTrace, 0, dedupedIndex)
		if (dedupedIndex < stackTraceElements.size) {
			return trimmedTrace as Array<StackTraceElement>
		} else {
			return stackTraceElements
		}
	}

	override fun release() {
		when (mode) {
			0 -> throw UnsupportedOperationException()
			else -> return
		}
	}

	override fun createExtractor(id: Int, type: Int): Extractor {
		when (mode) {
			0 -> throw UnsupportedOperationException()
			else -> return DiscardingExtractor()
		}
	}

	/**
	 * Maps itag to URL from streamingData's formats and then adaptiveFormats, so a later entry
	 * overwrites an earlier one with the same itag. The DASH and HLS manifest URLs go under keys
	 * -999 and -998. A missing section counts as empty, so a null, empty or unparseable response
	 * gives an empty map.
	 */
	fun getStreamUrls(response: String?): HashMap<Int, String> {
		val urlMap = HashMap<Int, String>()
		if (response == null || TextUtils.isEmpty(response)) return urlMap
		var streamingData: JSONObject
		try {
			streamingData = JSONObject(response)
				.getJSONObject("streamingData")
		} catch (e: JSONException) {
			streamingData = JSONObject()
		}
		var json: JSONArray
		try {
			json = streamingData.getJSONArray("formats")
		} catch (e: JSONException) {
			json = JSONArray()
		}
		addFormatUrls(json, urlMap)
		try {
			json = streamingData.getJSONArray("adaptiveFormats")
		} catch (e: JSONException) {
			json = JSONArray()
		}
		addFormatUrls(json, urlMap)

		var dashUrl: String?
		try {
			dashUrl = streamingData.getString("dashManifestUrl")
		} catch (e: JSONException) {
			dashUrl = null
		}
		if (dashUrl != null && !dashUrl.isEmpty()) urlMap[-999] = dashUrl
		var hlsUrl: String?
		try {
			hlsUrl = streamingData.getString("hlsManifestUrl")
		} catch (e: JSONException) {
			hlsUrl = null
		}
		if (hlsUrl != null && !hlsUrl.isEmpty()) urlMap[-998] = hlsUrl

		return urlMap
	}

	override fun onEvent(job: EventSink) {
		when (mode) {
			0 -> throw UnsupportedOperationException()
			else -> return
		}
	}

	/**
	 * Uses Interpolation.lerp with positionOffset on the left edges and on the right edges of the
	 * two tab rects, and keeps the indicator's own top and bottom. A null tab counts as an empty
	 * rect at 0.
	 */
	fun setIndicatorBounds(tabs: TabLayout, startTab: View?, endTab: View?, positionOffset: Float, indicator: Drawable) {
		val left = getTabRect(tabs, startTab)
		val right = getTabRect(tabs, endTab)
		indicator.setBounds(
			Interpolation.lerp(positionOffset, left.left.toInt(), right.left.toInt()),
			indicator.getBounds().top,
			Interpolation.lerp(positionOffset, left.right.toInt(), right.right.toInt()),
			indicator.getBounds().bottom
		)
	}

	companion object {
		@JvmField
		val INSTANCE = LegacyImpl(26)

		@JvmField
		var sInstance: LegacyImpl? = null

		private val MAX_REPEATS = 10

		@JvmStatic
		fun addFormatUrls(formats: JSONArray, container: HashMap<Int, String>) {
			try {
				var i = 0
				while (i < formats.length()) {
					val json = formats.getJSONObject(i)
					val formatItag = json.getInt("itag")
					val url = json.optString("url")
					// A format without a plain url is skipped; the ones after it are still read.
					if (url.isNotEmpty()) container[formatItag] = url
					i++
				}
			} catch (e: JSONException) {
			}
		}

		@JvmStatic
		fun getTabRect(tabs: TabLayout, tab: View?): RectF {
			if (tab == null) {
				return RectF()
			}
			var right: Int
			var left = tab.left
			val top = tab.top
			var bottom = tab.bottom
			right = tab.right
			if (!tabs.isTabIndicatorFullWidth && tab is ContentTabView) {
				val contentWidth = tab.contentWidth
				val contentHeight = tab.contentHeight
				val minWidth = DimensionUtils.dpToPx(tab.context, 24).toInt()
				val tabWidth = if (contentWidth < minWidth) minWidth else contentWidth
				left = tab.left
				right = tab.right
				val centerX = (left + right) / 2
				val centerY = (tab.top + tab.bottom) / 2
				// Example: a tab from 0 to 200 with content 60px wide (above a 48px minimum) gives
				// center 100 and edges 70 to 130. Integer halving makes a 61px width come out one
				// pixel narrower.
				val tabStart = centerX - tabWidth / 2
				val tabEnd = centerX + tabWidth / 2
				val contentBottom = centerY + contentHeight / 2
				return RectF(tabStart.toFloat(), (centerY - contentHeight / 2).toFloat(), tabEnd.toFloat(), contentBottom.toFloat())
			}
			return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
		}

		// Current wall-clock time in nanoseconds
		@JvmStatic
		val nanoTime: Long
			get() = TimeUnit.NANOSECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS)


		/**
		 * Builds id, extended id and Base64 payload records for the leading elements, reading at
		 * most filter.maxElementBytes of each, where a negative limit means no limit. Both
		 * arguments must be non-null, or !! throws.
		 */
		@JvmStatic
		fun parseInformationElements(
			scanResInfoElements: MutableList<*>?,
			filter: ScanFilter?
        ): ArrayList<WifiInfoElement> {
			val infoElements = ArrayList<WifiInfoElement>()
			var numElements = scanResInfoElements!!.size
			// The cap applies only when it is not above the list size, so a cap of 5 on 3 elements
			// reads all 3, and a cap of -1 reads everything.
			if (filter!!.maxElements > -1 && filter!!.maxElements <= scanResInfoElements!!.size) {
				numElements = filter!!.maxElements
			}
			var maxEELenBytesToDecode = filter!!.maxElementBytes
			if (maxEELenBytesToDecode < 0) {
				maxEELenBytesToDecode = Integer.MAX_VALUE
			}

			for (x in 0 until numElements) {
				val scanResInfoElement = scanResInfoElements?.get(x) as ScanResult.InformationElement
				try {
					// Read the maxEELenBytesToDecode of uint8_t (byte) from the ByteBuffer
					val eeLenToRead = Math.min(maxEELenBytesToDecode, scanResInfoElement!!.getBytes().remaining())
					val dataBytes = ByteArray(eeLenToRead)
					scanResInfoElement!!.getBytes().get(dataBytes)
					val id = scanResInfoElement!!.id
					val idExt = scanResInfoElement!!.idExt
					// Base64.DEFAULT output ends with a newline, which the trim removes.
					infoElements.add(
						WifiInfoElement(
							Base64.encodeToString(dataBytes, Base64.DEFAULT).trim { it <= ' ' },
							id,
							idExt
						)
					)
				} catch (e: Exception) {
					// A failing element is only printed and left out, and later elements are still
					// read.
					e.printStackTrace()
				}

			}

			return infoElements
		}

		/**
		 * Prepares the context once, then returns false at the first rule that does not match. An
		 * empty list returns true.
		 */
		@JvmStatic
		fun matchesAll(fq: FilterContext, list: List<FilterRule>): Boolean {
			fq.prepare()
			for (rule in list) {
				if (!rule.matches(fq)) {
					Objects.toString(rule.describe())
					return false
				}
			}
			return true
		}

		/**
		 * impl is ignored, and the context's own rules are used.
		 */
		@JvmStatic
		fun matchesRules(impl: LegacyImpl, context: FilterContext): Boolean {
			val rules = context.rules
			return matchesAll(context, rules)
		}
	}
}
