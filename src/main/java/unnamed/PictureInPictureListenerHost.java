package unnamed;

/** Tells its listeners when picture-in-picture mode changes. */
public interface PictureInPictureListenerHost {
    void addPictureInPictureListener(ValueConsumer consumer);

    /**
     * Pass the same consumer that was added to stop its updates.
     */
    void removePictureInPictureListener(ValueConsumer consumer);
}
