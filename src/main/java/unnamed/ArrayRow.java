/*
 * Holds one linear equation: the defined variable equals the constant plus the weighted terms kept
 * in table. Rows are filled by createRowGreaterThan, createRowLowerThan or addSingleVariable.
 * getPivotCandidate picks a negative slack or error term, and updatePivot rewrites the row so that
 * term becomes the defined variable. updateFromVariable and updateFromRow substitute a final value
 * or another row's definition into this row, and flag the row and the TaskState once no terms are
 * left.
 */
package unnamed;

import java.util.ArrayList;

public class ArrayRow {
    public float constant;
    /**
     * Set once substitution leaves no terms; nothing shown resets it to false.
     */
    public boolean isSimpleDefinition;
    /**
     * Null while the row defines no variable; toString then prints "0" on the left.
     */
    public SolverVariable variable;
    public final ArrayRowTable table;
    public final ArrayList pivotCandidates;

    public ArrayRow(SolverCache cache) {
        this.variable = null;
        this.constant = 0.0f;
        this.pivotCandidates = new ArrayList();
        this.isSimpleDefinition = false;
        // The table is built with a back-reference to this row and the shared cache.
        this.table = new ArrayRowTable(this, cache);
    }

    /**
     * Passes no single excluded variable, so only excludedIds filters terms.
     */
    public SolverVariable pickPivot(boolean[] excludedIds) {
        return getPivotCandidate(excludedIds, null);
    }

    public boolean isEmpty() {
        // All three must hold: no defined variable, a zero constant and no terms.
        return this.variable == null && this.constant == 0.0f && this.table.getCurrentSize() == 0;
    }

    @Override // java.lang.Object
    public String toString() {
        SolverVariable solverVariable = this.variable;
        String concat = (solverVariable == null ? "0" : "" + solverVariable) + " = ";
        boolean hasTerms = false;
        // A nonzero constant is printed first and counts as a term, so every following term gets a
        // " + " or " - " separator.
        if (this.constant != 0.0f) {
            concat = StringBuilders.of(concat).append(this.constant).toString();
            hasTerms = true;
        }
        ArrayRowTable arrayRowTable = this.table;
        int size = arrayRowTable.getCurrentSize();
        for (int i = 0; i < size; i++) {
            SolverVariable termVariable = arrayRowTable.getVariable(i);
            if (termVariable != null) {
                float coefficient = arrayRowTable.getVariableValue(i);
                if (coefficient != 0.0f) {
                    String name = termVariable.toString();
                    // Only the first printed term has no separator; a negative one gets a leading
                    // "- " and its magnitude. With variable x, no constant and terms -2 a and 1 b,
                    // the result is "x = - 2.0 a + b".
                    if (!hasTerms) {
                        if (coefficient < 0.0f) {
                            concat = concat.concat("- ");
                            coefficient *= -1.0f;
                        }
                    } else if (coefficient > 0.0f) {
                        concat = concat.concat(" + ");
                    } else {
                        concat = concat.concat(" - ");
                        coefficient *= -1.0f;
                    }
                    if (coefficient == 1.0f) {
                        concat = concat.concat(name);
                    } else {
                        concat = concat + coefficient + " " + name;
                    }
                    hasTerms = true;
                }
            }
        }
        // A row with no constant and no nonzero term ends in "0.0", for example "x = 0.0".
        return !hasTerms ? concat.concat("0.0") : concat;
    }

    /**
     * Picks the slack or error variable with the most negative coefficient, skipping exclude and
     * ids flagged true in excludedIds. Returns null if none is negative.
     */
    public final SolverVariable getPivotCandidate(boolean[] excludedIds, SolverVariable exclude) {
        ArrayRowTable arrayRowTable = this.table;
        int size = arrayRowTable.getCurrentSize();
        SolverVariable candidate = null;
        float mostNegative = 0.0f;
        for (int i = 0; i < size; i++) {
            float coefficient = arrayRowTable.getVariableValue(i);
            if (coefficient < 0.0f) {
                SolverVariable termVariable = arrayRowTable.getVariable(i);
                // excludedIds is indexed by variable id, so it must be longer than the id of every
                // negative term checked.
                if ((excludedIds == null || !excludedIds[termVariable.id]) && termVariable != exclude) {
                    VariableType type = termVariable.type;
                    // The strict comparison keeps the earlier term on a tie, so two terms of -3
                    // pick the first.
                    if ((type == VariableType.SLACK || type == VariableType.ERROR) && coefficient < mostNegative) {
                        candidate = termVariable;
                        mostNegative = coefficient;
                    }
                }
            }
        }
        return candidate;
    }

