// Stand-in for Realm's RealmConfiguration: its name picks the in-memory store that Realm
// instances of this configuration share. Schema version and migration are accepted and unused,
// since nothing is kept on disk.
package io.realm

class RealmConfiguration private constructor(internal val name: String) {
    class Builder {
        private var name = "default.realm"

        fun name(name: String): Builder = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long): Builder = this

        fun migration(migration: RealmMigration): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(name)
    }
}
