/*
 * Stores app data in a Realm database: downloaded readings, the user record, notice texts with
 * their confirmations, and the list of readings grouped into sections. Every function writes
 * through a Realm passed in by the caller. Some use executeTransactionAsync, which runs the work
 * on a background Realm and only logs success or error. The others use synchronous transactions on
 * the caller's thread. Readings are matched by videoId and users by id, and string user ids are
 * parsed with toLong, so a non-numeric id throws NumberFormatException before any write.
 */
package com.syvemex.app.Data

import android.util.Log

import com.syvemex.app.Model.NoticeRealm
import com.syvemex.app.Model.Reading
import com.syvemex.app.Model.ReadingDataRealm
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.Model.Readings
import com.syvemex.app.Model.ReadingsRealm
import com.syvemex.app.Model.UserJson
import com.syvemex.app.Model.UserRealm

import io.realm.Realm

object RealmHelper {

    /**
     * Saves the reading as fully downloaded, with downloadStatus forced to true and progressData
     * to 100 whatever the incoming Reading holds. No existing row is looked up, so saving the same
     * videoId twice stores two rows.
     */
    fun addReading(realm: Realm, reading: Reading, userId: String) {

        realm.executeTransactionAsync(Realm.Transaction { bgRealm ->
            val newReading = bgRealm.createObject<ReadingRealm>(ReadingRealm::class.java)
            newReading.title = reading.title
            newReading.videoId = reading.videoId
            newReading.duration = reading.duration
            newReading.downloadStatus = true
            newReading.videoSize = reading.videoSize
            newReading.progressData = 100
            newReading.type = reading.type
            newReading.userId = userId.toLong()
            newReading.videoProgress = reading.videoProgress
            newReading.readingTitle = reading.readingTitle
        },
                Realm.Transaction.OnSuccess {
                    Log.d("RealmSave", "Save")
                },
                Realm.Transaction.OnError { error ->
                    Log.e("onErrorResponse", error.toString())
                })
    }

    /**
     * Deletes every stored reading with this videoId, not only the first. When nothing matches, an
     * empty transaction is committed.
     */
    fun deleteReading(realm: Realm, reading: Reading) {
        val query = realm.where(ReadingRealm::class.java)
        val results = query.equalTo("videoId", reading.videoId).findAll()
        realm.beginTransaction()
        results.deleteAllFromRealm()
        realm.commitTransaction()
    }

    /**
     * The id is parsed to Long to match the userId field that addReading writes.
     */
    fun deleteAllReadingsUser(realm: Realm, userId: String) {
        val query = realm.where(ReadingRealm::class.java)
        val results = query.equalTo("userId", userId.toLong()).findAll()
        realm.beginTransaction()
        results.deleteAllFromRealm()
        realm.commitTransaction()
    }

    /**
     * Creates the user when the id is not stored yet, otherwise updates the found object. Creation
     * runs asynchronously, with the parsed id as primary key. The update runs synchronously on the
     * managed object returned by the query.
     */
    fun addUser(realm: Realm, userJson: UserJson) {

        val query = realm.where(UserRealm::class.java)
        val realmUser = query.equalTo("id", userJson.ID.toLong()).findFirst()

        if (realmUser == null) {

            realm.executeTransactionAsync(Realm.Transaction { bgRealm ->
                val newUser = bgRealm.createObject<UserRealm>(UserRealm::class.java, userJson.ID.toLong()) // primary key
                newUser.display_name = userJson.displayName
                newUser.downloadLimit = userJson.downloadLimit
                newUser.vimeoAPIKey = userJson.vimeoAPIKey
                newUser.allowAWS = userJson.allowAWS
            },
                    Realm.Transaction.OnSuccess {
                        Log.d("RealmSave", "Save")
                    },
                    Realm.Transaction.OnError { error ->
                        Log.e("onErrorResponse", error.toString())
                    })
        } else {
            realm.executeTransaction {
                realmUser.display_name = userJson.displayName
                realmUser.downloadLimit = userJson.downloadLimit
                realmUser.vimeoAPIKey = userJson.vimeoAPIKey
                realmUser.allowAWS = userJson.allowAWS
            }
        }
    }

