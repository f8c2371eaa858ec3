package unnamed;

/** The kind of connection the device is on. */
public enum ServerType {
    /**
     * NONE is ServerInfo.type's value until a connection is known.
     */
    NONE, WIFI, MOBILE
}
