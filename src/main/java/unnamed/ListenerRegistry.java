/*
 * Keeps one static copy-on-write listener list. notifyListeners calls ListenerNotifier.dispatch
 * once when the list holds any entry, touching only the first.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry {
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public static void notifyListeners() {
        Iterator it = listeners.iterator();
        if (it.hasNext()) {
            it.next().getClass();
            ListenerNotifier.dispatch();
        }
    }
}
