/*
 * Realm-stored user record keyed by id; every constructor parameter has a default, which gives
 * Realm the no-argument constructor it needs.
 */
package com.syvemex.app.Model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UserRealm(@PrimaryKey var id: Long = 0,
                     var display_name: String = "",
                     var speed: String= "1.0",
                     var downloadLimit: Int = 0,
                     var vimeoAPIKey: String = "",
                     var allowAWS: Boolean = false): RealmObject()
