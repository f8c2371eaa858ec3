package unnamed;

/** A component that the app's services provide (library copy). */
public interface Component {
}
