/*
 * Holds a given Thread and returns it from getThread; nothing else.
 */
package unnamed;

public final class ThreadWrapper extends ThreadHolderBase {
   public final Thread thread;

   public ThreadWrapper(Thread thread) {
      this.thread = thread;
   }

   @Override
   public final Thread getThread() {
      return this.thread;
   }
}
