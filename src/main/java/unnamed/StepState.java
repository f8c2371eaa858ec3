package unnamed;

/** The running tasks of a test's steps and the results they gave (the sixth step has no task). */
public final class StepState {
    /**
     * Each field is null until its step starts or gives a result. sixthResult has no task field.
     */
    public Object firstTask;
    public Object secondTask;
    public Object thirdTask;
    public Object fourthTask;
    public Object fifthTask;
    public Object firstResult;
    public Object secondResult;
    public Object thirdResult;
    public Object fourthResult;
    public Object fifthResult;
    public Object sixthResult;
}
