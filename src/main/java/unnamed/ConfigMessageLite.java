/*
 * A builder bound to a given message instance, adding nothing to its base class.
 */
package unnamed;

public final class ConfigMessageLite extends MessageBuilder {
    public ConfigMessageLite(LiteMessageBase message) {
        super(message);
    }
}
