package unnamed;

/**
 * Serves several roles; as the app_choice DAO: first is the database, second its insert of a
 * chosen app, third its delete of every choice. Role 4 holds the consent screen's preferences, API
 * client and executor, set by its caller. Role 6 is the base of the SDK's jobs (kind 6).
 */
public class TaskState {
    public Object first;
    public Object second;
    public Object third;

    public TaskState(RoomDatabase database) {
        this.first = database;
        this.second = new InsertChoiceStatement(database);
        this.third = new DeleteChoicesStatement(database);
    }

    /**
     * kind is not kept, and all three fields start null.
     */
    public TaskState(int kind) {
    }

    /** Role 7, a task's run: first is its record, whose schedule is its current state. */
    public TaskState(TaskRecord task) {
        this.first = task;
    }

    public TaskStatus currentState() {
        // Throws ClassCastException unless first holds a TaskRecord, as in role 7.
        return ((TaskRecord) first).getSchedule();
    }

    /** As the constraint solver's system (ArrayRow): whether a row came to a simple definition, and how many variables it made. */
    public boolean hasSimpleDefinition;
    public int variableCount;

    /** A new error variable of the given strength. */
    public SolverVariable createVariable(int strength) {
        SolverVariable variable = new SolverVariable(VariableType.ERROR);
        // Ids start at 1 and follow the count of variables made so far.
        variable.id = ++variableCount;
        // strength indexes strengthVector, so it must lie within its length or this throws.
        variable.strengthVector[strength] = 1f;
        return variable;
    }

    /** Role 5, the connectivity assistant's state: first the configuration, second the results, third the rule evaluator. */
    public TaskState(ConfigRepository configProvider, SharedJobDataStore resultsRepository, RuleEvaluator ruleEvaluator) {
        this.first = configProvider;
        this.second = resultsRepository;
        this.third = ruleEvaluator;
    }

    public ConfigRepository getConfigProvider() {
        return (ConfigRepository) first;
    }

    public SharedJobDataStore getResultsRepository() {
        return (SharedJobDataStore) second;
    }

    public RuleEvaluator getRuleEvaluator() {
        return (RuleEvaluator) third;
    }
}
