// Stand-in for Realm's RealmResults: a live list of the stored objects of one class that match a
// query, worked out again from the store on every read, so later writes and deletes show up.
package io.realm

class RealmResults<E : RealmObject> internal constructor(
    private val store: RealmStore,
    private val clazz: Class<E>,
    private val matches: (E) -> Boolean
) : AbstractList<E>() {
    private fun rows(): List<E> = store.table(clazz).map { clazz.cast(it) }.filter(matches)

    override val size: Int get() = rows().size

    override fun get(index: Int): E = rows()[index]

    override fun iterator(): Iterator<E> = rows().iterator()

    /** Removes every matching object from the store; true when there was one. */
    fun deleteAllFromRealm(): Boolean {
        val gone = rows()
        store.table(clazz).removeAll { row -> gone.any { it === row } }
        return gone.isNotEmpty()
    }
}
