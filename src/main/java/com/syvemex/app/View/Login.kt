/*
 * Runs the login screen, deciding whether a user signs in with a name and password or is let
 * through again with a stored token. onCreate sets up the Realm database and an encrypted
 * preferences store, wires the form, and flags likely emulators from build properties. onStart
 * branches on connectivity. Offline, a stored JWT is checked locally. Online, it fetches notices,
 * checks for a Play update and resolves the device location, and if a JWT is stored that path
 * re-validates it. ApiCalls reports back through the LoginListener callbacks, which save token and
 * reading data to the encrypted store and Realm and then hand off to VideoList. The shared
 * location, locationServices, device and emulator fields feed every login and JWT request.
 */
package com.syvemex.app.View

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences

import com.birjuvachhani.locus.Locus
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.syvemex.app.Api.ApiCalls
import com.syvemex.app.Data.RealmHelper
import com.syvemex.app.Model.AllowedReadings
import com.syvemex.app.Model.ErrorApi
import com.syvemex.app.Model.Jwt
import com.syvemex.app.Model.LoginListener
import com.syvemex.app.Model.MyMigration
import com.syvemex.app.Model.Notice
import com.syvemex.app.Model.NoticeRealm
import com.syvemex.app.Model.UserJson
import com.syvemex.app.R

import io.realm.Realm
import io.realm.RealmConfiguration

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own callback target: ApiCalls results arrive through the LoginListener overrides,
 * coroutines run in this activity's scope, and location updates come through LocationListener.
 */
class Login : AppCompatActivity(), LoginListener, CoroutineScope, LocationListener {
    /**
     * Created in onCreate and cancelled in onDestroy, so every launch in this class depends on
     * onCreate having run first and is cancelled with the activity.
     */
    private lateinit var job: Job
    private var loginView: ConstraintLayout? = null
    private var progressOverlay: View? = null
    /**
     * Plain preferences holding only the "firstrun" flag read and written in onStart.
     */
    var prefs: SharedPreferences? = null
    private var btnActive: Button? = null
    private var errorMessage: TextView? = null
    private var geolocationView: ConstraintLayout? = null
    /**
     * Stays false unless the detection at the end of onCreate matches, and is sent to the server
     * with each login request.
     */
    internal var emulator = false
    /**
     * Encrypted store shared by all flows: it holds Jwt, JwtExpiry, userId, UUID and the two
     * notice texts, and every JWT decision reads it.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * When false, the next tap on the eye icon masks the password and shows the visibility icon;
     * when true, it reveals the text and shows the visibility-off icon.
     */
    private var isChecked = false
    private var errorMessagenUserName:TextView? = null
    private var errorMessagenPassword:TextView? = null
    private var errorMessagenFailApi:TextView? = null
    /**
     * Used as the master key alias argument to EncryptedSharedPreferences.create in onCreate.
     */
    private val masterKeyAlias = "SampleCo!tes1"
    private val realmData = ArrayList<Notice>()

