package meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain

/** A mobile operator that the coverage map can show (id 0: all operators). */
data class OperatorNetwork(val id: Int, val name: String)
