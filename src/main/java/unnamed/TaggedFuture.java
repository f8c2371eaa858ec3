/*
 * Resolvable future whose pending description shows the tag of the completer reached through its
 * owner.
 */
package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class TaggedFuture extends AbstractResolvableFuture {
    
    public final SafeCallbackFuture owner;

    public TaggedFuture(SafeCallbackFuture owner) {
        this.owner = owner;
    }

    @Override
    public final String pendingToString() {
        // completerRef is read on each call, and when get() returns null the fixed fallback
        // message is used.
        FutureCompleter refValue = (FutureCompleter)this.owner.completerRef.get();
        return (refValue == null) ? 
                "Completer object has been garbage collected, future will fail soon" : 
                ("tag=[" + refValue.tag + "]");
    }
}
