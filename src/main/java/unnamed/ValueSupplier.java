package unnamed;

/** Supplies a value (get), as an InstanceProvider does. */
public interface ValueSupplier extends InstanceProvider {
}
