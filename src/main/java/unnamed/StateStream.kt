package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** A view model's stream of states or events: posted from any thread, each handed on the main thread to the observer. */
class StateStream<T> {
    private val handler = Handler(Looper.getMainLooper())
    private var observer: Observer<T>? = null
    private var owner: LifecycleOwner? = null

    /**
     * Values are delivered on the main looper in post order. A value is dropped, not kept, before
     * observe is called or while the owner is below CREATED.
     */
    fun post(value: T) {
        handler.post {
            // A screen whose view is gone has nothing to show it on.
            if (owner?.lifecycle?.currentState?.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED) == true) observer?.onChanged(value)
        }
    }

    /**
     * Replaces any earlier owner and observer, so only the last pair gets values.
     */
    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        this.owner = owner
        this.observer = observer
    }
}
