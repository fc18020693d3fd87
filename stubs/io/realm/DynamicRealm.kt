// Stand-in for Realm's DynamicRealm: only the type that RealmMigration.migrate names. It is never
// made, since the stand-in store has no file to migrate.
package io.realm

class DynamicRealm private constructor()
