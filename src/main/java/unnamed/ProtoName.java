/*
 * Message holding name, url, host and port fields, with getters only for name and url. A static
 * block creates the default instance and registers it with LiteMessageBase. dynamicMethod answers
 * the runtime's method codes: a new instance, a builder, message info, the default instance, a
 * lazily shared parser, or the byte 1.
 */
package unnamed;

public final class ProtoName extends LiteMessageBase {
   private static final ProtoName DEFAULT_INSTANCE;
   private static volatile MessageParser PARSER;
   private int bitField;
   private int port;
   /**
    * The string fields start empty rather than null, so getName and getUrl never return null for a
    * new message.
    */
   private String name = "";
   private String url = "";
   private String host = "";

   static {
      ProtoName instance = new ProtoName();
      DEFAULT_INSTANCE = instance;
      LiteMessageBase.registerDefaultInstance(ProtoName.class, instance);
   }

   public static ProtoName getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int method) {
      // method is one-based. Its mapped ordinal picks the operation, and an unmapped ordinal calls
      // Operations.unsupported and returns null.
      switch(MethodSwitchMap.ordinals[method - 1]) {
      case 1:
         return new ProtoName();
      case 2:
         return new MessageBuilder(DEFAULT_INSTANCE);
      case 3:
         Object[] fieldNames = new Object[]{"", "", "", "", ""};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", fieldNames);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         // Lazily creates the shared parser with double-checked locking.
         MessageParser parser = PARSER;
         // PARSER is volatile, so the second read inside the lock sees a parser another thread
         // just stored, and at most one ReflectionParser is kept.
         if (parser == null) {
            synchronized(ProtoName.class) {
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

   public final String getUrl() {
      return this.url;
   }

   public final String getName() {
      return this.name;
   }
}
