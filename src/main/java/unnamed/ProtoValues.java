/*
 * Message holding an optional int, mainValue, whose presence is bit 0 of bitField, and a repeated
 * long list. Static helpers change a given message in place. setMainValue sets the presence bit
 * together with the value. addAllValues swaps in a mutable copy before adding whenever the current
 * list is not marked mutable. A static block registers the default instance, and dynamicMethod
 * serves the runtime's instance, builder, info and parser requests.
 */
package unnamed;

import java.util.List;

public final class ProtoValues extends LiteMessageBase {
   private static final ProtoValues DEFAULT_INSTANCE;
   private static volatile MessageParser PARSER;
   private int bitField;
   private int mainValue;
   private LongList values;

   static {
      ProtoValues instance = new ProtoValues();
      DEFAULT_INSTANCE = instance;
      LiteMessageBase.registerDefaultInstance(ProtoValues.class, instance);
   }

   public ProtoValues() {
      // Starts on the shared LongArrayList.EMPTY. Writes go through addAllValues, which copies the
      // list first when it is not flagged mutable.
      this.values = LongArrayList.EMPTY;
   }

   public static void addAllValues(ProtoValues message, List values) {
      LongList current = message.values;
      // Copy on first write: a list whose mutable flag is false is replaced by a mutable copy, so
      // Lists.addAll never writes into it.
      if (!((MutableFlagList)current).mutable) {
         message.values = LiteMessageBase.makeMutableCopy(current);
      }

      Lists.addAll(message.values, values);
   }

   public static void setMainValue(ProtoValues message, int mainValue) {
      // Because presence is its own bit, hasMainValue is true after this call even when mainValue
      // is 0.
      message.bitField |= 1;
      message.mainValue = mainValue;
   }

   public static MessageBuilder newBuilder() {
      return (MessageBuilder)DEFAULT_INSTANCE.newBuilderInstance();
   }

   @Override
   public final Object dynamicMethod(int method) {
      switch(MethodSwitchMap.ordinals[method - 1]) {
      case 1:
         return new ProtoValues();
      case 2:
         return new MessageBuilder(DEFAULT_INSTANCE);
      case 3:
         Object[] fieldNames = new Object[]{"", "", ""};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", fieldNames);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         // Lazily creates the shared parser with double-checked locking.
         MessageParser parser = PARSER;
         if (parser == null) {
            synchronized(ProtoValues.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new ReflectionParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }
         return parser;
      case 6:
         return (byte)1;
      case 7:
         return null;
      default:
         Operations.unsupported();
         return null;
      }
   }

   public final int getValuesCount() {
      // Both readers cast to LongArrayList, so the values field must hold that type.
      return ((LongArrayList)this.values).size();
   }

   public final long getValue(int index) {
      LongArrayList list = (LongArrayList)this.values;
      // checkIndex validates index before the backing data array is read directly.
      list.checkIndex(index);
      return list.data[index];
   }

   public final int getMainValue() {
      return this.mainValue;
   }

   public final List getValuesList() {
      // Hands back the internal list itself, so callers see later additions.
      return this.values;
   }

   public final boolean hasMainValue() {
      return (this.bitField & 1) != 0;
   }
}
