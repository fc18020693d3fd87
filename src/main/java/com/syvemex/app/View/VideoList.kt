/*
 * Hosts the signed-in screen, where two fragments share one container and the bottom navigation
 * bar switches between them. A floating button shows and hides a second floating button, and the
 * selected tab sets that second button's color and whether it can be clicked. onCreate does all
 * setup in order: it sets the secure window flag, requests calendar permission, builds fragment
 * arguments from the launching intent's userId and apiData, adds the first fragment, sets the
 * listeners, wires a logout dialog, starts an update check and shows a location prompt. Logout
 * removes the stored token from encrypted preferences and returns to Login. The activity also
 * registers itself for lifecycle callbacks and counts starts against stops to set state to
 * foreground or background.
 */
package com.syvemex.app.View

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.usage.StorageStatsManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.os.storage.StorageManager
import android.provider.Settings
import android.text.format.Formatter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.security.crypto.EncryptedSharedPreferences

import com.github.javiersantos.appupdater.AppUpdater
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.R
import com.syvemex.app.Utils.KeyIvCreate

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class VideoList : AppCompatActivity(), Application.ActivityLifecycleCallbacks, CoroutineScope {

    private lateinit var job: Job
    private lateinit var tool: Toolbar

    private var prefs: SharedPreferences? = null

    private var userId: String = ""
    private var apiDataString: String = ""

    private var progressOverlay: View? = null

    private val masterKeyAlias: String = "MASTER_KEY_ALIAS"

    private var mSecretKeySpec: SecretKeySpec? = null
    private var mIvParameterSpec:IvParameterSpec? = null

    /**
     * Combining job with Dispatchers.Main means any coroutine launched on this scope runs on the
     * main thread and is cancelled along with job. Because job is lateinit, reading this before
     * onCreate assigns job throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Counts start callbacks minus stop callbacks received by this object. A move from 0 to 1
     * marks foreground, and a move from 1 to 0 marks background.
     */
    private var activityReferences = 0
    /**
     * Copied from the stopped activity, so a stop caused by rotation or another configuration
     * change is not reported as going to the background.
     */
    private var isActivityChangingConfigurations = false
    /**
     * Holds foreground or background once a transition has been seen, and stays empty until the
     * first counted start.
     */
    var state = ""

    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var bottomAppBar: BottomAppBar

    private lateinit var fab: FloatingActionButton
    private lateinit var fab2: FloatingActionButton

    /**
     * Request code for the coarse location request, and the only code that
     * onRequestPermissionsResult branches on.
     */
    private val REQUEST_CHECK_SETTINGS = 101
    /**
     * Request code passed with the calendar permission request; onRequestPermissionsResult has no
     * branch for it.
     */
    private val callbackId: Int = 42

    /**
     * Marks onCreate as needing API level 30; the annotation only drives lint checks and does not
     * block the call at run time.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings and shows
        // it blank in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_video_list)

        // Requests both calendar permissions together, but only if at least one of them is
        // missing.
        checkPermission(callbackId, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        bottomAppBar = findViewById(R.id.bottomAppBar)
        bottomNavigationView = findViewById(R.id.bottom_navigation)
        // With its background cleared, the navigation view draws nothing of its own over the
        // bottom app bar behind it.
        bottomNavigationView.background = null
        // The item is selected before the listener below is set, so no listener fires for this
        // first selection, and the readings fragment is added directly further down.
        bottomNavigationView.selectedItemId = R.id.readingsFragment

        val appBarConfiguration = AppBarConfiguration(setOf(R.id.readingsFragment, R.id.downloadsFragment))

        // The launching intent must carry a userId extra holding a decimal number: the !! throws
        // when it is absent, and the Realm query below calls toLong on it.
        userId = intent.getStringExtra("userId")!!
        // apiData may be null; it is only forwarded to the readings fragment.
        val apiData = intent.getStringExtra("apiData")

        val md: Array<String> = resources.getStringArray(R.array.level_array)

            val spinner = findViewById<Spinner>(R.id.spinner)
            val cardViewSpinner = findViewById<CardView>(R.id.cardView_spinner)
            // Runs after bottomNavigationView is assigned, since it reads that view's children.
            removePaddingFromNavigationItem()

            // These flags record whether each fragment has been added to the container; the
            // navigation listener captures them, so their values persist across tab switches.
            var readingActive: Boolean
            var downloadActive: Boolean

            // Realm has to be initialized with a context before getDefaultInstance is called.
            Realm.init(this)

            //Get a Realm instance for this thread
            val realm = Realm.getDefaultInstance()

            spinner.visibility = View.INVISIBLE
            cardViewSpinner.visibility = View.INVISIBLE

            // Both fragments are created once and reused, so tab switches show and hide the same
            // instances instead of building new ones. After a configuration change the instances
            // the fragment manager restored are reused, with the one shown as current.
            val readingsFragment: Fragment = supportFragmentManager.fragments.filterIsInstance<ReadingsFragment>().firstOrNull() ?: ReadingsFragment()
            val downloadsFragment: Fragment = supportFragmentManager.fragments.filterIsInstance<DownloadsFragment>().firstOrNull() ?: DownloadsFragment()
            readingActive = readingsFragment.isAdded
            downloadActive = downloadsFragment.isAdded
            var currentFragment: Fragment = if (downloadActive && !downloadsFragment.isHidden) downloadsFragment else readingsFragment

            val readingBundle = Bundle()
            readingBundle.putString("userId", userId)
            // String concatenation turns a null apiData into the text null, so the fragment always
            // receives a non-null string.
            readingBundle.putString("apiData", "" + apiData)
            readingsFragment.arguments = readingBundle

            val downloadBundle = Bundle()
            downloadBundle.putString("userId", userId)
            downloadsFragment.arguments = downloadBundle

            // On a fresh start neither fragment is added yet, so this branch runs and the readings
            // fragment becomes the first screen.
            if(readingActive == false && downloadActive == false) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left)
                    .add(R.id.fragment_container_view, readingsFragment)
                    .commit()
                readingActive = true
                downloadActive = false
                currentFragment = readingsFragment
            }

        // Returning true keeps the tapped item shown as selected, and both branches hide the
        // spinner and its card.
        bottomNavigationView.setOnNavigationItemSelectedListener { item: MenuItem ->
            when(item.itemId) {
                R.id.readingsFragment -> {
                    spinner.visibility = View.INVISIBLE
                    cardViewSpinner.visibility = View.INVISIBLE

                    // readingActive is already true after onCreate, so tapping readings hides the
                    // current fragment and shows the existing readings instance.
                    if(readingActive == false) {

                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                            .add(R.id.fragment_container_view, readingsFragment)
                            .commit()

                        readingActive = true

                    } else {
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                            .hide(currentFragment)
                            .show(readingsFragment)
                            .commit()
                    }
                    currentFragment = readingsFragment

                    // On the readings tab the second floating button is tinted red and accepts
                    // clicks; the downloads tab tints it gray and makes it unclickable.
                    fab2.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                    fab2.isClickable=true

                }
                    R.id.downloadsFragment -> {
                    spinner.visibility = View.INVISIBLE
                    cardViewSpinner.visibility = View.INVISIBLE

                     // On the first visit the current fragment is hidden and the downloads
                     // fragment is added to the same container.
                     if(downloadActive == false) {
                         supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .hide(currentFragment)
                            .add(R.id.fragment_container_view, downloadsFragment)
                            .commit()

                        downloadActive = true

                    } else {

                        // On later visits the fragment is detached and then reattached in two
                        // immediate commits, which tears down and recreates its view so its
                        // content is rebuilt each time the tab is shown. commitNow applies each
                        // step before the next one starts.
                        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .hide(currentFragment)
                            .detach(downloadsFragment)
                            .show(downloadsFragment)
                            .commitNow()

                        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .hide(currentFragment)
                            .attach(downloadsFragment)
                            .show(downloadsFragment)
                            .commitNow()

                    }

                    // currentFragment has to track the visible fragment so the next switch hides
                    // the right one.
                    currentFragment = downloadsFragment
                    fab2.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    fab2.isClickable=false
                }
            }
            true
        }

        // With an empty reselect listener set, tapping the item that is already selected does
        // nothing and does not run the selection listener again.
        bottomNavigationView.setOnItemReselectedListener {
        }

        prefs = getSharedPreferences("com.example.readings", MODE_PRIVATE)

        try {
            // Called on the activity itself, this registration delivers the callbacks below for
            // this activity's own lifecycle. The catch logs any failure so that onCreate
            // continues.
            registerActivityLifecycleCallbacks(this)

        } catch (throwable: Throwable) {
            Log.d("lifecycle error", throwable.toString())
        }

        // job is created here and cancelled in onDestroy.
        job = Job()
        tool = findViewById(R.id.touch_outside)
        // The toolbar becomes the action bar with its title hidden, leaving only its own child
        // views, such as the logout button.
        setSupportActionBar(tool)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val logoutButton = tool.findViewById<ImageButton>(R.id.logoutImage)
        logoutButton.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Logging Out?")
            builder.setMessage("Are you sure you want to log out?")
            builder.setCancelable(true)
            // Only Yes logs out; No, or tapping outside the dialog since it is cancelable, just
            // closes the dialog.
            builder.setPositiveButton("Yes") { dialog, _ ->
                dialog.cancel()
                logoutButtonPress()
            }
            builder.setNegativeButton("No") { dialog, _ ->
                dialog.cancel()
            }
            val alert: AlertDialog = builder.create()
            alert.show()
            // The buttons can only be fetched after show, which is why they are colored here.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
        }

        mSecretKeySpec = KeyIvCreate.KeyGenerator(this)

        if (savedInstanceState != null) {
            savedInstanceState.putString("userId", userId)
        }
        if (savedInstanceState != null) {
            savedInstanceState.putString("apiData", apiData)
        }

        val readingsQuery: RealmQuery<ReadingRealm> = realm.where<ReadingRealm>(ReadingRealm::class.java)
        // Counts the stored readings whose userId field equals the numeric user id; the count is
        // only logged.
        val userReadings: RealmResults<ReadingRealm> = readingsQuery.equalTo("userId", userId.toLong()).findAll()
        Log.d("realm", userReadings.size.toString())
        realm.close()

        // Local flag captured by the click listener below, true while the second button is shown.
        var isFabOpen = false

        fab = findViewById(R.id.fab)
        fab2 = findViewById(R.id.fab2)

        fab.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_menu_24));

        // Each click flips between showing the second button with a close icon and hiding it again
        // with the menu icon.
        fab.setOnClickListener(View.OnClickListener {
            if (!isFabOpen) {

                isFabOpen = true

                fab2.show();


                fab.setImageDrawable(resources.getDrawable(R.drawable.close));
            } else {

                isFabOpen = false

                fab2.hide();


                fab.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_menu_24));
            }
        })


        // Checks the store listing for a newer version and, if one exists, shows a snackbar
        // offering the update; the dismiss and do-not-show-again labels are blank.
        val appUpdater = AppUpdater(this)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .setDisplay(Display.SNACKBAR)
                    .setTitleOnUpdateAvailable("Update available")
                    .setContentOnUpdateAvailable("Download the latest version available in the playstore!")
                    .setButtonUpdate("Update now")
                    .setButtonDismiss("")
                    .setButtonDoNotShowAgain("")
                    .setCancelable(false)
                    .start()

        when {

            // If coarse location is not granted, a dialog explains why; both Yes and No call
            // setupPermissions, so declining still leads to the request.
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED -> {
                val builder =
                    AlertDialog.Builder(this)
                builder.setTitle("Location Permission")
                builder.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.")
                builder.setPositiveButton(android.R.string.yes) { _, _ ->
                    setupPermissions()
                }
                builder.setNegativeButton(android.R.string.no) { _, _ ->
                    setupPermissions()
                }
                builder.show()
            }
        }
    }

    /**
     * Folds every permission into one flag, so a single missing permission triggers a request for
     * the whole set, including ones already granted. With no permissions passed, nothing is
     * requested.
     */
    private fun checkPermission(callbackId: Int, vararg permissionsId: String) {
        var permissions = true
        for (p in permissionsId) {
            permissions = permissions && ContextCompat.checkSelfPermission(
                this,
                p
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!permissions) ActivityCompat.requestPermissions(this, permissionsId, callbackId)
    }

    /**
     * Assumes the navigation view's first child is its menu view and that each child of that menu
     * view is an item view; the casts throw if the layout differs. Only labels that are TextViews
     * lose their padding.
     */
    private fun removePaddingFromNavigationItem() {
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val menuItemCount = menuView.childCount
        for (i in 0 until menuItemCount) {
            val navigationBarItemView = menuView.getChildAt(i) as BottomNavigationItemView
            val label = navigationBarItemView.findViewById<View>(R.id.navigation_bar_item_large_label_view)
            (label as? TextView)?.setPadding(0, 0, 0, 0)
        }
    }

    private fun updateLabel(
        editTextDate: EditText,
        myCalendar: Calendar
    ) {
        val myFormat = "MMM dd, yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        editTextDate.setText(sdf.format(myCalendar.time))
    }

    /**
     * This is the variant that takes a PersistableBundle, which the system calls only for
     * activities set to persist across reboots. Clearing outState drops everything the superclass
     * wrote into it.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }

    /**
     * toString turns a missing key into the text null rather than leaving the field empty.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        userId = savedInstanceState.getString("userId").toString()
        apiDataString = savedInstanceState.getString("apiData").toString()
    }

    /**
     * Checks again when the dialog button is pressed and requests the permission only if it is
     * still missing.
     */
    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION)

    if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.i("TAG", "Permission to record denied")
            makeRequest()
        }
    }

    private fun makeRequest() {
        // requestPermissions returns at once and its result arrives later in
        // onRequestPermissionsResult, so Login is started while the request is still pending.
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CHECK_SETTINGS)

        val intent = Intent(this@VideoList, Login::class.java)
        startActivity(intent)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                // An interrupted request delivers no results
                if (grantResults.isEmpty()) return
                // Only the first result is checked, matching the single permission requested with
                // this code. A denial opens this app's page in system settings, where the
                // permission can be granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("TAG", "coarse location permission granted")
                } else {
                    val intent = Intent()
                    intent.action =
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package URI built from this app's own package name selects its details
                    // page.
                    val uri = Uri.fromParts("package",
                        packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }

            }
        }
    }

    private fun logoutButtonPress() {

        val sharedPrefsFile: String = "User"
        // Opens the encrypted preferences file User under the master key alias, with keys
        // encrypted by AES256-SIV and values by AES256-GCM.
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            sharedPrefsFile,
            masterKeyAlias,
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        val sharedPrefsEditor: SharedPreferences.Editor = sharedPreferences.edit()
        // Removing only the Jwt entry signs the user out, and commit writes it synchronously
        // before Login is opened.
        sharedPrefsEditor.remove("Jwt")
        sharedPrefsEditor.commit()

        val intent = Intent(this@VideoList, Login::class.java)
        startActivity(intent)
        // finish removes this screen, so leaving Login does not return here.
        finish()
    }

    /**
     * The empty override makes the back button do nothing on this screen.
     */
    override fun onBackPressed() {
    }

