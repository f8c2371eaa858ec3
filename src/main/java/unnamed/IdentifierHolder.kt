package unnamed

/** Holds the state that an identifier, once known, is stored in. */
class IdentifierHolder {
    class State {
        /**
         * Null until the identifier is known.
         */
        var identifier: String? = null
    }

    val state = State()
}
