/*
 * Holds a lite message with a profile, settings, an enabled flag and a name, and records which of
 * them were set as bits of bitField0: 1 is profile, 2 is settings, 4 is enabled and 8 is name. The
 * getters for the two nested messages fall back to those types' default instances when the field
 * is unset, so they never return null. The static block creates and registers the shared default
 * instance first. dynamicMethod then hands out new instances, a builder, message info, that
 * default instance and one lazily built parser.
 */
package unnamed;

public final class ConfigMessage extends LiteMessageBase {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    /**
     * Presence bits, read by the has* methods. Only setName sets a bit here (8).
     */
    private int bitField0;
    private ProfileMessage profile;
    private SettingsMessage settings;
    private boolean enabled;
    private String name = "";

    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        LiteMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public final SettingsMessage getSettings() {
        SettingsMessage mSettings;
        if (settings == null) {
            mSettings = SettingsMessage.getDefaultInstance();
        } else {
            mSettings = this.settings;
        }
        return mSettings;
    }

    public final ProfileMessage getProfile() {
        ProfileMessage mProfile;
        if (profile == null) {
            mProfile = ProfileMessage.getDefaultInstance();
        } else {
            mProfile = this.profile;
        }
        return mProfile;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasSettings() {
        return (this.bitField0 & 2) != 0;
    }

    public final boolean hasEnabled() {
        return (this.bitField0 & 4) != 0;
    }

    public final boolean hasProfile() {
        return (this.bitField0 & 1) != 0;
    }

    public final boolean hasName() {
        return (this.bitField0 & 8) != 0;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // The request code goes through MethodSwitchMap.ordinals at method - 1, so the codes start
        // at 1. An ordinal with no case calls Operations.unsupported and then returns null.
        switch (MethodSwitchMap.ordinals[method - 1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new ConfigMessageLite(DEFAULT_INSTANCE);
            case 3: {
                Object[] objects = {"", "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked lazy creation: the volatile PARSER is read once outside the lock
                // and again inside it, so concurrent callers build one ReflectionParser and share
                // it.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ReflectionParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6:
                return (byte) 1;
            case 7:
                break;
            default:
                Operations.unsupported();
                break;
        }

        return null;
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setName(ConfigMessage configMessage, String name) {
        // getClass throws NullPointerException for a null message before any field is written. The
        // name argument itself is not checked.
        configMessage.getClass();
        configMessage.bitField0 |= 8;
        configMessage.name = name;
    }
}
