package com.syvemex.app

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.Data.RealmHelper
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.View.Login
import com.syvemex.app.View.ReadingsFragment
import com.syvemex.app.View.VideoList
import io.realm.Realm
import io.realm.RealmResults
import java.net.URL
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Device set-up, waiting and signing in through Login, shared by the screen tests. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun setUpDevice() {
        LocalServer.server
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c2a9d41e7b388")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Realm's store lives as long as the test process: start each test without downloads.
        Realm.init(app)
        for (user in listOf("101", "102")) RealmHelper.deleteAllReadingsUser(Realm.getDefaultInstance(), user)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The clear video file that the local server serves for a reading. */
    fun clear(videoId: String) = URL("http://localhost:${LocalServer.server.port}/files/$videoId.mp4").readBytes()

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Starts Login on a device whose location service has a GPS fix. */
    fun startLogin(): Login {
        val controller = Robolectric.buildActivity(Login::class.java)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.40 }
        shadowOf(controller.get().getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            simulateLocation(fix)
        }
        return controller.setup().get().also { idle() }
    }

    fun logIn(login: Login, email: String, password: String) {
        login.findViewById<EditText>(R.id.userNameEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordEditText).setText(password)
        login.findViewById<Button>(R.id.buttonLogin).performClick()
        idle()
    }

    /** Logs in on the Login screen and returns the intent it starts VideoList with. */
    fun signIn(email: String, password: String): Intent {
        val login = startLogin()
        logIn(login, email, password)
        waitFor { login.isFinishing }
        return shadowOf(login).nextStartedActivity
    }

    fun openVideoList(email: String, password: String): VideoList =
        Robolectric.buildActivity(VideoList::class.java, signIn(email, password)).setup().get().also { idle() }

    fun readingsView(list: VideoList): View = list.supportFragmentManager.fragments.single { it is ReadingsFragment }.view!!

    fun stored(userId: Long): RealmResults<ReadingRealm> =
        Realm.getDefaultInstance().where(ReadingRealm::class.java).equalTo("userId", userId).findAll()

    /** Opens VideoList, expands the first section and downloads its first reading. */
    fun downloadFirstReading(email: String, password: String, userId: Long): VideoList {
        val list = openVideoList(email, password)
        val recycler = readingsView(list).findViewById<RecyclerView>(R.id.recyclerView)
        rows(recycler)[0].performClick()
        idle()
        rows(recycler)[1].findViewById<View>(R.id.imageDownloadButton).performClick()
        waitFor { stored(userId).size == 1 }
        return list
    }

    fun shownTexts(list: VideoList, text: String): List<View> =
        ArrayList<View>().also { list.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /** The rows a RecyclerView shows, in order. */
    fun rows(list: RecyclerView): List<View> = (list.getChildAt(0) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
}
