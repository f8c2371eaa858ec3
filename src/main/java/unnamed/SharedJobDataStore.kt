package unnamed

/** What the jobs of one task hand on to each other: the latency results, the server's host and IP, every result for the assistant. */
class SharedJobDataStore {
    /**
     * Unlike hosts and ips, these two maps are used directly, without the store's locks.
     */
    val latencyResults = HashMap<Long, List<org.json.JSONObject>>()
    val resultsByTaskId: MutableMap<Long, MutableList<TypedResult>> = HashMap()
    private val hosts = HashMap<Long, String>()
    private val ips = HashMap<Long, String>()

    /**
     * Each map has its own monitor. Null until a job saves that task's value; a later save
     * replaces it.
     */
    fun getHost(taskId: Long) = synchronized(hosts) { hosts[taskId] }

    fun getIp(taskId: Long) = synchronized(ips) { ips[taskId] }

    fun saveHost(host: String, taskId: Long) = synchronized(hosts) { hosts[taskId] = host }

    fun saveIp(ip: String, taskId: Long) = synchronized(ips) { ips[taskId] = ip }
}

/** The store that jobs hand their data on through. */
typealias EventTarget = SharedJobDataStore
