/*
 * Builds one SimComponent per subscription id and caches it, wiring each one from dependencies
 * held in untyped Object fields. getOrCreate and find both work on the LinkedHashMap in cache
 * under its lock. On a miss, getOrCreate fetches that id's TelephonyManager, builds a component
 * through createComponent, initializes it and stores it. toRangeString reads executor and rangeMax
 * as Strings and formats them as a bracketed range.
 */
package unnamed;

import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

public final class SimComponentCache {

    /**
     * Must be a TelephonyManagerProvider whose getManagers() map is keyed by subscription id.
     */
    public Object managers;
    public Object tonePlayers;
    public Object audioSettings;
    public Object callSettings;
    public Object smsSettings;
    public Object networkSettings;
    public Object simSettings;
    public Object signalSettings;
    public Object dataSettings;
    public Object serviceSettings;
    public Object carrierSettings;
    public Object executor;
    public Object rangeMax;
    public Serializable cache;


    public SimComponent createComponent(TelephonyManager sub) {
        // Rejects a null manager with a NullPointerException.
        sub.getClass();
        // These casts fix which field feeds each argument: audioSettings holds the Clock,
        // smsSettings the JsonSerializer and rangeMax the LogSink. A field of the wrong type
        // throws ClassCastException here.
        LegacyImpl legacyImpl = ((LegacyImpl)this.callSettings);
        Clock clock = ((Clock)this.audioSettings);
        ConnectionInfoProvider connectionInfo = (ConnectionInfoProvider)this.tonePlayers;
        NetworkSettings networkSettings = ((NetworkSettings)this.networkSettings);
        JsonSerializer serializer = ((JsonSerializer)this.smsSettings);
        SimSettings simSettings = ((SimSettings)this.simSettings);
        CellInfoCache cellInfoCache = ((CellInfoCache)this.signalSettings);
        Executor executor = ((Executor)this.executor);
        ConfigRepository configRepository = ((ConfigRepository)this.carrierSettings);
        ServiceSettings serviceSettings = ((ServiceSettings)this.serviceSettings);
        DataSettings dataSettings = ((DataSettings)this.dataSettings);
        LogSink logSink = ((LogSink)this.rangeMax);

        return new SimComponent(
                clock,
                legacyImpl,
                sub,
                connectionInfo,
                networkSettings,
                serializer,
                simSettings,
                cellInfoCache,
                executor,
                logSink,
                configRepository,
                serviceSettings,
                dataSettings
        );
    }

    public SimComponent getOrCreate(int subscriptionId) {
        // Locks on the cache map itself, which must be a LinkedHashMap, so the whole
        // check-build-store sequence runs as one step.
        synchronized((LinkedHashMap)this.cache) {
            LinkedHashMap cacheMap = ((LinkedHashMap)this.cache);
            // A missing key and a stored null both count as a miss, and the int id is boxed to an
            // Integer key.
            if(cacheMap.get(subscriptionId) == null) {
                TelephonyManager manager = (TelephonyManager) ((TelephonyManagerProvider)this.managers).getManagers().get(subscriptionId);
                // With no manager for the id nothing is stored and null is returned, and a later
                // call tries again.
                if(manager != null) {
                    SimComponent component = createComponent(manager);
                    // The component is initialized before it is stored, so this map never holds an
                    // uninitialized one, and if initialize throws, nothing is cached.
                    component.initialize();
                    cacheMap.put(subscriptionId, component);
                }
            }
            return (SimComponent) cacheMap.get(subscriptionId);
        }
    }

    /** As a cache of other values (a task's results for its summary): the value kept under the key, or null. */
    public Object find(Object key) {
        // Uses the same lock as getOrCreate, so a lookup never overlaps an insert.
        synchronized (cache) {
            return ((java.util.Map) cache).get(key);
        }
    }

    public String toRangeString() {
        String minText;

        String executorText = (String) executor;
        // A null value, or one containing '[', ',' or ']', is replaced by -32768 so the brackets
        // and comma of the result stay unambiguous.
        if (executorText == null || executorText.matches(".*[\\[,\\]].*")) {
            minText = "-32768";
        }
        else {
            minText = executorText;
        }

        String maxText = (String) rangeMax;
        if (maxText == null || maxText.matches(".*[\\[,\\]].*")) {
            // A missing or invalid max becomes 32767, giving "[5,32767]" when min is 5.
            return "[" + minText + "," + "32767" + "]";
        }
        else {
            // For example, a min of "-3" and a max of "10" give "[-3,10]".
            return "[" + minText + "," + maxText + "]";
        }
    }


}
