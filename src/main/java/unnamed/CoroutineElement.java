/*
 * Marks a type as storable as a Kotlin coroutine context element.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineElement extends CoroutineContext.Element {}
