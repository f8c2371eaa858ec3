package unnamed

/** The SDK's settings store, as its configuration and jobs name it: the key/value store over its table. */
typealias PreferencesStore = KeyValueStore

/** The SDK's settings store, as its jobs name it. */
typealias KeyValueRepository = KeyValueStore

/** Drops the setting. */
fun KeyValueStore.remove(key: String) = delete(key)

/** Stores the time of the last configuration update from the server, per configuration name. */
fun KeyValueStore.setLastServerUpdateTime(name: String, time: Long) = putLong(name, time)

/** Every row of the store's table. */
fun KeyValueStore.records(): List<KeyValueRecord> =
    synchronized(database) { (database as SqliteKeyValueDatabase).query(table, emptyList(), emptyList()) }
