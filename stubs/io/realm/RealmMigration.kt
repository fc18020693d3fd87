// Stand-in for Realm's RealmMigration: the interface the app's migration implements. The
// stand-in never calls it, since data lives only in memory for the process.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}
