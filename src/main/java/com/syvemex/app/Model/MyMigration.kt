package com.syvemex.app.Model

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Realm migration for schema version 4. The models in this package are the version 4 schema;
 * the steps from earlier versions are not part of this code, so an older file is taken as it is.
 */
class MyMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {}

    override fun equals(other: Any?): Boolean = other is MyMigration

    override fun hashCode(): Int = 4
}
