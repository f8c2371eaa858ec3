/*
 * Two quality levels, each holding a fixed marker string that getQuality returns.
 */
package unnamed;

public enum VideoQuality {
    SD("sd_src:\""),
    HD("hd_src:\"");

    private String quality;

    VideoQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }
}
