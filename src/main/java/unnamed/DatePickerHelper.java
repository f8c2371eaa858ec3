package unnamed;

/** A date picker's shown unit, which a click toggles between years and days. */
public class DatePickerHelper {
    public enum DateUnit { DAY, YEAR }

    /**
     * The picker starts out showing days.
     */
    public DateUnit currentUnit = DateUnit.DAY;

    public void setUnit(DateUnit unit) {
        currentUnit = unit;
    }
}
