/*
 * Holds one rule: a type, a recipe name, AND and OR field lists defaulting to empty, and an
 * assistant result; toString labels it Recipe.
 */
package unnamed

import kotlin.collections.emptyList

data class ConnectivityRule(
    val type: String = "field_based",
    val recipeName: String,
    val andFields: List<IndividualField> = emptyList(),
    val orFields: List<IndividualField> = emptyList(),
    val assistantResult: AssistantResult
) {
    override fun toString(): String =
        "Recipe(type=$type, recipeName=$recipeName, andFields=$andFields, orFields=$orFields, assistantResult=$assistantResult)"
}
