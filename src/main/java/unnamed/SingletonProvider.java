/*
 * Supplies a FlagDefaults value through one shared instance; get casts whatever the holder stores,
 * so any other value fails with ClassCastException.
 */
package unnamed;

public final class SingletonProvider implements ValueSupplier {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    public final InstanceHolder holder;

    public SingletonProvider(){

        FlagDefaults flagDefaults = new FlagDefaults();
        holder = new InstanceHolder(flagDefaults);
    }


    @Override
    public final Object get() {
        return (FlagDefaults) holder.value;
    }
}
