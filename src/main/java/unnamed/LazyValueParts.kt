package unnamed

import org.json.JSONObject

// The values that LazyValueSupplier's library cases make when first read; nothing in this program
// reads them, so each is its plainest form.

/** A factory of results (library copy). */
class ResultFactory(@JvmField val kind: Int)

/** A counter (library copy), starting at zero. */
class IntCounter(@JvmField val kind: Int) {
    @JvmField var count = 0
}

/** A store of preferences (library copy). */
class Preferences

/** The holder of a thread pool (library copy). */
class ThreadPoolHolder

/** A state's name and its borders as GeoJSON. */
class StateBoundary(@JvmField val name: String, @JvmField val geoJson: String) {
    companion object {
        /** The states whose borders the app ships: none here. */
        @JvmField
        val STATES: List<StateBoundary> = emptyList()
    }
}

/** Reads GeoJSON geometries into polygons. */
object GeometryParser {
    /** Adds the polygons of a Polygon or MultiPolygon geometry, each as its rings of [longitude, latitude] points. */
    @JvmStatic
    fun addGeometry(polygons: ArrayList<Any>, geometry: JSONObject) {
        // getJSONArray throws JSONException when coordinates is missing or not an array.
        val coordinates = geometry.getJSONArray("coordinates")
        // Any other type, or none, is treated as a single Polygon.
        if (geometry.optString("type") == "MultiPolygon") {
            // A MultiPolygon's coordinates hold several polygons, each added on its own.
            for (i in 0 until coordinates.length()) polygons.add(coordinates.getJSONArray(i))
        } else {
            polygons.add(coordinates)
        }
    }
}
