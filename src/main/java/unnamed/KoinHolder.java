package unnamed;

/** The process's one dependency container (Koin's GlobalContext under another name). */
public final class KoinHolder {
    /**
     * current starts null; lock is one fixed object for callers to synchronize on.
     */
    public static final Object lock = new Object();
    public static AppComponents current;

    private KoinHolder() {
    }
}
