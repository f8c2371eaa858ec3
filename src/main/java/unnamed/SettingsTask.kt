package unnamed

/** A task whose result comes later (a copy of the Play services task). */
open class SettingsTask
