package unnamed;

/** Told when a TimeSlider has moved to another entry. */
public interface OnTimeSliderValueChangeListener {
    /**
     * The new entry comes only as its index in the slider.
     */
    void onTimeSliderValueChange(int index);
}
