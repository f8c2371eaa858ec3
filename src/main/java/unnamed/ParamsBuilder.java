package unnamed;

/** Builds the stored default parameters of an app. */
public final class ParamsBuilder {
    public ParamsMessage instance = new ParamsMessage();

    /** Starts from a fresh message. */
    public void prepare() {
        instance = new ParamsMessage();
    }

    public void addParam(ParamBuilder param) {
        // The builder itself is stored, so its later changes reach the message.
        instance.params.add(param);
    }

    public Object build() {
        return instance;
    }
}
