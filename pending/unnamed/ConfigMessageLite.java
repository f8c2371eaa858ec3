package unnamed;

public final class ConfigMessageLite extends MessageBuilder {
    public ConfigMessageLite(LiteMessage message) {
        super(message);
    }
}
