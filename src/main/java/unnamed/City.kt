/*
 * Holds a place's names and coordinates, with a Location built once at construction and a label
 * made from the country plus an optional region.
 */
package unnamed

import android.location.Location

data class City(
	val countryName: String,
	val name: String,
	val asciiName: String,
	val region: String,
	val latitude: Double,
	val longitude: Double,
) {
    val location: Location = Location("city").apply {
        latitude = this@City.latitude
        longitude = this@City.longitude
    }

	val fullName: String
            get() {
                var fullName = countryName
                // A blank region adds nothing, so country "France" with region "  " stays
                // "France".
                if (!region.isBlank()) {
                    fullName += ", $region"
                }
                return fullName
            }
}
