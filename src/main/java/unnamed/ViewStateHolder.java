package unnamed;

/** Whether its owner is started (between ON_START and ON_STOP). */
public final class ViewStateHolder {
    public boolean started;
}
