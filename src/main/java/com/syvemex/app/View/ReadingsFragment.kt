/*
 * Shows a user's video readings grouped by section, merges them with the downloads recorded in
 * Realm, and starts, tracks, plays and deletes encrypted video downloads. onCreateView parses the
 * "apiData" argument with Gson and sets up the adapter, the AES key and IV, and the delete-all
 * button. It then calls getDataRealm, which loads the user's stored downloads and fills
 * listReadings, typeList and downloadCountList, either from the argument data when online or from
 * Realm alone when offline, and hands them to VideoListAdapter. Adapter callbacks and
 * DownloadAndEncrypt callbacks then change the entry at a flat list position and the count at a
 * section header index. The shared downloadsInProgress counter and the menuVisibility flag decide
 * whether a download may start and how its completion is reported, and every launch runs on the
 * main dispatcher under the job created in onCreateView.
 */
package com.syvemex.app.View

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvemex.app.Data.RealmHelper
import com.syvemex.app.Model.AllowedReadings
import com.syvemex.app.Model.CellClickListener
import com.syvemex.app.Model.OnEventListenerDownload
import com.syvemex.app.Model.Reading
import com.syvemex.app.Model.ReadingListener
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.Model.Readings
import com.syvemex.app.Model.ReadingsRealm
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.R
import com.syvemex.app.Utils.DownloadAndEncrypt
import com.syvemex.app.Utils.KeyIvCreate
import com.syvemex.app.ViewModel.VideoListAdapter
import com.tozny.crypto.android.AesCbcWithIntegrity

import io.realm.Realm
import io.realm.RealmResults

import java.io.File
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.util.concurrent.ConcurrentHashMap

import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's cell and button listener and as the download listener, so VideoListAdapter
 * and DownloadAndEncrypt report back into the same shared lists held here.
 */
