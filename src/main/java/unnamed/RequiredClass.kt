package unnamed

/** A class that must be loadable for a job to run. */
interface RequiredClass {
    /**
     * The name of the class that must be loadable.
     */
    val className: String
}
