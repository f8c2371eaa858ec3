package unnamed

/** A test server: its name and URL. */
class ServerInfo(val name: String, val url: String) {
    /** The current connection: its kind, transport (0 mobile, 1 Wi-Fi), network type, Wi-Fi name and operator. */
    @JvmField var type = ServerType.NONE
    /**
     * -1 means not yet known, for transport and network type alike.
     */
    @JvmField var transport = -1
    @JvmField var networkType = -1
    @JvmField var ssid = ""
    @JvmField var operator = ""

    /** Its priority when a server is picked: the lower first. */
    @JvmField var priority = 0

    /**
     * Describes a connection rather than a server, so name and URL stay empty.
     */
    constructor(networkType: Int, type: ServerType, transport: Int, ssid: String, operator: String) : this("", "") {
        this.networkType = networkType
        this.type = type
        this.transport = transport
        this.ssid = ssid
        this.operator = operator
    }
}
