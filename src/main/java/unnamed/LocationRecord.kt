package unnamed

/** A stored report: its id, its text, when it was stored, and the location it was made at. */
class LocationRecord(@JvmField val id: Long, @JvmField val text: String, @JvmField val createdAt: Long, @JvmField val location: DeviceLocation)