    /**
     * Combining job with Dispatchers.Main means launched API calls start on the main thread and
     * all stop when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Must finish before onStart, because onStart and the callbacks use sharedPreferences, prefs
     * and the view fields it assigns with !! or safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views inflated by
        // setContentView.
        setTheme(R.style.Theme_Fab_Bottom_app_bar)
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the login window out of screenshots and the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_login)
        prefs = getSharedPreferences("com.sampleco.sampleco", MODE_PRIVATE)
        // Sent as the device description in both postLogin and postJwt.
        device = Build.MANUFACTURER + " " + Build.MODEL
        job = Job()
        // Realm.init must come before the configuration is built. Schema version 4 with
        // MyMigration lets an older database file be upgraded instead of rejected.
        Realm.init(this)
        val migration = MyMigration()
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().name("SampleCo.realm").schemaVersion(4)
            .migration(migration).build())
        Realm.getDefaultConfiguration()
        // Opens the encrypted file "User": key names use deterministic AES256_SIV so lookups by
        // name still work, and values use AES256_GCM.
        sharedPreferences = EncryptedSharedPreferences.create(
            "User",
            masterKeyAlias,
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        geolocationView =findViewById(R.id.geolocationView)
        loginView=findViewById(R.id.loginView)
        val userNameEditText = findViewById<EditText>(R.id.userNameEditText)
        val passwordEditText = findViewById<EditText>(R.id.passwordEditText)
        val buttonLogin = findViewById<Button>(R.id.buttonLogin)
        errorMessagenUserName = findViewById<TextView>(R.id.errorMessagenUserName)
        errorMessagenPassword = findViewById<TextView>(R.id.errorMessagenPassword)
        errorMessagenFailApi = findViewById<TextView>(R.id.errorMessagenLoginFail)
        progressOverlay = findViewById(R.id.progress_overlay)
        btnActive = findViewById(R.id.btnActive)
        errorMessage = findViewById(R.id.errorMessagen)
        val versionText = findViewById<TextView>(R.id.textViewVersion)
        versionText.text = resources.getString(R.string.version) + " 4.0.4"


        val drawableVisibility = ContextCompat.getDrawable(passwordEditText.context, R.drawable.ic_baseline_visibility_24)
        val drawableVisibilityOff = ContextCompat.getDrawable(passwordEditText.context, R.drawable.ic_baseline_visibility_off_24)


        // The lambda gets the EditText itself, so both the icon and the transformation method
        // change on the same field.
        passwordEditText.onRightDrawableClicked {
            if (!isChecked) {
                it.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableVisibility, null)
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                it.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableVisibilityOff, null)
                it.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            isChecked = !isChecked
        }

        // The overlay is shown before validation, so onLogin hides it again on an empty field;
        // otherwise one of the API callbacks hides it or the activity finishes.
        buttonLogin.setOnClickListener {
            val userName = userNameEditText.text
            val password = passwordEditText.text
            closeKeyBoard(it)
            progressOverlay?.visibility = View.VISIBLE
            onLogin(userName.toString(), password.toString())
        }

        // Retry button shown after a location error. It re-validates a stored JWT if one exists,
        // otherwise it replaces this screen with a fresh Login activity.
        btnActive!!.setOnClickListener {
            if (sharedPreferences!!.contains("Jwt")) {
                progressOverlay?.visibility = View.VISIBLE
                postJwtApi(sharedPreferences!!.getString("Jwt", "").toString())
            } else {
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }

        }

        // Leaving the field hides its "required" error, so the message only lasts until focus
        // moves.
        userNameEditText.setOnFocusChangeListener { v, hasFocus ->
            v.animation
            if (!hasFocus) {
                errorMessagenUserName?.visibility = View.INVISIBLE
            }
        }

        passwordEditText.setOnFocusChangeListener { v, hasFocus ->
            v.animation
            if (!hasFocus) {
                errorMessagenPassword?.visibility = View.INVISIBLE
            }
        }

        // The keyboard's Done action reuses the login button's click path. Returning false lets
        // the default Done handling run as well.
        passwordEditText.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                buttonLogin.callOnClick()
                handled = false
            }
            handled
        }

            // Starts with the login form visible and the location prompt, retry button and
            // location error hidden; getCurrentLocation may change this later.
            geolocationView?.visibility = View.INVISIBLE
            btnActive?.visibility = View.INVISIBLE
            errorMessage?.visibility = View.INVISIBLE
            loginView?.visibility = View.VISIBLE

            var widthDp: Int
            var heightDp: Int

            // Before Android R the window's default display fills the metrics; from R on, the
            // activity's display gives real metrics.
            val dm = DisplayMetrics()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                this.getWindowManager().getDefaultDisplay().getMetrics(dm)
            } else {
                this.getDisplay()?.getRealMetrics(dm)
            }

            // Width is converted to dp, e.g. 1080 px at density 2.75 gives 392.7, rounded to 393
            // dp.
            val density = dm.density
            widthDp = (dm.widthPixels / density).roundToInt()
            heightDp = (dm.heightPixels / density).roundToInt()
            val screenSize = Point(widthDp, heightDp)
            // Screens narrower than 500 dp, such as the 393 dp example, may rotate with the
            // sensor; wider ones keep whatever orientation is otherwise configured.
            if (screenSize.x < 500)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR


            //check if simulator or emulator
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()


            // Without the BLUETOOTH_CONNECT permission (always so below Android 12) the adapter's
            // address is not read; the checks below run either way.
            val address = if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                bluetoothAdapter?.getAddress().let { }
            } else Unit

            // The branches are tried in order and the first match sets emulator to true. A missing
            // Bluetooth adapter also counts, and isEmulator() is consulted only when none of these
            // specific board, manufacturer, host, brand or product checks match.
            if (bluetoothAdapter == null || Build.BOARD.contains("universal")
                || ("QC_Reference_Phone" == Build.BOARD
                && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true))
            ) {
                Log.d("emulator", "BlueSTacks")
                Log.d("address", address.toString())
                emulator = true
            } else if (Build.MANUFACTURER.contains("Genymotion")) {
                Log.d("emulator", "BlueSTacks")
                Log.d("address", address.toString())
                emulator = true
            } else if (Build.HOST == "Build2") {
                Log.d("emulator", "BlueSTacks")
                Log.d("address", address.toString())
                emulator = true
            } else if (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic")
            ) {
                Log.d("emulator", "BlueSTacks")
                Log.d("address", address.toString())
                emulator = true
            } else if ("google_sdk" == Build.PRODUCT) {
                Log.d("emulator", "BlueSTacks")
                Log.d("address", address.toString())
                emulator = true
            } else if (isEmulator()) {
                Log.d("emulator", "Emulator")
                emulator = true
            } else {
                emulator = false
            }


    }

    /**
     * Hides the soft keyboard attached to the window of the given view; here that is the clicked
     * login button.
     */
    private fun closeKeyBoard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * ORs many build-property checks, so any single match returns true. The broad
     * PRODUCT.contains("sdk") already covers names like "sdk_gphone_x86", so the narrower sdk
     * checks only restate it.
     */
    private fun isEmulator(): Boolean {
        var result = (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic"))
        result = result || Build.FINGERPRINT.startsWith("generic")
        result = result || Build.FINGERPRINT.startsWith("unknown")
        result = result || Build.HARDWARE.contains("goldfish")
        result = result || Build.HARDWARE.contains("ranchu")
        result = result || Build.MODEL.contains("google_sdk")
        result = result || Build.MODEL.contains("Emulator")
        result = result || Build.MODEL.contains("Android SDK built for x86")
        result = result || Build.MANUFACTURER.contains("Genymotion")
        result = result || Build.PRODUCT.contains("sdk_google")
        result = result || Build.PRODUCT.contains("google_sdk")
        result = result || Build.PRODUCT.contains("sdk")
        result = result || Build.PRODUCT.contains("sdk_x86")
        result = result || Build.PRODUCT.contains("vbox86p")
        result = result || Build.PRODUCT.contains("emulator")
        result = result || Build.PRODUCT.contains("simulator")
        return result
    }

    /**
     * Treats a touch in the right padding area, where the compound drawable is drawn, as an icon
     * tap. E.g. with width 600 and totalPaddingRight 80, touches with x of 520 or more are
     * consumed and onClicked fires only on ACTION_UP. Touches further left return false so normal
     * text editing still works.
     */
    fun EditText.onRightDrawableClicked(onClicked: (view: EditText) -> Unit) {
        this.setOnTouchListener { v, event ->
            var hasConsumed = false
            if (v is EditText) {
                if (event.x >= v.width - v.totalPaddingRight) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        onClicked(this)
                    }
                    hasConsumed = true
                }
            }
            hasConsumed
        }
    }

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to recognise the update
     * flow's result.
     */
    private val MY_REQUEST_CODE = 1000
    /**
     * Runs on every start, not just the first, so the notice, update and location steps repeat
     * each time the screen returns to the foreground.
     */
    override fun onStart() {
        super.onStart()

        // Offline with a stored JWT, postJwtApi falls through to the local expiry check in
        // checkJwtExpiry; without one, only the manual login form is offered.
        if (!isNetworkConnected()) {
            if (sharedPreferences!!.contains("Jwt")) {
                progressOverlay?.visibility = View.VISIBLE
                postJwtApi(sharedPreferences!!.getString("Jwt", "").toString())

            }else{
                geolocationView?.visibility = View.INVISIBLE
                btnActive?.visibility = View.INVISIBLE
                errorMessage?.visibility = View.INVISIBLE
                loginView?.visibility = View.VISIBLE

            }
        } else {
            // On the first online start it stores a notices entry with four empty values through
            // RealmHelper.addNotices. onSuccessNotices later reads the first NoticeRealm row and
            // compares against it.
            if (prefs!!.getBoolean("firstrun", true)) {
                Realm.init(this)
                val realm = Realm.getDefaultInstance()
                RealmHelper.addNotices(
                    realm,
                    "",
                    "",
                    "",
                    ""
                )
                Log.d("install", "first Install")
                prefs!!.edit().putBoolean("firstrun", false).apply()
            } else {
                Log.d("install", "Not first Install")
                prefs!!.edit().putBoolean("firstrun", false).apply()
            }

            // All three steps are asynchronous and started in this order; their results arrive
            // independently through callbacks and listeners.
            callNoticeApi()

            checkForUpdateVersion()



            getCurrentLocation()

        }
    }

    /**
     * Starts the update flow only when an update is available and the IMMEDIATE type is allowed;
     * its result comes back to onActivityResult under MY_REQUEST_CODE.
     */
    private fun checkForUpdateVersion() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                // Request an immediate update
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    MY_REQUEST_CODE
                )
            } else {
                Log.d("Update Manager", "Update Manager Is Update")
            }
        }


    }

    /**
     * Any result other than RESULT_OK for the update flow, such as the user dismissing it, runs
     * the check again, so the immediate update is offered repeatedly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            MY_REQUEST_CODE -> {
                if (resultCode != RESULT_OK) {
                    Log.d("Update Manager", "Update Manager Fails")
                    checkForUpdateVersion()
                }

            }

        }
    }

    /**
     * Uses the active network info, so a network that is still connecting counts as connected.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }


    /**
     * Checks the username before the password, so only one "required" error shows at a time.
     */
    private fun onLogin(userName: String, password: String) {

        if (userName.isEmpty()) {
            errorMessagenUserName?.visibility = View.VISIBLE
            progressOverlay?.visibility = View.INVISIBLE
        } else if (password.isEmpty()) {
            errorMessagenPassword?.visibility = View.VISIBLE
            progressOverlay?.visibility = View.INVISIBLE
        } else {
            // Passes the current location field, which is empty until getCurrentLocation has
            // resolved an address.
            callLoginApi(userName, password, location)
        }

    }

    /**
     * Results come back through onSuccessNotices or onFailureNotices on this activity.
     */
    private fun callNoticeApi() {
        launch { ApiCalls.getNotices(this@Login, this@Login) }
    }

    /**
     * The device id is read from ANDROID_ID once and cached as "UUID" in the encrypted store, so
     * later logins and postJwtApi reuse the stored value.
     */
    private fun callLoginApi(userName: String, password: String, location: String) {
        if (isNetworkConnected()) {
            var uuid: String
            if (sharedPreferences!!.contains("UUID")) {
                uuid = sharedPreferences!!.getString("UUID", "").toString()
            } else {
                uuid = Settings.Secure.getString(
                    applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                Log.w("Locus", "UUID ${uuid}")
                sharedPreferences!!.edit {
                    putString("UUID", uuid)

                }
            }
            // Credentials are trimmed, so leading or trailing spaces typed in either field are not
            // sent; the app version, UUID, device, location, location status and emulator flag go
            // with them.
            launch {
                ApiCalls.postLogin(
                    userName.trim(),
                    password.trim(),
                    "4.0.4",
                    uuid,
                    appOS,
                    device,
                    this@Login,
                    location,
                    locationServices,
                    emulator,
                    this@Login
                )
            }

        } else {
            // Offline: the overlay is hidden and a full-width Snackbar with an OK action explains
            // that there is no connection.
            progressOverlay?.visibility = View.INVISIBLE
            val snackbar = Snackbar.make(
                findViewById<RelativeLayout>(R.id.loginLayout),
                resources.getString(R.string.internetAlert),
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction(resources.getString(R.string.ok)) { snackbar.dismiss() }
            snackbar.setActionTextColor(Color.GREEN)
            val snackbarView = snackbar.view
            val params = snackbarView.layoutParams

            // Changes the existing layout params object of the Snackbar view in place before
            // show(), widening the bar to the parent's width.
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            snackbar.show()
        }


    }

    /**
     * Cancelling job stops any API coroutines still running for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Saves the token, expiry and userId, stores the user in Realm, and passes the allowed
     * readings as Gson JSON to VideoList. finish() removes Login from the back stack.
     */
    override fun onSuccess(result: String?, userData: UserJson) {
        val editor = sharedPreferences!!.edit()
        editor.putString("Jwt", userData.Jwt)
        editor.putString("JwtExpiry", userData.JwtExpiry.toString())
        editor.putString("userId", userData.ID)
        editor.apply()

        Realm.init(this)
        val realm = Realm.getDefaultInstance()
        RealmHelper.addUser(realm, userData)

        // An empty readings list instead deletes the user's local files and Realm readings through
        // cleanFolderUser.
        if (userData.AllowedReadings.isNotEmpty()) {
            RealmHelper.addReadingsRealm(
                realm, userData.AllowedReadings
            )
        } else {
            // editor.apply() above updates the in-memory values at once, so cleanFolderUser reads
            // the userId just saved.
            cleanFolderUser()
        }

        val gson = Gson()
        val readingsJson = gson.toJson(userData.AllowedReadings)
        val intentVideoList = Intent(this, VideoList::class.java)
        intentVideoList.putExtra("userId", userData.ID)
        intentVideoList.putExtra("apiData", readingsJson)
        startActivity(intentVideoList)
        finish()
    }

    /**
     * Generic failure: hides the overlay and shows the fixed loginFail text, logging the
     * exception.
     */
    override fun onFailure(e: Exception?) {
        progressOverlay?.visibility = View.INVISIBLE
        errorMessagenFailApi?.visibility = View.VISIBLE
        errorMessagenFailApi!!.text = resources.getString(R.string.loginFail)
        Log.e("ErrorLoginAPI", e.toString())
    }

    /**
     * Messages shorter than 100 characters show inline under the form; longer ones, such as a
     * 120-character server message, open a cancelable dialog instead.
     */
    override fun onFailureLoginMassage(error: ErrorApi) {
        progressOverlay?.visibility = View.INVISIBLE
        if (error.ErrorMessage.length < 100) {
            errorMessagenFailApi?.visibility = View.VISIBLE
            errorMessagenFailApi!!.text = error.ErrorMessage
        } else {
            val builder =
                AlertDialog.Builder(this)
            builder.setTitle("Error")
            builder.setMessage(error.ErrorMessage)
            builder.setCancelable(true)
            builder.setPositiveButton("Ok") { dialog, which ->
                dialog.cancel()
            }
            val dialog = builder.create()
            dialog.show()

            val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btnPositive.setTextColor(Color.DKGRAY)
        }
    }


    override fun onTerminate() {
        Realm.getDefaultInstance().close()
    }

    /**
     * Last resolved address line, sent with login and JWT requests; it stays empty until
     * getCurrentLocation succeeds.
     */
    var location = ""
    /**
     * Asks Locus for one location fix. On success it reverse-geocodes it, marks services "Active",
     * re-validates a stored JWT and shows the login form. On error it marks services "Inactive"
     * and shows the retry button and error text.
     */
    private fun getCurrentLocation() {
        Locus.getCurrentLocation(this) { result ->
            result.location?.let { location ->
                Log.w("Locus", "LocationSettingsRequest ${location}")
                val lat = location.latitude
                val lng = location.longitude
                try {
                    val gcd = Geocoder(this, Locale.ENGLISH)
                    // Requests at most one address for the fix, in English, and uses only its
                    // first address line.
                    val addresses: List<Address>? = gcd.getFromLocation(lat, lng, 1)
                    val fullAddress =
                        addresses?.get(0)?.getAddressLine(0)

                    Log.w("Locus", "full Address.. $fullAddress")
                    // If no address is returned, get(0) or this !! throws. The catch below then
                    // logs it, leaving location and locationServices unchanged and skipping the
                    // JWT re-validation.
                    this@Login.location = fullAddress!!
                    locationServices = "Active"
                        if (sharedPreferences!!.contains("Jwt")) {
                            progressOverlay?.visibility = View.VISIBLE
                            val jwt = sharedPreferences!!.getString("Jwt", "")
                            locationServices = "Active"
                            postJwtApi(jwt.toString())
                        }
                        geolocationView?.visibility = View.INVISIBLE
                        btnActive?.visibility = View.INVISIBLE
                        errorMessage?.visibility = View.INVISIBLE
                        loginView?.visibility = View.VISIBLE

                        Log.d("locationServices", "locationServices load $locationServices")

                } catch (e: Exception) {
                    Log.w("Locus", e.localizedMessage)
                }
            }

            // A Locus error, such as location turned off or permission refused, leaves the login
            // form visible but also shows btnActive so the user can retry.
            result.error?.let { error ->
                Log.w("Locus", "LocationSettingsRequest ${error}")
                locationServices = "Inactive"
                    btnActive?.visibility = View.VISIBLE
                    errorMessage?.visibility = View.VISIBLE
                    loginView?.visibility = View.VISIBLE
                    Log.d("locationServices", "locationServices load $locationServices")


            }
        }
    }

    override fun onFailureNotices() {
    }

    /**
     * Stores the incoming notice texts, then compares them with the first NoticeRealm row. Nothing
     * happens when both incoming texts are empty.
     */
    override fun onSuccessNotices(result: String?, noticeData: Notice) {

        val editor = sharedPreferences!!.edit()
        editor.putString("first_notice", noticeData.firstNotice)
        editor.putString("second_notice", noticeData.secondNotice)
        editor.apply()

        Realm.init(this)
        val realm = Realm.getDefaultInstance()
        // The comparison uses only the first row of the notices table.
        val dataRealm = realm.where(NoticeRealm::class.java).findAll().first()

        Log.d("Notice", "notice 1: ${dataRealm!!.first_notice}")
        Log.d("Notice", "notice 2: ${dataRealm.second_notice}")

            // Decision tree: a changed first notice wins and the second is left for a later run.
            // With the first unchanged, the second is shown if it changed or is not yet confirmed.
            // E.g. stored first "A" and incoming first "B" shows "B" and saves ("B", stored
            // second, "true", stored second confirmation).
            if (noticeData.firstNotice != "" || noticeData.secondNotice != "") {
                if (dataRealm.first_notice == noticeData.firstNotice) {
                    if (dataRealm.second_notice == noticeData.secondNotice) {
                        // Only the exact string "true" counts as confirmed; "" and "false" both
                        // lead to showing the notice.
                        if (dataRealm.confirmed_second_notice == "true"){
                            Log.d("Notice", "${dataRealm.confirmed_second_notice}")

                        }else if(dataRealm.confirmed_second_notice =="" || dataRealm.confirmed_second_notice =="false"){
                            if (noticeData.secondNotice != "") {
                                // The dialog is posted to the UI thread, and the row below is
                                // written as confirmed straight away, not when the user taps
                                // Confirm.
                                this@Login.runOnUiThread {
                                    val builder =
                                        AlertDialog.Builder(this)
                                    builder.setTitle("Important Notice")
                                    builder.setMessage(noticeData.secondNotice)
                                    builder.setCancelable(true)
                                    builder.setPositiveButton("Confirm") { dialog, which ->
                                        dialog.cancel()
                                    }
                                    val dialog = builder.create()
                                    dialog.show()
                                    val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    btnPositive.setTextColor(Color.DKGRAY)
                                }
                                noticeData.setConfirmedSecondNotice("true")
                                RealmHelper.addNotices(
                                    realm,
                                    dataRealm.first_notice,
                                    noticeData.secondNotice,
                                    dataRealm.confirmed_first_notice,
                                    "true"
                                )
                            }else{
                                // An empty second notice is still recorded as confirmed, so no
                                // dialog is due for it.
                                noticeData.setConfirmedSecondNotice("true")
                                RealmHelper.addNotices(
                                    realm,
                                    dataRealm.first_notice,
                                    noticeData.secondNotice,
                                    dataRealm.confirmed_first_notice,
                                    "true"
                                )
                            }

                        }
                    } else {
                        if (noticeData.secondNotice != "") {
                            this@Login.runOnUiThread {
                                val builder =
                                    AlertDialog.Builder(this)
                                builder.setTitle("Important Notice")
                                builder.setMessage(noticeData.secondNotice)
                                builder.setCancelable(true)
                                builder.setPositiveButton("Confirm") { dialog, which ->
                                    dialog.cancel()
                                }
                                val dialog = builder.create()
                                dialog.show()
                                val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                btnPositive.setTextColor(Color.DKGRAY)
                            }
                            noticeData.setConfirmedSecondNotice("true")
                            RealmHelper.addNotices(
                                realm,
                                dataRealm.first_notice,
                                noticeData.secondNotice,
                                dataRealm.confirmed_first_notice,
                                "true"
                            )
                        } else {
                            noticeData.setConfirmedSecondNotice("true")
                            RealmHelper.addNotices(
                                realm,
                                dataRealm.first_notice,
                                noticeData.secondNotice,
                                dataRealm.confirmed_first_notice,
                                "true"
                            )
                        }

                    }
                } else {
                    // A new, non-empty first notice is shown and saved as confirmed while the
                    // stored second notice and its confirmation are kept.
                    if (noticeData.firstNotice != "") {
                        this@Login.runOnUiThread {
                            val builder =
                                AlertDialog.Builder(this)
                            builder.setTitle("Important Notice")
                            builder.setMessage(noticeData.firstNotice)
                            builder.setCancelable(true)
                            builder.setPositiveButton("Confirm") { dialog, which ->
                                dialog.cancel()
                            }
                            val dialog = builder.create()
                            dialog.show()
                            val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            btnPositive.setTextColor(Color.DKGRAY)
                        }
                        noticeData.setConfirmedFirstNotice("true")
                        RealmHelper.addNotices(
                            realm,
                            noticeData.firstNotice,
                            dataRealm.second_notice,
                            "true",
                            dataRealm.confirmed_second_notice
                        )
                    } else {
                        noticeData.setConfirmedFirstNotice("true")
                        RealmHelper.addNotices(
                            realm,
                            noticeData.firstNotice,
                            dataRealm.second_notice,
                            "true",
                            dataRealm.confirmed_second_notice
                        )
                    }
                }

            }
        if (dataRealm.confirmed_first_notice == "true" && dataRealm.confirmed_second_notice == "true") {
        }
    }

    /**
     * Online, it sends the stored token, userId and UUID to postJwt, reporting version "3.0.0".
     * Offline with a stored userId, it falls back to the local expiry check. Offline without one,
     * it shows the failure label.
     */
    private fun postJwtApi(jwt: String) {
        val userId = sharedPreferences!!.getString("userId", "")
        val uuid = sharedPreferences!!.getString("UUID", "")
        Log.w("Locus", "UUID JWT ${uuid}")
        if (isNetworkConnected()) {
            launch {
                ApiCalls.postJwt(
                    jwt,
                    userId.toString(),
                    uuid.toString(),
                    "3.0.0",
                    appOS,
                    device,
                    this@Login,
                    location, locationServices,
                    this@Login,
                )

            }
        } else {
            // No stored userId means nobody has logged in on this device, so offline token use is
            // refused.
            if (userId == ""){
                progressOverlay?.visibility = View.INVISIBLE
                errorMessagenFailApi?.visibility = View.VISIBLE
            }else{
                checkJwtExpiry(userId.toString())
            }
        }
    }

    /**
     * JwtExpiry is stored as epoch seconds and formatted as an ISO instant "yyyy-MM-ddTHH:mm:ssZ".
     * It is then compared as a string with the current UTC LocalDateTime text; both begin with the
     * same date-time layout, so character order follows time order.
     */
    private fun checkJwtExpiry(userId:String){
        val jwtExpiry = sharedPreferences!!.getString("JwtExpiry", "")
        val currentUTCTime = LocalDateTime.now(ZoneOffset.UTC)
        // A missing expiry only hides the overlay, leaving the user on the login form with no
        // message.
        if (jwtExpiry == "") {
            progressOverlay?.visibility = View.INVISIBLE

        } else {
            val expiryTime = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(
                jwtExpiry!!.toLong()))
            val compareTime =
                currentUTCTime.toString()
            // Expired: the expired message is shown. Otherwise VideoList opens offline with an
            // empty readings list, which Gson serialises as "[]".
            if (expiryTime < compareTime) {
                progressOverlay?.visibility = View.INVISIBLE
                errorMessagenFailApi?.visibility = View.VISIBLE
                errorMessagenFailApi!!.text =
                    resources.getString(R.string.expired)
            } else {
                val intentVideoList =
                    Intent(this, VideoList::class.java)
                val gson = Gson()
                val readingsJson =
                    gson.toJson(emptyList<AllowedReadings>())
                intentVideoList.putExtra("userId", userId)
                intentVideoList.putExtra("apiData", readingsJson)
                startActivity(intentVideoList)
                finish()
            }
        }

    }
    /**
     * Saves the refreshed token and expiry, keeps the stored userId, and forwards the returned
     * readings to VideoList.
     */
    override fun onSuccessJwt(result: String, jwt: Jwt) {
        val userId = sharedPreferences!!.getString("userId", "")
        val editor = sharedPreferences!!.edit()
        editor.putString("Jwt", jwt.Jwt)
        editor.putString("JwtExpiry", jwt.JwtExpiry.toString())
        editor.apply()
        Realm.init(this)
        val realm = Realm.getDefaultInstance()

        // Readings are stored when there is at least one; an empty list instead deletes the
        // user's local files and Realm readings through cleanFolderUser.
        if (jwt.AllowedReadings.isNotEmpty()) {
            RealmHelper.addReadingsRealm(
                realm, jwt.AllowedReadings
            )
        } else {
            Log.e("Jwt", "Jwt expired")
            cleanFolderUser()
        }
        realm.close()

        val gson = Gson()
        val readingsJson = gson.toJson(jwt.AllowedReadings)
        val intentVideoList = Intent(this, VideoList::class.java)
        intentVideoList.putExtra("userId", userId)
        intentVideoList.putExtra("apiData", readingsJson)
        startActivity(intentVideoList)
        finish()

    }

    /**
     * Server says the token has expired: the user stays on the form with the expired message.
     */
    override fun onExpireJwt(e: Exception?) {
        progressOverlay?.visibility = View.INVISIBLE
        errorMessagenFailApi?.visibility = View.VISIBLE
        errorMessagenFailApi!!.text = resources.getString(R.string.expired)
    }

    /**
     * Any other JWT failure shows the jwtFail text and logs a fixed tag only.
     */
    override fun onFailureJwt(e: Exception?) {
        progressOverlay?.visibility = View.INVISIBLE
        errorMessagenFailApi?.visibility = View.VISIBLE
        Log.e("Jwt", "JwtFailure")
        errorMessagenFailApi!!.text = resources.getString(R.string.jwtFail)
    }

    /**
     * Serialises a single AllowedReadings object, not a list, into "apiData" for VideoList.
     */
    override fun onSuccessReading(result: AllowedReadings) {
        val userId = sharedPreferences!!.getString("userId", "")
        val gson = Gson()
        val readingsJson = gson.toJson(result)
        val intentVideoList = Intent(this, VideoList::class.java)
        intentVideoList.putExtra("userId", userId)
        intentVideoList.putExtra("apiData", readingsJson)
        startActivity(intentVideoList)
        finish()
    }

    /**
     * Deletes the app-private directory that getDir names after the stored userId, including
     * everything inside it, then removes that user's readings from Realm.
     */
    private fun cleanFolderUser(){
        val userId = sharedPreferences!!.getString("userId", "")
        val privateUserDir = getDir(userId, MODE_PRIVATE)
        privateUserDir.deleteRecursively()
        Realm.init(this)
        val realm = Realm.getDefaultInstance()
        RealmHelper.deleteAllReadingsUser(realm,userId!!)
    }


    override fun onFailureReading(e: Exception?) {
        Log.e("onFailureReading", e.toString())
    }

    /**
     * "Active" or "Inactive" once location has been tried, empty before that; sent with login and
     * JWT requests.
     */
    var locationServices = ""
    /**
     * The geocoded address is discarded here; only locationServices changes. Only
     * SecurityException is caught, and it marks services "Inactive".
     */
    override fun onLocationChanged(location: Location) {
        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            val addresses: List<Address>? =
                geocoder.getFromLocation(location.latitude, location.longitude, 1) // Only retrieve one address.
            addresses?.get(0)?.getAddressLine(0)
            locationServices = "Active"
            Log.d("locationServices","Active")
        } catch (e: SecurityException) {
            Log.d("myTag", "Security Exception, no location available")
            locationServices = "Inactive"
            Log.d("locationServices","Inactive")
        }
    }


    /**
     * Fixed OS label and the device string built in onCreate, both sent in postLogin and postJwt.
     */
    internal val appOS="Android"
    internal var device = ""

}
