package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;

/**
 * One class for several roles, picked by kind.
 * 5: the dependency container's application (Koin's KoinApplication under another name, handing on
 *    to a real one held in first): second is the container (kind 6), third its KoinLogger, which
 *    logs nothing until a logger of a level is put there.
 * 6: the container (Koin): first is the real Koin, third its definitions by key.
 */
public class AppComponents {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public AppComponents(int kind) {
        this.kind = kind;
        if (kind == 5) {
            // Creating the application also creates its Koin; nothing resolves from it until
            // createEagerInstances starts it.
            KoinApplication koinApplication = KoinApplication.Companion.init();
            Koin koin = koinApplication.getKoin();
            AppComponents container = new AppComponents(6);
            container.first = koin;
            // container.third is whatever map the instance registry returns at this point.
            container.third = koin.getInstanceRegistry().getInstances();
            first = koinApplication;
            second = container;
            third = new KoinLogger();
        }
    }

    /** Loads the definitions of these modules into the container. */
    public void loadModules(List<ComponentRegistry> modules) {
        List<Module> koinModules = new ArrayList<>();
        for (ComponentRegistry registry : modules) {
            koinModules.add(registry.module);
        }
        ((KoinApplication) first).modules(koinModules);
    }

    /**
     * Starts the container as the process's one (the one that ServiceLocator and the Kotlin
     * files' inject() resolve from) and creates the instances that are made at start.
     */
    public void createEagerInstances() {
        // Call once per process: GlobalContext refuses a second start while a container is already
        // running. ServiceLocator lookups fail before this runs.
        GlobalContext.INSTANCE.startKoin((KoinApplication) first);
    }

    /** The SDK's task store: its database, its table and the mapper of a row to a TaskRecord. */
    public Object database;
    public Object table;
    public Object mapper;

    /** Kind 7: a view's styled attributes (AppCompat's TintTypedArray in first); typedArray is its TypedArray. */
    public Object typedArray;

    /**
     * Gives a kind 7 holder. The caller must call recycle when done, as with any styled
     * attributes.
     */
    public static AppComponents obtainStyledAttributes(android.content.Context context, android.util.AttributeSet set, int[] attrs, int defStyleAttr) {
        // The last argument is the default style resource. It is 0, so values come only from the
        // attribute set, defStyleAttr and the theme.
        androidx.appcompat.widget.TintTypedArray array = androidx.appcompat.widget.TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, 0);
        AppComponents attributes = new AppComponents(7);
        attributes.first = array;
        attributes.typedArray = array.getWrappedTypeArray();
        return attributes;
    }

    /**
     * Reads through TintTypedArray so that AppCompat resolves vector and tinted drawables.
     */
    public android.graphics.drawable.Drawable getDrawable(int index) {
        return ((androidx.appcompat.widget.TintTypedArray) first).getDrawable(index);
    }

    /**
     * After this, neither first nor typedArray may be read again.
     */
    public void recycle() {
        ((androidx.appcompat.widget.TintTypedArray) first).recycle();
    }

    /** The value this holder provides. */
    public Object get() {
        return first;
    }

    /** In the role whose first is a list of entries: puts the entry at the position in it. */
    @SuppressWarnings("unchecked")
    public void attach(ItemEntry entry, int position, boolean unused) {
        ((List<ItemEntry>) first).add(position, entry);
    }
}
