package unnamed;

/** A colour transition: the ARGB colour between two colours at a fraction of the way. */
public final class ColorTransition {
    public final int from;
    public final int to;

    public ColorTransition(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int colorAt(float fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // Each byte (blue, green, red, alpha) blends alone, so no carry crosses channels;
            // halfway from 0x00 to 0xFF gives round(127.5) = 128 = 0x80.
            color |= (a + Math.round((b - a) * fraction)) << shift;
        }
        return color;
    }
}
