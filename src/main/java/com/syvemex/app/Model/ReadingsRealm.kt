/*
 * Realm copy of a section: its title, sort order and reading entries.
 */
package com.syvemex.app.Model

import io.realm.RealmList
import io.realm.RealmObject

open class ReadingsRealm(
        var section: String = "",
        var order: Int = 0,
        var readings: RealmList<ReadingDataRealm> = RealmList()) : RealmObject()
