package unnamed

/** The measurement flags (a renamed copy of Play services' flags), each registered with its default value. */
object FlagRegistry {
    /**
     * A flag is added when its holder object is first touched, since Kotlin objects load lazily.
     * The list holds only the flags touched so far, in that order.
     */
    @JvmField
    val flags = ArrayList<ValueSupplier>()

    /** A flag that gives its default value, registered in flags. */
    @JvmStatic
    fun flag(defaultValue: Any): ValueSupplier = ValueSupplier { defaultValue }.also { flags.add(it) }
}

/** The flag features: each supplier gives the flags' holder (SingletonProvider's FlagDefaults). */
object AudienceFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
/**
 * Every feature shares the one SingletonProvider.INSTANCE, so all of them give the same holder.
 */
object ClientFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object ConsentFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object LimitsFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object NetworkFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object SdkFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object ServiceFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object SessionFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object TrackingFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }
object UploadFeature { @JvmField val supplier: ValueSupplier = SingletonProvider.INSTANCE }

/** The flags of each feature, with their defaults: features on, limits in events. */
object AudienceFlags { @JvmField val enabled = FlagRegistry.flag(true) }
/**
 * Each flag's supplier returns its default value on every call; no value is ever read in.
 */
object ClientFlags { @JvmField val enabled = FlagRegistry.flag(true) }
object ConsentFlags { @JvmField val enabled = FlagRegistry.flag(true) }
object NetworkFlags { @JvmField val enabled = FlagRegistry.flag(true) }
object SdkFlags { @JvmField val enabled = FlagRegistry.flag(true) }
object ServiceFlags { @JvmField val enabled = FlagRegistry.flag(true) }
object SessionFlags { @JvmField val enabled = FlagRegistry.flag(true) }

object LimitsFlags {
    /**
     * Limits are counts of events: 100, 25 and 10.
     */
    @JvmField val primaryLimit = FlagRegistry.flag(100L)
    @JvmField val secondaryLimit = FlagRegistry.flag(25L)
    @JvmField val tertiaryLimit = FlagRegistry.flag(10L)
}

object TrackingFlags {
    /**
     * Each val is its own flag, and both are registered when TrackingFlags is first touched.
     */
    @JvmField val enabled = FlagRegistry.flag(true)
    @JvmField val secondaryEnabled = FlagRegistry.flag(true)
}

object UploadFlags {
    /**
     * Registered in this order, after the objects touched before UploadFlags.
     */
    @JvmField val enabled = FlagRegistry.flag(true)
    @JvmField val secondaryEnabled = FlagRegistry.flag(true)
    @JvmField val tertiaryEnabled = FlagRegistry.flag(true)
}