private fun showStorageVolumes(): Long {
    val storageStatsManager =
        getSystemService(STORAGE_STATS_SERVICE) as StorageStatsManager
    val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager
    val volumes = storageManager.storageVolumes
    var storageMemo: Long = 0;
    for (vol in volumes) {
        val uuidStr = vol.uuid
        val uuid = if (uuidStr == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuidStr)
        // add error tolerance
        try {
            Log.d("AppLog", ("storage:$uuid : " + vol.getDescription(this) + " : " + vol.state))
            Log.d(
                "AppLog",
                "getFreeBytes:" + Formatter.formatShortFileSize(
                    this,
                    storageStatsManager.getFreeBytes(uuid)
                )
            )
            Log.d(
                "AppLog",
                "getTotalBytes:" + Formatter.formatShortFileSize(
                    this,
                    storageStatsManager.getTotalBytes(uuid)
                )
            )
            storageMemo = storageStatsManager.getFreeBytes(uuid)
        } catch (e: Exception) {
            continue
        }
    }
    return storageMemo
}

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling job stops any coroutine still running on this scope.
        job.cancel()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
            // The pre-increment counts this start before the check. For example, a first start
            // moves the count from 0 to 1 and sets foreground, while a second start without a stop
            // makes it 2 and changes nothing.
            if (++activityReferences == 1 && !isActivityChangingConfigurations) {
                Log.d("state", "state foreground")
                state = "foreground"

            }

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The flag is read before the decrement check so that a configuration-change stop is
        // skipped. For example, on a normal stop the count drops from 1 to 0 and state becomes
        // background.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            Log.d("state", "state background")
            state = "background"
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
