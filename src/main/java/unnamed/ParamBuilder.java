package unnamed;

/** Builds one stored event parameter. */
public final class ParamBuilder {
    /**
     * name is written with writeUTF, so it must not be null.
     */
    public String name;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }
}
