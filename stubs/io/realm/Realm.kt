// Stand-in for Realm's Realm: an in-memory object store, one per configuration name, shared by
// every Realm instance of that configuration in the process. Data lives only for the process (no
// file). The objects the app creates are kept themselves, so field writes are seen by later
// queries. A transaction that throws is rolled back for created and deleted objects (field
// writes stay). executeTransactionAsync runs at once on the calling thread and posts its
// OnSuccess/OnError to the main looper.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

class Realm private constructor(private val store: RealmStore) {

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store, clazz)

    fun <E : RealmObject> createObject(clazz: Class<E>): E {
        val obj = clazz.getDeclaredConstructor().newInstance()
        store.table(clazz).add(obj)
        return obj
    }

    /** Creates the object with its @PrimaryKey field set; throws if that value is already stored. */
    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        val key = RealmStore.primaryKey(clazz)
            ?: throw IllegalArgumentException("${clazz.simpleName} has no primary key")
        if (store.table(clazz).any { key.get(it) == primaryKeyValue }) {
            throw IllegalArgumentException("Primary key value already exists: $primaryKeyValue")
        }
        val obj = clazz.getDeclaredConstructor().newInstance()
        key.set(obj, primaryKeyValue)
        store.table(clazz).add(obj)
        return obj
    }

    fun beginTransaction() {
        store.snapshot = store.tables.mapValues { ArrayList(it.value) }
    }

    fun commitTransaction() {
        store.snapshot = null
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            store.snapshot?.let { saved ->
                store.tables.clear()
                saved.forEach { (cls, rows) -> store.tables[cls] = rows }
            }
            store.snapshot = null
            throw e
        }
        commitTransaction()
    }

    fun executeTransactionAsync(
        transaction: Transaction,
        onSuccess: Transaction.OnSuccess,
        onError: Transaction.OnError
    ) {
        val handler = Handler(Looper.getMainLooper())
        try {
            Realm(store).executeTransaction(transaction)
            handler.post { onSuccess.onSuccess() }
        } catch (e: Throwable) {
            handler.post { onError.onError(e) }
        }
    }

    fun close() {}

    companion object {
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        /** The first call sets the default configuration ("default.realm"); later calls keep the current one. */
        fun init(context: Context) {
            if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build()
        }

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration

        fun getDefaultInstance(): Realm {
            val configuration = defaultConfiguration
                ?: throw IllegalStateException("Call Realm.init(Context) before getDefaultInstance()")
            return Realm(synchronized(stores) { stores.getOrPut(configuration.name) { RealmStore() } })
        }
    }
}

/** The objects of one configuration, by model class. */
internal class RealmStore {
    val tables = HashMap<Class<*>, MutableList<RealmObject>>()
    var snapshot: Map<Class<*>, MutableList<RealmObject>>? = null

    fun table(clazz: Class<*>): MutableList<RealmObject> = tables.getOrPut(clazz) { ArrayList() }

    companion object {
        fun field(clazz: Class<*>, name: String): Field =
            fields(clazz).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Field '$name' not found in ${clazz.simpleName}")

        fun primaryKey(clazz: Class<*>): Field? =
            fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private fun fields(clazz: Class<*>): List<Field> =
            generateSequence(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .onEach { it.isAccessible = true }.toList()
    }
}
