/*
 * Empty key type for coroutine context lookups, with no members.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineContextKey implements CoroutineContext.Key {

}
