package unnamed

/** The kinds of constraint-solver variable that may become a row's pivot (a renamed copy of ConstraintLayout's variable types). */
enum class VariableType { SLACK, ERROR }

/** A variable of the constraint solver (a renamed copy of ConstraintLayout's): its id, kind, defining row, final value and the rows it is in. */
class SolverVariable(@JvmField val type: VariableType) : GoalVariable() {
    @JvmField var id = 0
    /**
     * -1 while no row defines this variable.
     */
    @JvmField var definitionId = -1
    @JvmField var isFinalValue = false
    @JvmField var computedValue = 0f
    /**
     * The rows holding a term in this variable: put adds the row, remove with removeFromDefinition
     * takes it away.
     */
    @JvmField val rows = HashSet<ArrayRow>()

    fun removeFromRow(row: ArrayRow) {
        rows.remove(row)
    }
}

/** The constraint solver's shared pools (a renamed copy of ConstraintLayout's Cache). */
class SolverCache

/**
 * The terms of an ArrayRow (a renamed copy of ConstraintLayout's linked variables): each slot holds a variable and its
 * coefficient; the slots in use are linked from head through nextIndices, in the order they were put.
 */
class ArrayRowTable(private val row: ArrayRow, @Suppress("UNUSED_PARAMETER") cache: SolverCache) {
    @JvmField var currentSize = 0
    @JvmField var head = -1
    /**
     * values, nextIndices and variables are parallel by slot and grow together by doubling: 8, 16,
     * 32.
     */
    @JvmField var values = FloatArray(8)
    /**
     * -1 ends the chain; a slot's link is only meaningful while its variable is set.
     */
    @JvmField var nextIndices = IntArray(8) { -1 }
    private var variables = arrayOfNulls<SolverVariable>(8)

    fun getCurrentSize() = currentSize

    private fun slotOf(variable: SolverVariable?): Int {
        var slot = head
        // Compared by identity; -1 when the variable has no term.
        while (slot != -1 && variables[slot] !== variable) slot = nextIndices[slot]
        return slot
    }

    private fun slotAt(position: Int): Int {
        var slot = head
        // Follows position links from head, so position must be below currentSize; each lookup
        // costs position steps.
        repeat(position) { slot = nextIndices[slot] }
        return slot
    }

    fun getVariable(position: Int) = variables[slotAt(position)]

    fun getVariableValue(position: Int) = values[slotAt(position)]

    fun get(variable: SolverVariable?): Float {
        val slot = slotOf(variable)
        return if (slot == -1) 0f else values[slot]
    }

    fun put(variable: SolverVariable, value: Float) {
        val found = slotOf(variable)
        if (found != -1) {
            values[found] = value
            return
        }
        // A slot is free when its variable is null, so slots freed by remove are reused before the
        // arrays grow.
        var slot = variables.indexOfFirst { it == null }
        if (slot == -1) {
            slot = variables.size
            // All slots are used: double every array, e.g. 8 to 16, and take the first new slot.
            variables = variables.copyOf(slot * 2)
            values = values.copyOf(slot * 2)
            nextIndices = nextIndices.copyOf(slot * 2)
        }
        variables[slot] = variable
        values[slot] = value
        nextIndices[slot] = -1
        // Appended after the current last term, so terms keep the order they were put in, whatever
        // slot they occupy.
        if (head == -1) head = slot else nextIndices[slotAt(currentSize - 1)] = slot
        currentSize++
        variable.rows.add(row)
    }

    /** Adds to the variable's coefficient; a coefficient that comes to 0 drops the term. */
    fun add(variable: SolverVariable, value: Float, removeFromDefinition: Boolean) {
        val sum = get(variable) + value
        // Only an exact 0f drops the term; a tiny leftover such as 1e-7 stays.
        if (sum == 0f) remove(variable, removeFromDefinition) else put(variable, sum)
    }

    /** Drops the variable's term and gives its coefficient (0 when it had none). */
    fun remove(variable: SolverVariable?, removeFromDefinition: Boolean): Float {
        val slot = slotOf(variable)
        if (slot == -1) return 0f
        if (slot == head) {
            head = nextIndices[slot]
        } else {
            var previous = head
            // slot is known to be in the chain, so this walk finds its predecessor before reaching
            // -1.
            while (nextIndices[previous] != slot) previous = nextIndices[previous]
            nextIndices[previous] = nextIndices[slot]
        }
        // values[slot] is kept for the return below; the slot is now free for put.
        variables[slot] = null
        currentSize--
        if (removeFromDefinition) variable!!.removeFromRow(row)
        return values[slot]
    }
}