class ReadingsFragment : Fragment(), CellClickListener, OnEventListenerDownload,
    ReadingListener, CoroutineScope {

    private lateinit var label: TextView
    /**
     * Parsed from the "apiData" argument; iterated as a list of sections, each with a section
     * name, a readings list and a mutable downloadCount.
     */
    private var apiData: AllowedReadings? = null
    private var bottomBar: BottomAppBar? = null
    internal var fabBtn: FloatingActionButton? = null
    private var delFab: FloatingActionButton? = null
    private var notificationManager: NotificationManagerCompat? = null
    private var mBuilder: NotificationCompat.Builder? = null
    /**
     * Set from the container's context in onCreateView; used for Realm, dialogs, notifications and
     * the download tasks.
     */
    lateinit var fragmentContext: Context
    private lateinit var recyclerView: RecyclerView
    private var apiDataString: String = ""
    private lateinit var adapter: VideoListAdapter
    /**
     * Readings rebuilt from this user's stored ReadingRealm rows by getDataRealm; callApiData and
     * offLineData match against it by videoId.
     */
    private var realmData: ArrayList<Reading> = ArrayList()
    /**
     * Section names in display order; callApiData adds one per section of apiData.
     */
    private var typeList: ArrayList<String> = ArrayList()
    /**
     * One Readings entry per section, read by header index when a download finishes or is deleted.
     */
    private var downloadCountList: ArrayList<Readings> = ArrayList()
    /**
     * Flat list of every reading shown, across all sections; the position values passed in by the
     * adapter and by download callbacks index into it.
     */
    var listReadings = ArrayList<Reading>()
    private lateinit var warningText: TextView
    lateinit var spinKit: SpinKitView
    /**
     * Running download tasks keyed by list position, so cancel and failure handlers can find the
     * task for a row.
     */
    private var downloadTask: MutableMap<Int, DownloadAndEncrypt?> = ConcurrentHashMap()
    private lateinit var job: Job
    /**
     * Holds the most recent readingsData passed to the five-argument onSuccess before it is
     * encrypted.
     */
    private var awsUrl: String = ""
    private lateinit var imageWarning: ImageView
    private var progressOverlay: View? = null
    /**
     * The key comes from KeyIvCreate once per view and the IV once per file; both are handed to
     * the DownloadAndEncrypt started for that file.
     */
    private lateinit var mSecretKeySpec: SecretKeySpec
    private lateinit var mIvParameterSpec: IvParameterSpec
    private lateinit var downloadingLabel: TextView
    /**
     * Number of downloads in flight: onStart adds one, and success, failure and cancel each remove
     * one. encryptVideo refuses to start a new one at 3 or more.
     */
    private var downloadsInProgress: Int = 0
    private var reviewManager: ReviewManager? = null
    /**
     * True while the fragment is resumed and its menu is visible; a finished download shows a
     * snackbar when true and a system notification when false.
     */
    private var menuVisibility = true
    /**
     * Also used as the Realm key after toLong() and as the name of the private directory the
     * videos are written to.
     */
    private var userId: String = ""

    /**
     * Builds the list screen and wires the buttons that live in the host activity; the data is
     * loaded at the end through getDataRealm, after the adapter exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Precondition: the fragment must be inflated into a container, otherwise the non-null
        // assertion throws.
        fragmentContext = container!!.context

        val bundle = this.arguments

        //Declare UI
        val rootView = inflater.inflate(R.layout.fragment_readings, container, false)
        // The arguments bundle must be set; a missing key yields the text "null", which later
        // makes userId.toLong() throw NumberFormatException.
        userId = bundle!!.getString("userId").toString()
        apiDataString = bundle.getString("apiData").toString()
        Log.d("userId", userId)
        Log.d("apiData", apiDataString)


        //Bind UI
        job = Job()

        imageWarning = rootView.findViewById(R.id.imageWarning)
        progressOverlay = rootView.findViewById(R.id.progress_overlay)
        progressOverlay?.visibility = View.INVISIBLE

        warningText = rootView.findViewById(R.id.warningText)
        spinKit = rootView.findViewById(R.id.spin_kit)
        downloadingLabel = rootView.findViewById(R.id.downloading_label)
        //Parsing the readings passed in the arguments in JSON format
        val gson = Gson()
        // The TypeToken keeps the generic type of AllowedReadings, so Gson builds its element
        // objects instead of generic maps.
        val allowedReadingsType = object : TypeToken<AllowedReadings>() {}.type
        apiData =
            gson.fromJson<Any>(apiDataString, allowedReadingsType) as AllowedReadings

        /**
         *Initializing recyclerview to show the final Api data in the required UI
         */
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(fragmentContext)
        adapter = VideoListAdapter(this)
        recyclerView.adapter = adapter
        // The key is created once per view and reused for every download started from this
        // fragment; each download's IV is taken in encryptVideo.
        mSecretKeySpec = KeyIvCreate.KeyGenerator(fragmentContext) //for generating the key for AES encryption
        label = rootView.findViewById(R.id.planner_label)
        // Realm is used to store the downloaded videos details
        Realm.init(fragmentContext)
        // realmResults is kept by the delete-all click handler; RealmResults on a looper thread
        // update live, so the emptiness check at click time sees downloads added or removed since
        // then.
        val realm = Realm.getDefaultInstance()
        val realmResults: RealmResults<ReadingRealm> =
            realm.where(ReadingRealm::class.java).equalTo("userId", userId.toLong())
                .findAll()
        // Delete all downloads FAB
        fabBtn = activity?.findViewById<FloatingActionButton>(R.id.fab)
        // Both buttons are looked up in the activity's layout, not the fragment's, so the host
        // must contain ids fab and fab2, or the next line throws.
        delFab = activity?.findViewById<FloatingActionButton>(R.id.fab2)
        delFab!!.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        //Initialize the FAB and its functionality
        delFab!!.setOnClickListener {
            // With no stored downloads only a snackbar is shown; otherwise a confirmation dialog
            // guards the bulk delete.
            if (realmResults.isEmpty()) {
                val snackbar = Snackbar
                    .make(
                        (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                        "Sorry, No Downloads found!!",
                        Snackbar.LENGTH_LONG
                    )
                snackbar.setAction(
                    resources.getString(R.string.ok)
                ) { snackbar.dismiss() }
                // Anchoring to the main button makes the snackbar appear above it instead of
                // covering it.
                snackbar.setAnchorView(fabBtn)
                snackbar.view.layoutParams.width =
                    ViewGroup.LayoutParams.MATCH_PARENT
                snackbar.show()

            } else {
                val builder = AlertDialog.Builder(fragmentContext)
                val imageView = ImageView(fragmentContext)
                imageView.setImageResource(R.drawable.delete_red)
                builder.setMessage("Are you sure you want to DELETE all the Downloads, Please Confirm?")
                builder.setCancelable(true)
                // On confirm, the user's Realm rows and video files are removed, and then every
                // reading in memory is reset to not downloaded (progress -1) and every section
                // count to 0, so the list redraws without being rebuilt.
                builder.setPositiveButton("Delete All") { dialog, _ ->
                    //Delete all saved downloads from storage
                    this.requireActivity().runOnUiThread {
                        //Realm helper class
                        RealmHelper.deleteAllReadingsUser(realm, userId)
                        deleteDir(activity?.getDir(userId, Context.MODE_PRIVATE))
                        // Updates the existing objects in place, so the adapter sees the change
                        // through the lists it already holds.
                        for (d in listReadings) {
                            d.downloadStatus = false
                            d.progressData = -1
                        }
                        for (d in downloadCountList) {
                            d.downloadCount = 0
                        }
                        adapter.notifyDataSetChanged()
                    }
                    dialog.cancel()
                    val snackbar = Snackbar
                        .make(
                            (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                            "All your downloads are deleted successfully!",
                            Snackbar.LENGTH_LONG
                        )
                    snackbar.setAction(
                        resources.getString(R.string.ok)
                    ) { snackbar.dismiss() }
                    snackbar.setActionTextColor(Color.GREEN)
                    snackbar.setAnchorView(fabBtn)
                    snackbar.view.layoutParams.width =
                        ViewGroup.LayoutParams.MATCH_PARENT
                    snackbar.show()
                }
                builder.setView(imageView)
                builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
                val alert = builder.create()
                alert.show()
                // Dialog buttons exist only after show(), so their colours are set after
                // alert.show().
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
                alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(Color.GRAY)
            }

        }
        bottomBar = activity?.findViewById<BottomAppBar>(R.id.bottomAppBar)
        // Screen size in inches: for example 1080 px wide at 420 xdpi is about 2.57 in, 2340 px
        // high at 420 ydpi is about 5.57 in, so the diagonal is about 6.14 in.
        val dm = DisplayMetrics()
        val windowManager =
            activity?.windowManager
        windowManager!!.defaultDisplay.getMetrics(dm)
        val x: Int = dm.widthPixels

        //display devicedimension in Inches
        val x2 = x / dm.xdpi
        val y2 = dm.heightPixels / dm.ydpi
        val screenInches = sqrt(x2 * x2 + y2 * y2)
        reviewManager = ReviewManagerFactory.create(requireActivity().applicationContext)
        // The review prompt is skipped on devices matched by isKindleFireIgnoreCase.
        if (!isKindleFireIgnoreCase()) {
            // The prompt is shown only once the user has at least 15 stored downloads.
            if (realmResults.size >= 15) {
                showRateApp()
            }
        }
        // Total readings across all sections; for example sections with 4 and 6 readings give the
        // label "Readings(10)".
        var sum = 0
        if (apiData != null) {
            for (r in apiData!!) {
                sum += r.readings.size
            }
        }
        label.text = String.format("Readings(%s)", sum)

        // Must run after the adapter is set, because callApiData and offLineData pass the lists
        // straight to it.
        getDataRealm()
        Log.d("realm", realmResults.size.toString())
        Log.d("user", userId)
        return rootView
    }

    /**
     * Manufacturer and model are compared case-insensitively, but the "KF" prefix test on the
     * model is case-sensitive.
     */
    private fun isKindleFireIgnoreCase(): Boolean {
        return Build.MANUFACTURER.equals(
            "Amazon",
            ignoreCase = true
        ) && (Build.MODEL.equals("Kindle Fire", ignoreCase = true) || Build.MODEL.startsWith("KF"))
    }

    /**
     * The review flow is requested asynchronously; if it completes with an error, a dialog that
     * links to the store is shown instead.
     */
    private fun showRateApp() {
        val request = reviewManager!!.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo?> ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                // reviewInfo is asserted non-null, so a successful task with no result would throw
                // here.
                val flow = reviewManager!!.launchReviewFlow(requireActivity(), reviewInfo!!)
                flow.addOnCompleteListener { }
            } else {
                showRateAppFallbackDialog()
            }
        }
    }

    /**
     * The neutral and negative buttons and the dismiss listener have empty bodies, so they only
     * close the dialog.
     */
    private fun showRateAppFallbackDialog() {
        MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.rate_app_title)
            .setIcon(R.drawable.logo2)
            .setMessage(R.string.rate_app_message)
            .setPositiveButton(
                R.string.rate_btn_pos
            ) { dialog: DialogInterface?, which: Int ->
                val packageName = requireActivity().applicationContext.packageName
                // The store app URI is tried first; if no activity handles it,
                // ActivityNotFoundException switches to the store's web page for the same package
                // name.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            .setNegativeButton(
                R.string.rate_btn_neg
            ) { dialog: DialogInterface?, which: Int -> }
            .setNeutralButton(
                R.string.rate_btn_nut
            ) { dialog: DialogInterface?, which: Int -> }
            .setOnDismissListener { dialog: DialogInterface? -> }.show()
    }
    /**
     * Method gets the saved Realm data and add them to an Arraylist
     * and builds the list from the api data if the network is connected,
     * otherwise calls offLineData to show the saved downloads
     */
    //Initializing Realm helps in saving the downloaded videos details
    private fun getDataRealm() {
        //Realm
        Realm.init(fragmentContext) // context, usually an Activity or Application
        // Each of this user's ReadingRealm rows is copied into a plain Reading and appended to
        // realmData, which both loaders then match against.
        val realm = Realm.getDefaultInstance()
        val realmResults: RealmResults<ReadingRealm> =
            realm.where(ReadingRealm::class.java).equalTo("userId", userId.toLong())
                .findAll()
        var m: Reading
        for (r in realmResults) {
            m = Reading(
                r.duration,
                r.videoSize,
                r.title,
                r.videoId,
                r.readingTitle,
                r.progressData,
                r.downloadStatus,
                r.type,
                r.sectionId,
                r.videoProgress
            )
            realmData.add(m)
        }
        // Offline shows only stored downloads; online shows the full argument data with stored
        // items marked as downloaded.
        if (!isNetworkConnected()) {
            offLineData()
        } else {
            callApiData()
        }
    }

    /**
     * Rebuilds the three shared lists from apiData, marking readings that have a stored download
     * and removing stored downloads that no longer appear in the data.
     */
    private fun callApiData() {
        listReadings.clear()
        typeList.clear()
        downloadCountList.clear()
        // An empty apiData only shows the warning image and text; the adapter is not updated.
        if (apiData!!.size >= 1) {
            imageWarning.visibility = View.INVISIBLE
            warningText.visibility = View.INVISIBLE

            // calling the data from the RealmData which have all the downloads
            var i = 0
            // i is the section index, stored in each Reading as its sectionId, so the first
            // section is 0, the next 1, and so on.
            for (r in apiData!!) {
                r.downloadCount = 0
                for (s in r.readings) {
                    var downloadStatus = false
                    var progressData = -1
                    var m: Reading
                    // A reading counts as downloaded when any stored record has the same videoId;
                    // for example 2 matches in a section of 5 give that section a downloadCount of
                    // 2, with progress 100 on those two readings.
                    for (d in realmData) {
                        if (s.videoId == d.videoId) {
                            progressData = 100
                            r.downloadCount++
                            downloadStatus = true
                        }
                    }
                    // type is set to the section name, and offLineData later matches stored
                    // records against section names through this field.
                    m = Reading(
                        s.duration,
                        s.videoSize,
                        s.title,
                        s.videoId,
                        s.readingTitle,
                        progressData,
                        downloadStatus,
                        r.section,
                        i, //for section id
                        s.videoProgress
                    )
                    listReadings.add(m)
                }
                // The section name is added once per section, after all of its readings, so
                // typeList has one entry per apiData section.
                i++
                typeList.add(r.section)
                // Each Readings entry receives the shared listReadings list, the section name and
                // that section's count.
                downloadCountList.add(Readings(listReadings, r.section, r.downloadCount))
                // The count has already been copied into the Readings entry, so apiData's own
                // counter is set back to zero.
                r.downloadCount = 0
                //In-Order to add all the data from the api into the (listReadings, downloadCountList, typeList)
            }
            adapter.setVideoListAndType(listReadings, typeList, downloadCountList)

            // Stored downloads whose title matches no reading in the new list are removed from
            // disk and from Realm; this check compares titles, while the marking above compares
            // videoIds.
            for (r in realmData) {
                var match: Reading? = null
                for (t in listReadings) {
                    if (t?.title == r?.title) {
                        match = t
                    }
                }
                if (match == null) {
                    // Videos live in the user's private directory, named by videoId plus ".mp4",
                    // and the download, play and delete handlers build the same path.
                    val destFile =
                        File(activity?.getDir(userId, Context.MODE_PRIVATE), r.videoId + ".mp4")
                    destFile.delete()
                    callRealmDeleteItem(r)
                }
            }
        } else {
            imageWarning.visibility = View.VISIBLE
            warningText.visibility = View.VISIBLE
        }
    }

    //In order to delete a particular data from realm which was deleted by user
    private fun callRealmDeleteItem(data: Reading) {
        Realm.init(fragmentContext) // context, usually an Activity or Application

        val realm = Realm.getDefaultInstance()
        RealmHelper.deleteReading(realm, data)
        realm.close()
    }

    //This method is to view the contents offline using Realm
    private fun offLineData() {
        // Rebuilds the list from stored downloads alone, using the section rows saved in
        // ReadingsRealm for grouping.
        listReadings.clear()
        typeList.clear()
        // With no stored downloads the warning is shown and the adapter is left as it was.
        if (realmData.size > 0) {
            imageWarning.visibility = View.INVISIBLE
            warningText.visibility = View.INVISIBLE
            Realm.init(fragmentContext) // context, usually an Activity or Application

            val realm = Realm.getDefaultInstance()
            // These section rows are read without a userId filter, while realmData holds only this
            // user's downloads.
            val realmResults: RealmResults<ReadingsRealm> =
                realm.where(ReadingsRealm::class.java).findAll()
            var match: Reading?
            for (r in realmResults) {
                match = null

                // A section name is added to typeList only when at least one stored download has
                // it as its type.
                for (k in realmData) {
                    if (k.type == r.section) match = k
                }
                val listed = match != null
                if (listed) {
                    typeList.add(r.section)
                }
                var readingDataRealm: Reading
                // i counts this section's stored downloads and becomes its downloadCount.
                var i = 0
                for (l in r.readings) {
                    match = null
                    for (k in realmData) {
                        if (k.videoId == l.videoId) {
                            match = k
                        }
                    }
                    if (match != null) {
                        // Only readings that have a stored record with the same videoId are
                        // listed, always as finished downloads with progress 100.
                        readingDataRealm = Reading(
                            l.duration,
                            l.videoSize,
                            l.title,
                            l.videoId,
                            l.readingTitle, 100,
                            true,
                            r.section,
                            typeList.size - 1
                        )
                        listReadings.add(readingDataRealm)
                        i += 1
                    }
                }
                // Added only for sections listed in typeList, so header indexes (the readings'
                // sectionId) read both lists alike.
                if (listed) downloadCountList.add(Readings(listReadings, r.section, i))


            }
            adapter.setVideoListAndType(listReadings, typeList, downloadCountList)
        } else {
            imageWarning.visibility = View.VISIBLE
            warningText.visibility = View.VISIBLE
        }
    }

    /**
     * Method to check whether the network is connected or not
     *
     * @return returns true if connected
     */
    private fun isNetworkConnected(): Boolean {
        // Requires an attached activity, because casting a null service to ConnectivityManager
        // throws; the result is true when there is an active network that is connected or
        // connecting.
        var cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected =
            cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()!!
                .isConnectedOrConnecting()
        Log.d("connection", "Internet is $isConnected")
        return isConnected
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("user", this.requireArguments().getString("userId").toString())
    }

    //AWS overide methods to encrypt and save the demo videos securely
    @Throws(UnsupportedEncodingException::class, GeneralSecurityException::class)
    override fun onSuccess(
        result: String?,
        readingsData: String,
        position: Int,
        header: Int,
        mEncryptedFile: File
    ) {
        // readingsData is encrypted with a freshly generated AesCbcWithIntegrity key, and the
        // ciphertext's string form is passed on as the url argument of encryptVideo.
        awsUrl = readingsData
        val mKey: AesCbcWithIntegrity.SecretKeys =
            AesCbcWithIntegrity.generateKey()
        // The salt and the password-derived key are generated here; of the two, only the salt is
        // logged.
        val salt: String =
            AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt())
        Log.i("TAG", "Salt: $salt")
        val mPassword: AesCbcWithIntegrity.SecretKeys =
            AesCbcWithIntegrity.generateKeyFromPassword("PASSWORD_PLACEHOLDER", salt)
        val cipherText: AesCbcWithIntegrity.CipherTextIvMac = AesCbcWithIntegrity.encrypt(awsUrl, mKey)
        val cipherKey: String = cipherText.toString()
        // position must be a valid index into listReadings; the reading there is passed to the
        // download task.
        val data: Reading = listReadings[position]
        // The key's string form travels with the ciphertext, so the download task receives both.
        val keys: String = mKey.toString()
        //Calling the below method to download and encrypt
        encryptVideo(cipherKey, position, header, data, mEncryptedFile, keys)
    }

    /**
     * Hides the downloading label and logs; this handler does not change downloadsInProgress or the
     * row's state.
     */
    override fun onFailure(e: Exception?) {
        Log.e("awsError", e.toString())
        downloadingLabel.visibility = View.INVISIBLE
    }

    override fun onCellClickListener(data: Reading) {
        TODO("Not yet implemented")
    }

    override fun onImageDownloadButtonClick(position: Int, header: Int) {
        //When the download button on each reading is clicked
        view!!.findViewById<ImageButton>(R.id.imageDownloadButton).isEnabled = false
        // The button is looked up from the fragment's root view, which returns the first view with
        // that id, not necessarily the tapped row's.
        view!!.findViewById<ImageButton>(R.id.imageDownloadButton).isClickable = false
        if (isNetworkConnected()) {
            downloadingLabel.visibility = View.VISIBLE
            Realm.init(fragmentContext) // context, usually an Activity or Application

            val realm = Realm.getDefaultInstance()
            val realmResults: RealmResults<ReadingRealm> =
                realm.where(ReadingRealm::class.java).equalTo("userId", userId.toLong())
                    .findAll()
            // The user's UserRealm row must exist, or the non-null assertion throws.
            val user: UserRealm =
                realm.where(UserRealm::class.java).equalTo("id", userId.toLong()).findFirst()!!
            // Stored downloads plus those in flight must stay below the user's limit; for example
            // 8 stored and 1 running give 9, which passes a limit of 10, while 9 stored and 1
            // running give 10 and show the limit snackbar.
            val downloads = realmResults.size + downloadsInProgress
            val downloadLimit = user.downloadLimit
            val allowAWS = user.allowAWS
            Log.d("allowAWS", allowAWS.toString())

            //Checks whether the download limit for a user is reached
            if (downloads < downloadLimit) {
                var downloadUrl = ""
                var cipherKey = ""
                //Create a File Object and Call the AWS overide method onSuccess to download and encrypt data
                val videoId = listReadings[position].videoId
                // Destination uses the same per-user directory and videoId naming as the play and
                // delete handlers.
                val destFile = File(activity?.getDir(userId, Context.MODE_PRIVATE), "$videoId.mp4")
                // Runs on Dispatchers.Main under this fragment's job, through coroutineContext.
                launch {
                    downloadVideo(
                        this@ReadingsFragment,
                        allowAWS,
                        cipherKey,
                        downloadUrl,
                        position,
                        header,
                        destFile,
                        videoId,
                        header,
                        user
                    )
                }
            } else {
                spinKit.visibility = View.INVISIBLE
                view!!.findViewById<ImageButton>(R.id.imageDownloadButton).visibility =
                    View.VISIBLE
                val snackbar = Snackbar
                    .make(
                        (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                        resources.getString(R.string.downloadLimit),
                        Snackbar.LENGTH_LONG
                    )
                snackbar.setAction(
                    resources.getString(R.string.ok)
                ) { snackbar.dismiss() }
                snackbar.setAnchorView(fabBtn)
                snackbar.setActionTextColor(
                    Color.GREEN
                )
                snackbar.view.layoutParams.width =
                    ViewGroup.LayoutParams.MATCH_PARENT
                snackbar.show()
            }
        } else {
            spinKit.visibility = View.INVISIBLE
            view!!.findViewById<ImageButton>(R.id.imageDownloadButton).visibility =
                View.VISIBLE;
            val snackbar = Snackbar
                .make(
                    (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                    resources.getString(R.string.downloadInternetAlert),
                    Snackbar.LENGTH_LONG
                )
            snackbar.setAction(
                resources.getString(R.string.ok)
            ) { snackbar.dismiss() }
            snackbar.setActionTextColor(
                Color.GREEN
            )
            snackbar.setAnchorView(fabBtn)
            snackbar.view.layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
            snackbar.show()
        }
    }

    /**
     * @param url               encrypted download URL
     * @param position          position of the recycle view cell
     * @param mEncryptedFile    destination file
     */
    fun encryptVideo(
        url: String?,
        position: Int,
        header: Int,
        data: Reading,
        mEncryptedFile: File,
        keys: String?
    ) {
        // A non-empty file already at the destination is deleted first, so the download always
        // writes a fresh file.
        if (hasFile(mEncryptedFile)) {
            Log.d(this.javaClass.canonicalName, "encrypted file found, will delete that")
            mEncryptedFile.delete()
        }
        try {
            // Caps concurrent downloads at 3; for example with 3 already started the button stays
            // visible and the save-limit snackbar is shown instead.
            if (downloadsInProgress < 3) {
                view!!.findViewById<ImageButton>(R.id.imageDownloadButton).visibility =
                    View.INVISIBLE
                spinKit.visibility = View.VISIBLE
                mIvParameterSpec = KeyIvCreate.IVGenerator(fragmentContext, mEncryptedFile) // for generating IV
                // The task is stored by list position before it starts, so
                // onImageCancelButtonClick and onFailure can cancel it by the same index.
                downloadTask[position] =
                    DownloadAndEncrypt(
                        url!!,
                        mEncryptedFile,
                        mSecretKeySpec,
                        mIvParameterSpec,
                        fragmentContext,
                        position,
                        header,
                        data,
                        this,
                        keys.toString()
                    )
                downloadTask[position]?.execute()
            } else {
                view!!.findViewById<ImageButton>(R.id.imageDownloadButton).visibility =
                    View.VISIBLE
                spinKit.visibility = View.INVISIBLE
                downloadingLabel.visibility = View.INVISIBLE
                val snackbar = Snackbar
                    .make(
                        (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                        resources.getString(R.string.downloadLimitSave),
                        Snackbar.LENGTH_LONG
                    )
                snackbar.setAction(resources.getString(R.string.ok)) {
                    snackbar.dismiss()
                }
                snackbar.setActionTextColor(
                    Color.GREEN
                )
                snackbar.setAnchorView(fabBtn)
                snackbar.view.layoutParams.width =
                    ViewGroup.LayoutParams.MATCH_PARENT
                snackbar.show()
            }
        } catch (ex: Exception) {
            // Any exception while starting the task is only printed; the button and spinner keep
            // the state set before the failure.
            ex.printStackTrace()
        }
    }

    //Resetting the reading's download button after a cancelled or failed download
    private fun downloadButtonBackCloud(position: Int) {
        // A new Reading with progress -1 replaces the entry while downloadStatus is kept, so a
        // cancelled download shows the download button again without changing its downloaded flag.
        this.requireActivity().runOnUiThread {
            val m: Reading = listReadings[position]
            val r = Reading(
                m.duration,
                m.videoSize,
                m.title,
                m.videoId,
                m.readingTitle,
                -1,
                m.downloadStatus,
                m.type,
                m.sectionId,
                m.videoProgress
            )
            listReadings[position] = r
            adapter.notifyDataSetChanged()
        }
        // The label and spinner are hidden on the calling thread, outside the runOnUiThread block.
        downloadingLabel.visibility = View.INVISIBLE
        spinKit.visibility = View.INVISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Method to check whether a file exists or not
     * @param mEncryptedFile    file to check
     * @return boolean    returns true if file found
     */
    private fun hasFile(mEncryptedFile: File): Boolean {
        // An empty file counts as missing, so a zero-byte leftover is treated the same as no file.
        return mEncryptedFile.exists() && mEncryptedFile.length() > 0
    }

    //Method to play video which was saved
    override fun onImagePlayButtonClick(position: Int) {
        // The path is rebuilt from the reading's videoId, so playback works only for files the
        // download handlers wrote.
        val destFile =
            File(activity?.getDir(userId, Context.MODE_PRIVATE), "${listReadings[position].videoId}.mp4")
        val videoId: String = listReadings[position].videoId
        // Only a non-empty file is played; the player activity receives the videoId and userId in
        // the "ID" and "userId" extras.
        if (destFile.exists() && destFile.length() > 0) {
            //in case of download folder
            val intent = Intent(activity, ExoPlayer::class.java)
            intent.putExtra("ID", videoId)
            intent.putExtra("userId", userId)
            startActivity(intent)
        } else {
            val snackbar = Snackbar
                .make(
                    (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                    "Sorry, the video was already deleted from the Downloads, Please re-download to watch again.",
                    Snackbar.LENGTH_LONG
                )
            snackbar.setAction(
                resources.getString(R.string.ok)
            ) { snackbar.dismiss() }
            snackbar.setActionTextColor(
                Color.GREEN
            )
            snackbar.setAnchorView(fabBtn)
            snackbar.view.layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
            snackbar.show()
        }
    }

    /**
     * Deletes one download: removes the file, resets the row to not downloaded, lowers the
     * section's count, then removes the Realm record.
     */
    override fun onImageDeleteButtonClick(position: Int, header: Int) {
        //Delete single item from downloaded list
        val destFile =
            File(activity?.getDir(userId, Context.MODE_PRIVATE), "${listReadings[position].videoId}.mp4")
        // The file is deleted before the list is updated.
        destFile.delete()
        // Called on the main thread, runOnUiThread runs this block at once, so the Realm delete
        // below then receives the reset copy.
        this.requireActivity().runOnUiThread {
            val r = Reading(
                listReadings[position].duration,
                listReadings[position].videoSize,
                listReadings[position].title,
                listReadings[position].videoId,
                listReadings[position].readingTitle,
                -1,
                false,
                listReadings[position].type,
                listReadings[position].sectionId,
                listReadings[position].videoProgress
            )
            listReadings[position] = r
            // Lowers the section's count in place, for example from 3 to 2, and then puts a
            // Readings entry carrying the new count in that section's place.
            var t = downloadCountList[header]
            t.downloadCount = t.downloadCount - 1
            downloadCountList.set(header,
                Readings(
                    listReadings,
                    listReadings[position].type,
                    downloadCountList[header].downloadCount
                )
            )
            adapter.notifyDataSetChanged()
        }
        // Receives whatever object is at position at this point.
        callRealmDeleteItem(listReadings[position])
    }

    override fun onImageCancelButtonClick(position: Int) {
        // Cancels only a task that was stored for this position; the counter is lowered whether or
        // not one was found.
        downloadTask[position]?.cancel()
        downloadsInProgress--
        downloadButtonBackCloud(position)
    }

    /**
     * Puts the section's row at the top with a direct jump, then issues a smooth scroll to the
     * same position.
     */
    override fun sectionCellClickListener(position: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        layoutManager!!.scrollToPositionWithOffset(position, 0)
        recyclerView.smoothScrollToPosition(position)
    }

    /**
     * menuVisibility stays true only when the fragment is also resumed; for example true from
     * setMenuVisibility while paused ends as false.
     */
    private fun didVisibilityChange() {
        val isVisibleToUser = isResumed
        menuVisibility = isVisibleToUser && menuVisibility
    }


    /**
     * The visibility flag is taken from the caller first and then combined with the resumed state.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        menuVisibility = menuVisible
        didVisibilityChange()
    }

    /**
     * Pausing, detaching and destroying the view clear the flag, so downloads finishing in the
     * background raise notifications.
     */
    override fun onPause() {
        super.onPause()
        menuVisibility = false
    }

    override fun onDetach() {
        super.onDetach()
        menuVisibility = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuVisibility = false
    }

    /**
     * Resuming sets the flag back, so later completions show a snackbar instead.
     */
    override fun onResume() {
        super.onResume()
        menuVisibility = true
    }

    //Called when a download completes; saves it to Realm so it can be played without internet
    override fun onSuccess(result: String, position: Int, header: Int) {
        // A finished download hides the progress UI and frees one of the three slots counted by
        // downloadsInProgress.
        spinKit.visibility = View.INVISIBLE
        downloadingLabel.visibility = View.INVISIBLE
        downloadsInProgress--
        if (activity != null) {
            try {
                // The result is shown as a system notification while the fragment is not visible,
                // and as a snackbar while it is.
                if (!menuVisibility) {
                    /**
                     * Create a notification tray after download completion
                     */
                    notificationManager = NotificationManagerCompat.from(fragmentContext)
                    val videoTitle: String = listReadings[position].title
                    // SINGLE_TOP lets tapping the notification reuse the list activity when it is
                    // already on top instead of stacking a new one.
                    val resultIntent = Intent(
                        fragmentContext,
                        VideoList::class.java
                    )
                    resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // FLAG_UPDATE_CURRENT specifies that if a previous
                    // PendingIntent already exists, then the current one
                    // will update it with the latest intent
                    // 0 is the request code, it should be unique id
                    val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                        fragmentContext,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    //Create a channel for Notification
                    mBuilder = createNotificationBuilder("downloader_channel")
                    // Every completion notification uses request code 0 with FLAG_UPDATE_CURRENT,
                    // so they share one pending intent, which the latest completion updates.
                    mBuilder!!.setContentIntent(resultPendingIntent)
                    val contentTitle: String = resources.getString(R.string.contentTitleSuccess)
                    mBuilder!!.setContentTitle(HtmlCompat.fromHtml(videoTitle, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    mBuilder!!.setSmallIcon(R.drawable.logo2)
                    mBuilder!!.setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources, R.mipmap.ic_launcher_new_round
                        )
                    )
                    mBuilder!!.setDefaults(Notification.DEFAULT_ALL)
                    mBuilder!!.setOngoing(false)
                    mBuilder!!.setAutoCancel(true)
                    mBuilder!!.setContentText(contentTitle)
                    mBuilder!!.setTicker("Notification")
                    mBuilder!!.setVibrate(
                        longArrayOf(
                            100, 200, 300, 400, 500, 400, 300, 200, 400
                        )
                    )
                    // Priority and vibration here apply before Android O; from O onward the
                    // channel made in createNotificationBuilder sets importance and vibration.
                    mBuilder!!.priority = Notification.PRIORITY_MAX
                    // The list position is the notification id, so each reading gets its own
                    // notification and a repeat for the same position replaces it.
                    notificationManager?.notify(position, mBuilder!!.build())
                } else {
                    val contentTitle2 =
                        requireActivity().resources.getString(R.string.downloadDone) + HtmlCompat.fromHtml(
                            listReadings[position].title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    val snackbar =
                        Snackbar.make(requireActivity().findViewById(android.R.id.content), contentTitle2, Snackbar.LENGTH_LONG)
                    val snackbarView = snackbar.view
                    val textView =
                        snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
                    textView.maxLines = 3
                    snackbar.setAction(resources.getString(R.string.ok)) { snackbar.dismiss() }
                    snackbar.setActionTextColor(
                        Color.GREEN
                    )
                    snackbar.setAnchorView(fabBtn)
                    snackbar.view.layoutParams.width =
                        ViewGroup.LayoutParams.MATCH_PARENT
                    snackbar.view.layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    snackbar.show()
                }
            } catch (e: Throwable) {
                // Any error while reporting, for example from requireActivity if the fragment
                // detaches midway, is logged, and the list update below still runs.
                Log.d("background lifecycle", e.toString())
            }
        }
        //Mark the reading as downloaded and update the section's download count
        activity?.runOnUiThread {
            // Skipped when the fragment is detached, because of the activity?. call; otherwise the
            // row is replaced with a finished copy at progress 100.
            val m =
                Reading(
                    listReadings[position].duration,
                    listReadings[position].videoSize,
                    listReadings[position].title,
                    listReadings[position].videoId,
                    listReadings[position].readingTitle,
                    100,
                    true,
                    listReadings[position].type,
                    listReadings[position].sectionId,
                    listReadings[position].videoProgress
                )
            listReadings[position] = m
            // Raises the finished section's count in place, for example from 2 to 3, then puts a
            // Readings entry with that count in that section's place.
            var t = downloadCountList[header]
            t.downloadCount = t.downloadCount + 1
            downloadCountList.set(header,
                Readings(
                    listReadings,
                    listReadings[position].type,
                    downloadCountList[header].downloadCount
                )
            )
            adapter.notifyDataSetChanged()
        }
        Realm.init(fragmentContext) // context, usually an Activity or Application
        val realm = Realm.getDefaultInstance()
        // The Realm record is written from listReadings at position as it stands now; when this
        // runs on the main thread, that is the finished copy built above.
        RealmHelper.addReading(realm, listReadings[position], userId)
    }

    /**
     * Builds a notification builder for the given channel id, which must not be null.
     */
    private fun createNotificationBuilder(channel: String?): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder
        // Notification channels exist only from Android O; creating one again with an id that
        // already exists leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appName: CharSequence? = activity?.getString(R.string.app_name)
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(
                channel,
                appName,
                importance
            )
            mChannel.lightColor = Color.BLUE
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            val mNotificationManager =
                requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)
            builder = NotificationCompat.Builder(fragmentContext, channel!!)
        } else {
            // Below O the channel id is passed to NotificationCompat.Builder but no channel is
            // created.
            builder = NotificationCompat.Builder(fragmentContext, channel!!)
        }
        return builder
    }


    /**
     * A failed transfer shows a connection-lost snackbar, cancels the stored task, frees a slot
     * and resets the row's button.
     */
    override fun onFailure(e: Exception?, position: Int) {
        val snackbar = Snackbar
            .make(
                (view?.findViewById<View>(R.id.frame) as FrameLayout?)!!,
                resources.getString(R.string.connection_lost),
                Snackbar.LENGTH_LONG
            )
        snackbar.setAction(
            resources.getString(R.string.ok)
        ) { snackbar.dismiss() }
        snackbar.setActionTextColor(
            Color.GREEN

        )
        snackbar.setAnchorView(fabBtn)
        snackbar.view.layoutParams.width =
            ViewGroup.LayoutParams.MATCH_PARENT
        snackbar.show()
        downloadTask[position]?.cancel()
        downloadsInProgress--
        downloadButtonBackCloud(position)
        downloadingLabel.visibility = View.INVISIBLE
        spinKit.visibility = View.INVISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onProgress(result: Int, position: Int) {
        // Progress is ignored once the fragment has no activity.
        if (activity != null) {
            // Callbacks may arrive off the main thread, so the row and the progress widgets are
            // changed inside runOnUiThread.
            this.requireActivity().runOnUiThread {
                (recyclerView.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
                    true
                // The row is replaced with a copy that carries the new percentage and keeps the
                // other fields.
                val m =
                    Reading(
                        listReadings[position].duration,
                        listReadings[position].videoSize,
                        listReadings[position].title,
                        listReadings[position].videoId,
                        listReadings[position].readingTitle,
                        result,
                        listReadings[position].downloadStatus,
                        listReadings[position].type,
                        listReadings[position].sectionId,
                        listReadings[position].videoProgress
                    )
                listReadings[position].progressData = result
                // The progress bar and text are looked up in the whole activity, so they update
                // the first views with these ids.
                val progressBar = activity?.findViewById<ProgressBar>(R.id.progress_bar)
                val progressText = activity?.findViewById<TextView>(R.id.text_view_progress)
                progressBar?.progress = result
                progressBar?.isIndeterminate = false
                progressText?.text = "$result%"
                listReadings[position] = m
                spinKit.visibility = View.VISIBLE
                downloadingLabel.visibility = View.VISIBLE
                // The whole list rebinds only at 0, 10, 20 … 90 percent; for example 37 updates
                // only the bar and text, while 40 also redraws the rows.
                when (result) {
                    10, 50, 90, 0, 20, 30, 40, 60, 70, 80 -> adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Counts a started download; encryptVideo and onImageDownloadButtonClick both read this
     * counter.
     */
    override fun onStart(result: String) {
        downloadsInProgress++
    }

    // Recursively deletes a directory and its contents, or a single file
    private fun deleteDir(dir: File?): Boolean {
        // A directory is emptied depth-first before it is deleted, and the first child that cannot
        // be deleted stops the walk with false.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            // dir.list() is asserted non-null, so an unreadable directory throws here.
            for (i in children!!.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else if (dir != null && dir.isFile) {
            return dir.delete()
        } else {
            // A null path, or one that is neither a file nor a directory, returns false.
            return false
        }
    }

    // Coroutines launched from this fragment run on the main thread
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}
