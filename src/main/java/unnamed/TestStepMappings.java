package unnamed;

/** The branch (1 to 6) of each TestStep, by ordinal, as a Kotlin when over the enum compiles. */
public final class TestStepMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[TestStep.values().length];

    static {
        for (TestStep step : TestStep.values()) {
            // Branches start at 1: FIRST maps to 1 and SIXTH to 6.
            $EnumSwitchMapping$0[step.ordinal()] = step.ordinal() + 1;
        }
    }

    private TestStepMappings() {
    }
}
