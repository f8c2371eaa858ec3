/*
 * State listener that sends each state change, and a REQUEST event for each state request, to the
 * LocationClient's event bus. onStateRequested always reports true.
 */
package unnamed;

public final class StateDispatchTask extends StateListenerBase {
   public final LocationClient dispatcher;

   public StateDispatchTask(LocationClient dispatcher, int kind) {
      super(dispatcher, kind, null);
      this.dispatcher = dispatcher;
   }

   @Override
   public final void onStateChanged(StateEvent event) {
      this.dispatcher.eventBus.post(event);
      // The timestamp is read and thrown away, so this line has no effect.
      System.currentTimeMillis();
   }

   @Override
   public final boolean onStateRequested() {
      this.dispatcher.eventBus.post(StateEvent.REQUEST);
      return true;
   }
}
