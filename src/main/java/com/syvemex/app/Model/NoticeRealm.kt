/*
 * Holds four notice strings as a Realm object. They are either set one by one after the empty
 * constructor runs, or all at once through the four-argument constructor.
 */
package com.syvemex.app.Model

import io.realm.RealmObject

open class NoticeRealm : RealmObject {
    var first_notice: String = ""
    var second_notice: String = ""
    var confirmed_first_notice:String=""
    var confirmed_second_notice:String=""

    /**
     * Realm needs a no-argument constructor so it can create instances itself.
     */
    constructor()

    constructor( first_notice: String, second_notice: String, confirmed_first_notice:String, confirmed_second_notice:String) {
        this.first_notice = first_notice
        this.second_notice = second_notice
        this.confirmed_first_notice=confirmed_first_notice
        this.confirmed_second_notice=confirmed_second_notice
    }

}
