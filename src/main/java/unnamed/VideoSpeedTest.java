package unnamed;

/** The video test that the SDK runs. */
public class VideoSpeedTest extends VideoTest {
}
