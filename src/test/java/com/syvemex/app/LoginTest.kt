/*
 * Robolectric tests of the Login screen against the local server. They cover the form and its
 * field errors, device checks, server replies, and what a successful login leaves behind. The
 * tests read Login's own state (location, locationServices, emulator) and the "User" shared
 * preferences, which hold the token, its expiry and the user id. A stored token is checked one of
 * two ways: offline only its expiry, in epoch seconds, is compared with the clock, while online
 * the server validates it. Success shows as Login finishing and starting VideoList with a userId
 * extra.
 */
package com.syvemex.app

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.syvemex.app.Model.Jwt
import com.syvemex.app.Model.NoticeRealm
import com.syvemex.app.Model.ReadingsRealm
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.View.Login
import com.syvemex.app.View.VideoList
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBuild
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the preferences afresh after the screen has written to
     * them.
     */
    private val user get() = app.getSharedPreferences("User", Context.MODE_PRIVATE)

    @Before
    fun setUp() = TestSupport.setUpDevice()

    /**
     * Thin wrappers, so the tests read as steps on the Login screen.
     */
    private fun waitFor(condition: () -> Boolean) = TestSupport.waitFor(condition)

    private fun start() = TestSupport.startLogin()

    private fun logIn(login: Login, email: String, password: String) = TestSupport.logIn(login, email, password)

    /**
     * This line shows failed logins as well as the expired and token-check messages.
     */
    private fun failText(login: Login) = login.findViewById<TextView>(R.id.errorMessagenLoginFail)

    @Test
    fun startShowsTheLoginFormWithVersion() {
        val login = start()
        assertEquals("Version 4.0.4", login.findViewById<TextView>(R.id.textViewVersion).text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.loginView).visibility)
    }

    @Test
    @Config(shadows = [OneAddressGeocoder::class])
    fun locationIsGeocodedIntoTheTextSentWithRequests() {
        val login = start()
        // With the geocoder shadow, the GPS fix set in startLogin becomes the one address line,
        // and location services read as "Active".
        assertEquals(OneAddressGeocoder.LINE, login.location)
        assertEquals("Active", login.locationServices)
    }

    @Test
    fun deviceWithoutBluetoothStartsAndCountsAsEmulator() {
        // With the permission granted, a device whose Bluetooth adapter is unsupported must still
        // start and must count as an emulator.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        assertTrue(start().emulator)
    }

    @Test
    fun emulatorIsDetectedWithoutTheBluetoothPermission() {
        // An emulator product name alone marks the device, with no Bluetooth permission granted.
        ShadowBuild.setProduct("sdk_gphone64_x86_64")
        assertTrue(start().emulator)
    }

    @Test
    fun emptyFieldsShowTheirOwnErrors() {
        val login = start()
        // Each empty field shows only its own error: an empty email leaves the password error
        // invisible.
        logIn(login, "", "secret")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.errorMessagenUserName).visibility)
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.errorMessagenPassword).visibility)
        logIn(login, "ada@example.com", "")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.errorMessagenPassword).visibility)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = start()
        // A rejected password must show the server's own text, not the generic loginFail string,
        // and must open no other screen.
        logIn(login, "ada@example.com", "wrong")
        waitFor { failText(login).visibility == View.VISIBLE }
        assertTrue(failText(login).text.isNotEmpty())
        assertTrue(failText(login).text.toString() != login.getString(R.string.loginFail))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun offlineLoginShowsTheConnectionSnackbar() {
        val login = start()
        // With no active network, the login attempt must put the internetAlert text somewhere in
        // the window.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        logIn(login, "ada@example.com", "aws-pass-101")
        val texts = ArrayList<View>()
        login.window.decorView.findViewsWithText(texts, login.getString(R.string.internetAlert), View.FIND_VIEWS_WITH_TEXT)
        assertTrue(texts.isNotEmpty())
    }

    @Test
    fun successStoresTheUserAndOpensVideoList() {
        val login = start()
        // Success must finish Login, start VideoList with user id 101, keep a non-empty token and
        // store exactly one UserRealm.
        logIn(login, "ada@example.com", "aws-pass-101")
        waitFor { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(VideoList::class.java.name, next.component!!.className)
        assertEquals("101", next.getStringExtra("userId"))
        assertTrue(user.getString("Jwt", "")!!.isNotEmpty())
        assertEquals(1, Realm.getDefaultInstance().where(UserRealm::class.java).findAll().size)
    }

    @Test
    fun offlineStoredJwtIsCheckedByItsExpiry() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Offline, the stored token is judged only by its expiry in epoch seconds. An expiry 60 s
        // in the past gives the expired message.
        user.edit().putString("Jwt", "t").putString("userId", "101")
            .putString("JwtExpiry", (System.currentTimeMillis() / 1000 - 60).toString()).apply()
        val expired = start()
        assertEquals(expired.getString(R.string.expired), failText(expired).text.toString())

        // An expiry one hour ahead sends Login straight to VideoList; no waitFor is used, so this
        // has happened by the time start returns.
        user.edit().putString("JwtExpiry", (System.currentTimeMillis() / 1000 + 3600).toString()).apply()
        val valid = start()
        assertTrue(valid.isFinishing)
        assertEquals(VideoList::class.java.name, shadowOf(valid).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(shadows = [OneAddressGeocoder::class])
    fun onlineStoredJwtIsValidatedByTheServer() {
        // signIn leaves a server-issued token in the preferences, which the server accepts on the
        // next online start.
        TestSupport.signIn("ada@example.com", "aws-pass-101")
        val valid = start()
        waitFor { valid.isFinishing }
        assertEquals("101", shadowOf(valid).nextStartedActivity.getStringExtra("userId"))

        // Appending one character makes the server reject the token, so Login stays open and shows
        // jwtFail.
        user.edit().putString("Jwt", user.getString("Jwt", "") + "x").apply()
        val invalid = start()
        waitFor { failText(invalid).text.toString() == invalid.getString(R.string.jwtFail) }
        assertTrue(!invalid.isFinishing)
    }

    @Test
    fun refreshWithOneReadingStoresIt() {
        user.edit().putString("userId", "101").apply()
        // This reply holds a single section with no readings, and that section must still be
        // stored.
        val reply = """{"jwt":"t","expiry":1,"allowed_readings":[{"sectionTitle":"Review","readings":[]}]}"""
        // onSuccessJwt is called directly, without any request.
        start().onSuccessJwt("Success", Gson().fromJson(reply, Jwt::class.java))
        assertEquals(listOf("Review"), Realm.getDefaultInstance().where(ReadingsRealm::class.java).findAll().map { it.section })
    }

    @Test
    fun retryAfterALocationErrorOpensOneScreen() {
        TestSupport.signIn("ada@example.com", "aws-pass-101")
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val login = start()
        // With location denied, pressing btnActive must lead to exactly one VideoList start; the
        // second nextStartedActivity must be null.
        login.findViewById<Button>(R.id.btnActive).performClick()
        waitFor { login.isFinishing }
        assertEquals(VideoList::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun noticesAreStoredAndShownForConfirmation() {
        val login = start()
        // Notices come from the server after start, so the test waits for the dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Welcome! New readings are added every month.", shadowOf(dialog).message.toString())
        // Confirming must store the notice with confirmed_first_notice "true", close the dialog
        // and leave Login open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
        assertTrue(!dialog.isShowing)
        val stored = Realm.getDefaultInstance().where(NoticeRealm::class.java).findAll().first()!!
        assertEquals("Welcome! New readings are added every month.", stored.first_notice)
        assertEquals("true", stored.confirmed_first_notice)
        assertTrue(!login.isFinishing)
    }
}

/** The device's geocoding service: one English address line for any fix. */
@Implements(Geocoder::class)
class OneAddressGeocoder {
    /**
     * Any coordinates give the same single address line.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.ENGLISH).apply { setAddressLine(0, LINE) })

    companion object {
        const val LINE = "Unter den Linden 1, 10117 Berlin"
    }
}
