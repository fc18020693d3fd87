// Stand-in for Realm's RealmQuery: equalTo conditions on fields (read by reflection from the
// model's backing fields, up the class hierarchy), giving live RealmResults or the first match.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(
    private val store: RealmStore,
    private val clazz: Class<E>
) {
    private val conditions = ArrayList<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = condition(fieldName, value)

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> = condition(fieldName, value)

    fun findAll(): RealmResults<E> {
        val checks = conditions.toList()
        return RealmResults(store, clazz) { row -> checks.all { it(row) } }
    }

    fun findFirst(): E? = findAll().firstOrNull()

    private fun condition(fieldName: String, value: Any?): RealmQuery<E> {
        val field = RealmStore.field(clazz, fieldName)
        conditions.add { row -> field.get(row) == value }
        return this
    }
}
