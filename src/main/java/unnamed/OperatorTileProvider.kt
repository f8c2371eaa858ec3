package unnamed

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The coverage tiles: fetches each tile image from the coverage tile server for the filter's operator
 * and network types; no filter or no server means no tile.
 */
class OperatorTileProvider(val config: RemoteConfigHolder) : TileProvider {
    /**
     * Set from the UI and read on the map's tile threads; volatile makes a new filter visible to
     * them.
     */
    @Volatile
    var filter: CoverageMapFilterSettings? = null

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        // NO_TILE makes the map draw nothing here and not ask again.
        val filter = filter ?: return TileProvider.NO_TILE
        val base = config.coverageUrl ?: return TileProvider.NO_TILE
        // With no type ticked, the types parameter is empty.
        val types = listOfNotNull("2g3g".takeIf { filter.show2g3g }, "4g".takeIf { filter.show4g }, "5g".takeIf { filter.show5g })
        val url = URL("$base/tiles/$zoom/$x/$y.png?operator=${filter.operatorId}&types=${types.joinToString(",")}" +
            "&colorBlind=${filter.isColorBlindMap}")
        return try {
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Any status other than 200 is read as no tile for this spot.
                if (connection.responseCode != 200) return TileProvider.NO_TILE
                Tile(TILE_SIZE, TILE_SIZE, connection.inputStream.use { it.readBytes() })
            } finally {
                // Disconnects on every path, after the body has been read.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // null tells the map to ask again later.
            null
        }
    }

    companion object {
        const val TILE_SIZE = 256
    }
}
