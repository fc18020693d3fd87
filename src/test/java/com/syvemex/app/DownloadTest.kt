/*
 * Robolectric tests of reading downloads against the local server. Each test signs in, downloads
 * through the readings list, and then checks the stored file, the user's Realm records and what
 * the screens show. A download counts as done once a ReadingRealm row exists for the user id, so
 * tests poll that row count with waitFor instead of idling once. The shared helper checks that the
 * stored file differs from the served clear video, yet decrypts back to it with AES/CTR under the
 * app's key and the file's own IV.
 */
package com.syvemex.app

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvemex.app.Model.Reading
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.TestSupport.clear
import com.syvemex.app.TestSupport.downloadFirstReading
import com.syvemex.app.TestSupport.idle
import com.syvemex.app.TestSupport.readingsView
import com.syvemex.app.TestSupport.rows
import com.syvemex.app.TestSupport.shownTexts
import com.syvemex.app.TestSupport.stored
import com.syvemex.app.TestSupport.waitFor
import com.syvemex.app.Utils.KeyIvCreate
import com.syvemex.app.View.DownloadsFragment
import com.syvemex.app.View.ExoPlayer
import com.syvemex.app.View.ReadingsFragment
import com.syvemex.app.View.VideoList
import io.realm.Realm
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import javax.crypto.Cipher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Each test starts with the local server running, location granted and no stored downloads for
     * users 101 and 102.
     */
    @Before
    fun setUp() = TestSupport.setUpDevice()

    /**
     * Downloads live in the user's private directory, named by video id plus ".mp4". In these
     * tests, 700101 is the video of the first reading.
     */
    private fun file(list: VideoList, userId: String, videoId: String = "700101") = File(list.getDir(userId, Context.MODE_PRIVATE), "$videoId.mp4")

    /** The download bubble on the first header of a list. */
    private fun bubble(view: View) = rows(view.findViewById(R.id.recyclerView))[0].findViewById<TextView>(R.id.textViewDownloadCount).text.toString()

    /** The stored file is the server's video, encrypted with the app's own key and the file's IV. */
    private fun assertEncryptedCopy(list: VideoList, userId: String) {
        val clear = clear("700101")
        val written = file(list, userId).readBytes()
        // If the bytes were equal, the file would have been written without encryption.
        assertFalse(clear.contentEquals(written))
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        // CTR without padding keeps the length, so decrypting the whole file in one doFinal must
        // give back exactly the served bytes.
        cipher.init(Cipher.DECRYPT_MODE, KeyIvCreate.KeyGenerator(list), KeyIvCreate.IVGenerator(list, file(list, userId)))
        assertArrayEquals(clear, cipher.doFinal(written))
        // Exactly one ReadingRealm row, for this same video, must back the file.
        assertEquals("700101", stored(userId.toLong()).single().videoId)
    }

    @Test
    fun awsPathWritesAnEncryptedFileRecordedInRealm() {
        val list = downloadFirstReading("ada@example.com", "aws-pass-101", 101)
        assertEncryptedCopy(list, "101")
        // After the download, the downloadDone message must also be on screen.
        assertTrue(shownTexts(list, list.getString(R.string.downloadDone)).isNotEmpty())
    }

    @Test
    fun videoHostPathWritesAnEncryptedFileRecordedInRealm() {
        // The second user's download path must reach the same end state: an encrypted file and one
        // Realm row.
        assertEncryptedCopy(downloadFirstReading("ben@example.com", "vimeo-pass-102", 102), "102")
    }

    @Test
    fun eachDownloadHasItsOwnKeystream() {
        val list = downloadFirstReading("ada@example.com", "aws-pass-101", 101)
        // Row 2 is the second reading of the section the helper expanded.
        rows(readingsView(list).findViewById<RecyclerView>(R.id.recyclerView))[2].findViewById<View>(R.id.imageDownloadButton).performClick()
        waitFor { stored(101).size == 2 }
        // XORing the first 64 stored bytes with the clear bytes leaves the CTR keystream. Equal
        // lists would mean the two files share a key and IV pair.
        val keystreams = listOf("700101", "700102").map { id ->
            val clear = clear(id)
            file(list, "101", id).readBytes().take(64).mapIndexed { i, b -> b.toInt() xor clear[i].toInt() }
        }
        assertNotEquals(keystreams[0], keystreams[1])
    }

    /** Header bubbles count their own section: in the Downloads tab, after its refresh, and offline. */
    @Test
    fun headerCountsFollowTheirSections() {
        val list = TestSupport.openVideoList("ada@example.com", "aws-pass-101")
        val recycler = readingsView(list).findViewById<RecyclerView>(R.id.recyclerView)
        // With all sections collapsed, row 1 is the second header. Expanding it puts that
        // section's first reading at row 2 and its second at row 3.
        rows(recycler)[1].performClick()
        idle()
        rows(recycler)[2].findViewById<View>(R.id.imageDownloadButton).performClick()
        waitFor { stored(101).size == 1 }
        // On the Downloads tab, the first header must count the one stored download.
        list.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.downloadsFragment
        idle()
        val downloads = list.supportFragmentManager.fragments.single { it is DownloadsFragment }
        assertEquals("1", bubble(downloads.view!!))

        rows(recycler)[3].findViewById<View>(R.id.imageDownloadButton).performClick()
        waitFor { stored(101).size == 2 }
        (downloads as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", bubble(downloads.view!!))

        // With no active network, a fresh VideoList built from the same intent must still show 2
        // on its first header.
        shadowOf(list.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(VideoList::class.java, list.intent).setup().get()
        idle()
        assertEquals("2", bubble(readingsView(offline)))
    }

    @Test
    fun storedDownloadsCountTowardsTheUsersLimit() {
        val list = downloadFirstReading("ben@example.com", "vimeo-pass-102", 102)
        val realm = Realm.getDefaultInstance()
        // One download already exists, so lowering the stored limit to 1 means the next request
        // must be refused with downloadLimit and the count must stay at 1.
        realm.executeTransaction { realm.where(UserRealm::class.java).equalTo("id", 102L).findFirst()!!.downloadLimit = 1 }
        rows(readingsView(list).findViewById<RecyclerView>(R.id.recyclerView))[2].findViewById<View>(R.id.imageDownloadButton).performClick()
        idle()
        assertTrue(shownTexts(list, list.getString(R.string.downloadLimit)).isNotEmpty())
        assertEquals(1, stored(102).size)
    }

    @Test
    fun atMostThreeDownloadsRunAtOnce() {
        val list = TestSupport.openVideoList("ada@example.com", "aws-pass-101")
        val fragment = list.supportFragmentManager.fragments.single { it is ReadingsFragment } as ReadingsFragment
        rows(readingsView(list).findViewById<RecyclerView>(R.id.recyclerView))[0].performClick()
        // A server that accepts and never answers keeps the started downloads running.
        ServerSocket(0).use { silent ->
            for (i in 0..3) {
                // Four readings, i = 0 to 3, all point at the silent server, so none finishes. The
                // fourth must be turned away with the downloadLimitSave text.
                val reading = Reading("754", "24.3 MB", "Reading $i", "70010$i", "Reading $i", -1, false, "Getting Started", 0, 0)
                fragment.encryptVideo("http://localhost:${silent.localPort}/$i.mp4", i, 0, reading, File(list.filesDir, "$i.mp4"), "")
                idle()
            }
            assertTrue(shownTexts(list, list.getString(R.string.downloadLimitSave)).isNotEmpty())
        }
    }

    @Test
    fun deleteOneAndDeleteAll() {
        val list = downloadFirstReading("ada@example.com", "aws-pass-101", 101)
        val recycler = readingsView(list).findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is the downloaded reading. Its delete button asks for confirmation, and only a
        // confirmed delete removes both the file and the Realm row.
        rows(recycler)[1].findViewById<View>(R.id.imageDeletedButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(file(list, "101").exists())
        assertEquals(0, stored(101).size)

        // After downloading it again, fab2 and its confirmation must remove every stored row and
        // file of the user.
        rows(recycler)[1].findViewById<View>(R.id.imageDownloadButton).performClick()
        waitFor { stored(101).size == 1 }
        list.findViewById<View>(R.id.fab2).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, stored(101).size)
        assertFalse(file(list, "101").exists())
    }

    @Test
    fun downloadsTabListsAndPlaysTheDownloads() {
        val list = downloadFirstReading("ada@example.com", "aws-pass-101", 101)
        list.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.downloadsFragment
        idle()
        val downloads = list.supportFragmentManager.fragments.single { it is DownloadsFragment }.view!!
        // The tab's label carries the count of the user's downloads.
        assertEquals("Downloads(1)", downloads.findViewById<TextView>(R.id.download_label).text.toString())
        val recycler = downloads.findViewById<RecyclerView>(R.id.recyclerView)
        // Expanding the first header shows the downloaded reading at row 1.
        rows(recycler)[0].performClick()
        idle()
        val row = rows(recycler)[1]
        assertEquals("Welcome and overview", row.findViewById<TextView>(R.id.textViewTitle).text.toString())
        // Play must start ExoPlayer with the video id in the "ID" extra.
        row.findViewById<View>(R.id.imagePlayButton).performClick()
        val play = shadowOf(list).nextStartedActivity
        assertEquals(ExoPlayer::class.java.name, play.component!!.className)
        assertEquals("700101", play.getStringExtra("ID"))
    }
}
