package unnamed

/** One parameter of a recorded event: its value and its name. */
class EventParam(val value: Any?, val name: String)
