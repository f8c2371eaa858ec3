package unnamed;

/** The steps of a test, each with its task and result in a StepState. */
public enum TestStep {
    /**
     * TestStepMappings sizes its table from these values, so an added step extends it.
     */
    FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH
}
