/*
 * Function0 whose invoke builds one value chosen by index. It may be a new helper object, a
 * directionality lookup map, an executor, or a map from each lower-cased state name to polygons
 * parsed from that state's GeoJSON. Any index other than 0 to 16 falls back to AppComponent's
 * default. Throwables, including checked JSON exceptions, pass out of invoke unchanged.
 */
package unnamed;

import com.raltatia.sdk.data.task.ExecutingJobService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.CharDirectionality;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LazyValueSupplier implements Function0 {
   public final int index;

   /**
    * The parser argument is not used; this constructor only fixes the state-polygon case.
    */
   public LazyValueSupplier(GeometryParser parser) {
      this.index = 16;
   }

   public LazyValueSupplier(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke() {
      try {
         switch(this.index) {
         case 0:
            return new ResultFactory(0);
         case 1:
            return new IntCounter(21);
         case 2:
            return new IntCounter(12);
         case 3:
            return new JsonSerializer(2);
         case 4:
            return new JsonSerializer(7);
         case 5:
            return new IntCounter(5);
         case 6:
            return new IntCounter(8);
         case 7:
            return new IntCounter(9);
         case 8:
            return new IntCounter(1);
         case 9:
            return new JsonSerializer(11);
         case 10:
            return new JsonSerializer(13);
         case 11:
            return new Preferences();
         case 12:
            return new ThreadPoolHolder();
         case 13:
            return new SdkClock();
         case 14:
            // Keys each CharDirectionality constant by its getValue number.
            return ArraysKt.associateBy(CharDirectionality.values(), CharDirectionality::getValue);
         case 15:
            return ExecutingJobService.newExecutor();
         case 16:
            // Maps each lower-cased state name to the polygons parsed from its GeoJSON.
            Iterable states = StateBoundary.STATES;
            // Sizes the map the way Kotlin's associate does: the collection size (10 if unknown)
            // turned into a hash capacity, with a floor of 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(states, 10)), 16);
            LinkedHashMap geoJsonByName = new LinkedHashMap(capacity);

            for (StateBoundary state : (Iterable<StateBoundary>) states) {
               String stateName = state.name.toLowerCase(Locale.ROOT);
               Pair pair = TuplesKt.to(stateName, state.geoJson);
               // If two states lower-case to the same name, the later GeoJSON wins because put
               // overwrites. LinkedHashMap keeps the STATES order.
               geoJsonByName.put(pair.getFirst(), pair.getSecond());
            }

            Map polygonsByName = new LinkedHashMap(MapsKt.mapCapacity(geoJsonByName.size()));

            for (Map.Entry entry : (Set<Map.Entry>) geoJsonByName.entrySet()) {
               Object key = entry.getKey();
               String geoJson = (String) entry.getValue();
               // A malformed GeoJSON string throws here, and that throw ends the whole map build.
               JSONObject json = new JSONObject(geoJson);
               ArrayList polygons = new ArrayList();
               String type = json.optString("type");
               // A type that matches no case yields an empty polygon list for that state.
               if (type != null) {
                  switch(type) {
                  case "MultiPolygon":
                     GeometryParser.addGeometry(polygons, json);
                     break;
                  case "FeatureCollection":
                     // getJSONArray throws if the features array is missing. Features with no
                     // geometry object are skipped.
                     JSONArray features = json.getJSONArray("features");
                     int count = features.length();

                     for (int i = 0; i < count; ++i) {
                        JSONObject geometry = features.getJSONObject(i).optJSONObject("geometry");
                        if (geometry != null) {
                           GeometryParser.addGeometry(polygons, geometry);
                        }
                     }
                     break;
                  case "Feature":
                     // getJSONObject throws when a Feature has no geometry.
                     GeometryParser.addGeometry(polygons, json.getJSONObject("geometry"));
                     break;
                  case "Polygon":
                     GeometryParser.addGeometry(polygons, json);
                     break;
                  default:
                     break;
                  }
               }

               polygonsByName.put(key, polygons);
            }

            return polygonsByName;
         default:
            // Used for every index outside 0 to 16.
            return AppComponent.INSTANCE.createDefault();
         }
      } catch (Throwable thrown) {
         // Declared to return RuntimeException only so this line can use throw; rethrow itself
         // never returns normally.
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased, so the original Throwable is thrown as it is.
      throw (T) thrown;
   }
}
