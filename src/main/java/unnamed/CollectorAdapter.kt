/*
 * Receives flow values and, depending on mode, either captures one into a ref and aborts, or sets
 * a holder's latest state.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class CollectorAdapter(val target: Any, val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                (target as Ref.ObjectRef<Any?>).element = value
                // The value is stored before throwing, so it survives the stop exception.
                throw CollectorStopException(this)
            }

            else -> (target as StateHolder).latest.set(value as CollectedState)
        }
    }
}
