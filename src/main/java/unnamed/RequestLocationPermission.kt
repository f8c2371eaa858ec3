package unnamed

/** Asks the map tab to request the location permissions. */
object RequestLocationPermission : MapEffect()
