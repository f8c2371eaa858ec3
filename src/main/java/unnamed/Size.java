/*
 * Immutable width and height where -1 marks an unspecified dimension; UNSPECIFIED is -1 by -1.
 */
package unnamed;

public final class Size {
    public static final Size UNSPECIFIED;
    public final int width;
    public final int height;

    static {
        UNSPECIFIED = new Size(-1, -1);
        new Size(0, 0);
    }

    public Size(int width, int height) {
        // Rejects any negative dimension other than -1, so 0 passes and -2 does not.
        Checks.checkArgument((width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        boolean equals = obj instanceof Size;
        if (equals) {
            Size other = (Size) obj;
            int otherWidth = other.width;
            int otherHeight = other.height;
            equals = (width == otherWidth && height == otherHeight);
        }
        if (!equals) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Swaps the 16-bit halves of width before xoring with height: width 1 and height 2 give
        // 65536 ^ 2 = 65538.
        return height ^ (width >>> 16 | width << 16);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.width);
        sb.append("x");
        sb.append(this.height);
        // Formats as width, x, height, for example 640x480, or -1x-1 for UNSPECIFIED.
        return sb.toString();
    }
}