    /**
     * The old pivot goes back into the table with -1. The new one is taken out and the row is
     * divided by the negated coefficient. Example: coefficient -4 gives divisor 4, so constant 8
     * becomes 2.
     */
    public final void updatePivot(SolverVariable solverVariable) {
        SolverVariable previous = this.variable;
        ArrayRowTable arrayRowTable = this.table;
        if (previous != null) {
            // The old defined variable moves into the terms with -1, turning "p = c + terms" into
            // "0 = c - p + terms" before the new pivot is solved for.
            arrayRowTable.put(previous, -1.0f);
            // The old pivot's definitionId is reset to -1 as it stops being defined by this row.
            this.variable.definitionId = -1;
            this.variable = null;
        }
        float divisor = arrayRowTable.remove(solverVariable, true) * (-1.0f);
        this.variable = solverVariable;
        // A divisor of 1 would leave every value as it is, so the division pass is skipped.
        if (divisor == 1.0f) {
            return;
        }
        this.constant /= divisor;
        int i = arrayRowTable.head;
        int i2 = 0;
        // Walks the table's linked order from head through nextIndices, stopping at -1 or after
        // currentSize entries, whichever comes first.
        while (i != -1 && i2 < arrayRowTable.currentSize) {
            arrayRowTable.values[i] = arrayRowTable.values[i] / divisor;
            i = arrayRowTable.nextIndices[i];
            i2++;
        }
    }

    /**
     * Only a variable with isFinalValue is substituted; otherwise the row is left unchanged. With
     * coefficient 2 and computedValue 5, the constant grows by 10 and the term is removed. Unlike
     * updateFromRow, an empty result is flagged even when the row defines no variable.
     */
    public final void updateFromVariable(TaskState taskState, SolverVariable solverVariable, boolean removeFromDefinition) {
        float coefficient;
        if (solverVariable.isFinalValue) {
            ArrayRowTable arrayRowTable = this.table;
            coefficient = arrayRowTable.get(solverVariable);
            this.constant += coefficient * solverVariable.computedValue;
            arrayRowTable.remove(solverVariable, removeFromDefinition);
            if (removeFromDefinition) {
                solverVariable.removeFromRow(this);
            }
            if (arrayRowTable.getCurrentSize() == 0) {
                this.isSimpleDefinition = true;
                taskState.hasSimpleDefinition = true;
            }
        }
    }

    /**
     * Substitutes the definition held in arrayRow for its variable here. If this row has 2·y and
     * arrayRow reads y = 3 + 1·z, then y is removed, 2·z is added and the constant grows by 6.
     * With removeFromDefinition true, arrayRow.variable is dereferenced and must be set.
     */
    public void updateFromRow(TaskState taskState, ArrayRow arrayRow, boolean removeFromDefinition) {
        float coefficient;
        ArrayRowTable arrayRowTable = this.table;
        coefficient = arrayRowTable.get(arrayRow.variable);
        arrayRowTable.remove(arrayRow.variable, removeFromDefinition);
        ArrayRowTable arrayRowTable2 = arrayRow.table;
        int size = arrayRowTable2.getCurrentSize();
        for (int i = 0; i < size; i++) {
            SolverVariable termVariable = arrayRowTable2.getVariable(i);
            arrayRowTable.add(termVariable, arrayRowTable2.get(termVariable) * coefficient, removeFromDefinition);
        }
        this.constant += arrayRow.constant * coefficient;
        if (removeFromDefinition) {
            arrayRow.variable.removeFromRow(this);
        }
        if (this.variable != null && arrayRowTable.getCurrentSize() == 0) {
            this.isSimpleDefinition = true;
            taskState.hasSimpleDefinition = true;
        }
    }

    /**
     * A positive margin m gives constant m with terms -first + second + third. A negative margin
     * is made positive and every sign flips, so -4 gives constant 4 with +first - second - third.
     * A margin of 0 leaves the constant as it was.
     */
    public final void createRowGreaterThan(SolverVariable first, SolverVariable second, SolverVariable third, int margin) {
        boolean negative;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            } else {
                negative = false;
            }
            this.constant = margin;
        } else {
            negative = false;
        }
        ArrayRowTable arrayRowTable = this.table;
        if (negative) {
            arrayRowTable.put(first, 1.0f);
            arrayRowTable.put(second, -1.0f);
            arrayRowTable.put(third, -1.0f);
        } else {
            arrayRowTable.put(first, -1.0f);
            arrayRowTable.put(second, 1.0f);
            arrayRowTable.put(third, 1.0f);
        }
    }

    /**
     * Same as createRowGreaterThan except third takes the sign of first, so margin 3 gives
     * constant 3 with -first + second - third.
     */
    public final void createRowLowerThan(SolverVariable first, SolverVariable second, SolverVariable third, int margin) {
        boolean negative;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            } else {
                negative = false;
            }
            this.constant = margin;
        } else {
            negative = false;
        }
        ArrayRowTable arrayRowTable = this.table;
        if (negative) {
            arrayRowTable.put(first, 1.0f);
            arrayRowTable.put(second, -1.0f);
            arrayRowTable.put(third, 1.0f);
        } else {
            arrayRowTable.put(first, -1.0f);
            arrayRowTable.put(second, 1.0f);
            arrayRowTable.put(third, -1.0f);
        }
    }

    /**
     * Creates two variables of the given strength, one entered with +1 and one with -1.
     */
    public final void addSingleVariable(TaskState taskState, int strength) {
        SolverVariable plusVariable = taskState.createVariable(strength);
        ArrayRowTable arrayRowTable = this.table;
        arrayRowTable.put(plusVariable, 1.0f);
        arrayRowTable.put(taskState.createVariable(strength), -1.0f);
    }
}