    /**
     * Each call adds a new notice row in the background. When that succeeds, the same four values
     * are also written into the first row returned by findAll. If older rows exist, that is the
     * oldest one rather than the row just created.
     */
    fun addNotices(realm: Realm, notice1: String, notice2: String, confirmedNotice1: String, confirmedNotice2: String) {

        realm.executeTransactionAsync(Realm.Transaction { bgRealm ->
            val newNotice = bgRealm.createObject<NoticeRealm>(NoticeRealm::class.java)
            newNotice.first_notice = notice1
            newNotice.second_notice = notice2
            newNotice.confirmed_first_notice = confirmedNotice1
            newNotice.confirmed_second_notice = confirmedNotice2
        },
                Realm.Transaction.OnSuccess {
                    // At least the row created by the background transaction exists at this point,
                    // so first() has an element to return.
                    val notice = realm.where(NoticeRealm::class.java).findAll().first()
                    realm.executeTransaction {
                        notice!!.first_notice = notice1
                        notice.second_notice = notice2
                        notice.confirmed_first_notice = confirmedNotice1
                        notice.confirmed_second_notice = confirmedNotice2
                    }
                    Log.d("RealmSave", "confirmed notice 1:" + notice!!.confirmed_first_notice)
                    Log.d("RealmSave", "confirmed notice 2:" + notice.confirmed_second_notice)
                },
                Realm.Transaction.OnError { error ->
                    Log.e("onErrorResponse", error.toString())
                })

    }

    /**
     * Overwrites all four fields of the last stored notice and reads nothing back. last() throws
     * when no notice has been stored.
     */
    fun fetchNoticeConfirmation(realm: Realm, notice1: String, notice2: String, noticeConfirmation1: String, noticeConfirmation2: String) {
        val notice = realm.where(NoticeRealm::class.java).findAll().last()
        realm.executeTransaction {
            notice!!.first_notice = notice1
            notice.second_notice = notice2
            notice.confirmed_first_notice = noticeConfirmation1
            notice.confirmed_second_notice = noticeConfirmation2
        }
    }


    /**
     * If no user matches, the !! throws inside the transaction, and the speed is not written.
     */
    fun updateUserSpeed(realm: Realm, userId: String, speed: String) {
        val query = realm.where(UserRealm::class.java)
        val userRealm = query.equalTo("id", userId.toLong()).findFirst()
        realm.executeTransaction { userRealm!!.speed = speed }
    }

    /**
     * Stores the position as videoProgress on this user's first reading with this videoId. A
     * missing reading throws at the !!.
     */
    fun updatePlaybackPosition(realm: Realm, userId: String, videoId: String, position: Long) {
        val query = realm.where(ReadingRealm::class.java)
        val readingRealm = query.equalTo("videoId", videoId).equalTo("userId", userId.toLong()).findFirst()
        realm.executeTransaction {
            readingRealm!!.videoProgress = position
        }
    }

    /**
     * Replaces all sections and their readings. order numbers the sections 1, 2, 3 and so on.
     * orderSecond keeps counting across sections, so sections holding 2 and 3 readings get orders
     * 1 and 2, and their readings get 1–2 and 3–5.
     */
    fun addReadingsRealm(realm: Realm, readingsList: ArrayList<Readings>) {
        var order = 1
        var orderSecond = 1

        val query = realm.where(ReadingsRealm::class.java)
        val readingsResults = query.findAll()

        val query2 = realm.where(ReadingDataRealm::class.java)
        val readingDataResults = query2.findAll()

        // The old data is deleted and committed before any insert. If a later section's
        // transaction throws, the earlier sections stay stored and the old list is already gone.
        realm.executeTransaction{
            readingsResults.deleteAllFromRealm()
            readingDataResults.deleteAllFromRealm()
        }

        for (readings in readingsList) {
            // Each section and its readings commit together in their own transaction.
            realm.executeTransaction {
                val newSection = realm.createObject(ReadingsRealm::class.java)
                newSection.order = order //increment for each section
                newSection.section = readings.section
                for (reading in readings.readings) {
                    val newData = realm.createObject(ReadingDataRealm::class.java)
                    newData.title = reading.title
                    newData.videoId = reading.videoId
                    newData.duration = reading.duration
                    newData.videoSize = reading.videoSize
                    newData.readingTitle = reading.readingTitle
                    newData.videoProgress = reading.videoProgress
                    newData.order = orderSecond //increment every reading
                    orderSecond++
                    newSection.readings.add(newData)
                }
                order++
            }
        }
    }
}
