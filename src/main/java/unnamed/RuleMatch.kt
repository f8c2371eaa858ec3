package unnamed

/** What the connectivity assistant tells when a rule matches: its priority, result code, category, explanation, icon and solutions. */
data class RuleMatch(
    val priority: Int,
    val resultCode: Int,
    val category: ErrorCategory,
    val explanation: ErrorExplanation,
    val icon: ErrorIcon,
    val solutions: List<ErrorSolution>,
) {
    /** Its id, which orders outcomes of the same priority: its result code. */
    val id get() = resultCode
}

/** What a matching rule tells, as the rules name it. */
typealias AssistantResult = RuleMatch

/** What kind of problem a rule found, by the id that the rules name. */
enum class ErrorCategory(val id: Int) {
    /**
     * The rules name categories by these ids, so changing a number changes which category a rule
     * gives.
     */
    NO_CONNECTION(1),
    SLOW_CONNECTION(2),
    HIGH_LATENCY(3),
    WEAK_SIGNAL(4),
    SERVER_UNREACHABLE(5),
}

/** Why the problem happens, by id. */
enum class ErrorExplanation(val id: Int) {
    /**
     * As with categories, the ids are what the rules refer to.
     */
    NO_NETWORK(1),
    NETWORK_CONGESTION(2),
    WEAK_WIFI_SIGNAL(3),
    WEAK_CELLULAR_SIGNAL(4),
    SERVER_NOT_ANSWERING(5),
}

/** The icon shown with the outcome, by id; TESTING stands for an id that none has. */
enum class ErrorIcon(val id: Int) {
    /**
     * 0 is the fallback icon; no listed icon uses it.
     */
    TESTING(0),
    WIFI(1),
    CELLULAR(2),
    ROUTER(3),
    SERVER(4),
}

/** What the user can do, by id. */
enum class ErrorSolution(val id: Int) {
    /**
     * Solution ids are matched by number too, so keep them stable.
     */
    RETRY_LATER(1),
    MOVE_CLOSER_TO_ROUTER(2),
    RESTART_ROUTER(3),
    TOGGLE_AIRPLANE_MODE(4),
    SWITCH_NETWORK(5),
    CONTACT_PROVIDER(6),
}
