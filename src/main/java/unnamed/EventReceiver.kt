package unnamed

import android.os.Bundle

/** Receives an analytics event with its parameters. */
interface EventReceiver {
    fun onEvent(bundle: Bundle)
}
