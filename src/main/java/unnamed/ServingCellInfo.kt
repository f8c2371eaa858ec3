package unnamed

/** The cell the device is registered on, as CellInfoCache maps it. */
data class ServingCellInfo(
    val generation: RadioGeneration,
    val mcc: String?,
    val mnc: String?,
    val areaCode: Int?,
    val pci: Int?,
    val cellId: Long?,
    val bandwidth: Int?,
    val arfcn: Int?,
    val cpid: Int?,
    val psc: Int?,
    val bsic: Int?
)
