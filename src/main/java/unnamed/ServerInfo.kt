package unnamed

/** A test server: its name and URL. */
class ServerInfo(val name: String, val url: String)
