package unnamed;

/** Which of the SDK's task services a binding is for. */
public enum BinderType {
    /**
     * The only value, so every binding uses this type.
     */
    SPEED_TEST
}
