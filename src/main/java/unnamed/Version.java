/*
 * Version with a name, a label and major and minor numbers, ordered by major and then by minor.
 * The name and label must not be null.
 */
package unnamed;

public final class Version implements Comparable {
    public final int major;
    public final int minor;
    public final String name;
    public final String label;

    public Version(String name, int major, int minor, String label) {
        name.getClass();
        label.getClass();

        this.major = major;
        this.minor = minor;
        this.name = name;
        this.label = label;
    }

    @Override
    public int compareTo(Object o) {
        Version v = (Version) o;
        v.getClass();
        // For example, 2.1 against 2.5 has a major difference of 0, so the result is 1-5=-4, and
        // name and label are never compared.
        int majorDiff = major - v.major;
        return (majorDiff == 0) ? (minor - v.minor) : majorDiff;
    }
}
