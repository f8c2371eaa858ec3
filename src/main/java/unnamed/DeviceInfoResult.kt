package unnamed

/** What an information job read (the device, its network, its location...) by name, with the task's ids and when it was read. */
data class DeviceInfoResult(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobName: String,
    val dataEndpoint: String,
    val time: Long,
    val values: Map<String, Any?>,
)

/** Hands what the job read to its listener. */
fun BaseJob.report(taskId: Long, clock: Clock, values: Map<String, Any?>) =
    onJobListener?.onJobResult(getName(), DeviceInfoResult(resultId, taskId, taskName, getName(), dataEndpoint, clock.currentTimeMillis(), values))

/** The current network: its type and subtype, whether it roams and is connected, and the cellular signal level. */
fun NetworkInfoSource.describe() = mapOf(
    "type" to networkType(), "subtype" to networkSubtype(), "roaming" to isRoaming(), "connected" to isConnected(), "signal_level" to signalLevel(),
)

/** The SIM of each active subscription, with the cell it is registered on. */
fun SimComponentCache.sims() = (managers as TelephonyManagerProvider).getManagers().keys.mapNotNull { getOrCreate(it) }.map {
    // There is one map per key of getManagers, in key order. Keys for which getOrCreate gives null
    // are dropped, so the list may be shorter than the subscriptions or empty.
    mapOf(
        "operator" to it.simOperator, "operator_name" to it.simOperatorName, "country" to it.simCountryIso, "state" to it.simState,
        "network_operator" to it.networkOperator, "cell" to it.servingCell,
    )
}
