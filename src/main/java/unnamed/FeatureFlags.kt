package unnamed

/** What the crash reporter collects: reports, ANRs and build ids. */
class FeatureFlags(@JvmField val collectReports: Boolean, @JvmField val collectAnrs: Boolean, @JvmField val collectBuildIds: Boolean)
