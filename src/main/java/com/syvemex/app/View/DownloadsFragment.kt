/*
 * Shows the signed-in user's downloaded videos, grouped by section, in a RecyclerView fed by
 * VideoListAdapter. When the view is created it reads the ReadingRealm rows for the userId
 * argument into realmData. offLineData then matches those rows against the ReadingsRealm sections
 * to build three things for the adapter: the flat listReadings, the section typeList and a count
 * of downloads per section. The fragment is the adapter's CellClickListener. Play opens ExoPlayer
 * when the video file exists, and delete removes the file, marks the row and deletes its Realm
 * record. Pull-to-refresh clears the lists and rebuilds them from Realm.
 */
package com.syvemex.app.View

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.syvemex.app.Data.RealmHelper
import com.syvemex.app.Model.CellClickListener
import com.syvemex.app.Model.Reading
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.Model.Readings
import com.syvemex.app.Model.ReadingsRealm
import com.syvemex.app.R
import com.syvemex.app.ViewModel.VideoListAdapter

import io.realm.Realm

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@Suppress("DEPRECATION")
class DownloadsFragment : Fragment(), CoroutineScope, CellClickListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var job: Job
    /**
     * Joins the job created in onCreateView with the Main dispatcher, so coroutines in this scope
     * run on the main thread; job is lateinit and must be set before this getter is read.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    private lateinit var warningText: TextView
    private var label: TextView? = null
    private lateinit var imageWarning: ImageView
    private var progressOverlay: View? = null
    private var spinner: Spinner? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var bottomBar: BottomAppBar? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var tool: Toolbar? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: VideoListAdapter
    private var userId: String = ""
    /**
     * Flat list handed to the adapter; the positions passed to the click callbacks index straight
     * into it, so its order must match the adapter's rows.
     */
    private val listReadings: ArrayList<Reading> = ArrayList()
    /**
     * This user's downloads copied from ReadingRealm, used only as a lookup by type and videoId;
     * getDataRealm appends to it, so callers clear it before reloading.
     */
    private val realmData: ArrayList<Reading> = ArrayList()
    private val typeList: ArrayList<String> = ArrayList()
    /**
     * One entry per typeList section, in ReadingsRealm order, indexed by the header argument of
     * the delete callback.
     */
    private val downloadCountList = ArrayList<Readings>()
    private var fabBtn: FloatingActionButton? = null
    private var delFab: FloatingActionButton? = null
    private var imagePdf: ImageView? = null
    private var prefs: SharedPreferences? = null
    private val masterKeyAlias: String = "MASTER_KEY_ALIAS_PLACEHOLDER"
    private lateinit var fragmentContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_downloads, container, false)
        // Throws if the fragment is inflated without a parent container.
        fragmentContext = container!!.context

        // requireArguments throws when no arguments were set, and a missing "userId" becomes the
        // text "null", which later makes userId.toLong() throw; the argument must be a numeric
        // string.
        userId = requireArguments().getString("userId").toString()

        imagePdf = view.findViewById(R.id.imagePdf)
        imagePdf?.setVisibility(View.VISIBLE)
        label = view.findViewById(R.id.download_label)

        prefs = activity?.getSharedPreferences(
            "com.example.prefs",
            Context.MODE_PRIVATE
        )
        job = Job()
        imageWarning = view.findViewById(R.id.imageWarning)
        progressOverlay = view.findViewById(R.id.progress_overlay)
        progressOverlay?.setVisibility(View.INVISIBLE)
        warningText = view.findViewById(R.id.warningText)
        recyclerView = view.findViewById(R.id.recyclerView)
        swipeLayout = view.findViewById(R.id.swipe_layout)
        swipeLayout?.setOnRefreshListener(this)

        // The refresh gesture triggers after a 50 pixel pull.
        swipeLayout?.setDistanceToTriggerSync(50)
        recyclerView.setLayoutManager(LinearLayoutManager(fragmentContext))
        adapter = VideoListAdapter(this)
        recyclerView.setAdapter(adapter)

        fabBtn = activity?.findViewById(R.id.fab)
        bottomBar = activity?.findViewById(R.id.bottomAppBar)

        var display: DisplayMetrics = DisplayMetrics()

        //---------Check Realm data exists or not------------
        Realm.init(fragmentContext)
        // Realm.init must run before getDefaultInstance; every method here that touches Realm
        // repeats both calls.
        val realm = Realm.getDefaultInstance()
        val result = realm.where(ReadingRealm::class.java)
            .equalTo("userId", userId.toLong())
            .findAll()

        // With no downloads for this user, the header label is hidden, the lists and adapter are
        // emptied and the warning image and text are shown.
        if (result.size == 0) {
            label?.visibility = View.GONE
            typeList.clear()
            listReadings.clear()
            realmData.clear()
            adapter.notifyDataSetChanged()
            imageWarning.visibility = View.VISIBLE
            warningText.visibility = View.VISIBLE
        } else {
            label?.visibility = View.VISIBLE
            // For example, three stored rows give the label "Downloads(3)".
            label?.text = "Downloads(" + result.size + ")"
            Log.d("realm", result.size.toString())
        }
        realm.close()

        delFab = activity?.findViewById(R.id.fab2)
        // The shared delete button is greyed with a MULTIPLY filter and made unclickable while
        // this screen is shown.
        delFab!!.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        delFab!!.isClickable = false


        var wm: WindowManager? = null
        activity?.let {
            wm = it.windowManager
        }
        // Throws if the fragment is not attached to an activity.
        wm!!.defaultDisplay.getMetrics(display)
        // Physical size in inches is pixels divided by dots per inch, e.g. 1920 / 480 = 4.0.
        val height: Float = display.heightPixels / display.ydpi
        val width: Float = display.widthPixels / display.xdpi

        // Diagonal by Pythagoras, e.g. a height of 4.0 and a width of 3.0 give 5.0.
        val diagonalInches: Double =
            Math.sqrt(height.toDouble() * height.toDouble() + width.toDouble() * width.toDouble())

        // Fills realmData and then, through offLineData, gives the adapter its lists.
        getDataRealm()

        return view
    }

    /**
     * Copies every ReadingRealm row for userId into a plain Reading with all ten fields and
     * appends it to realmData, then rebuilds the display lists.
     */
    private fun getDataRealm() {
        Realm.init(fragmentContext)
        val realm = Realm.getDefaultInstance()
        val result = realm.where(ReadingRealm::class.java)
            .equalTo("userId", userId.toLong())
            .findAll()

        for (value in result) {
            val readings = Reading(
                value.duration,
                value.videoSize,
                value.title,
                value.videoId,
                value.readingTitle,
                value.progressData,
                value.downloadStatus, value.type, value.sectionId, value.videoProgress
            )
            realmData.add(readings)
        }
        realm.close()

        offLineData()

    }

    /**
     * Rebuilds listReadings and typeList from realmData. If realmData is empty, only the warning
     * is shown and the adapter is not updated.
     */
    private fun offLineData() {
        listReadings.clear()
        typeList.clear()
        downloadCountList.clear()
        val size = realmData.size
        if (size > 0) { //Checking list is empty or not
            imageWarning.visibility = View.INVISIBLE
            warningText.visibility = View.INVISIBLE
            //Getting and Comparing data from ReadingsRealm class
            Realm.init(fragmentContext)
            val realm = Realm.getDefaultInstance()
            val result = realm.where(ReadingsRealm::class.java)
                .findAll()

            for (value in result) {
                // A section enters typeList only if at least one download has that type, so
                // headers appear only for sections with downloads; a section stored twice in
                // ReadingsRealm would be added twice.
                val search = realmData.find { it.type == value.section }
                if (search != null) {
                    typeList.add(value.section)
                }
                var count = 0
                // Each reading in the section whose videoId is in realmData is appended with
                // progress 100 and download status true. For example, a section of five readings
                // with two downloaded adds two rows and leaves count at 2.
                for (data in value.readings) {
                    val search = realmData.find { it.videoId == data.videoId }
                    if (search != null) {
                        val reading = Reading(
                            data.duration,
                            data.videoSize, data.title,
                            data.videoId, data.readingTitle, 100, true, value.section, typeList.size - 1
                        )
                        listReadings.add(reading)
                        count++
                    }
                }
                // Only sections in typeList get an entry, so header indexes read both lists
                // alike; each entry refers to the same listReadings object.
                if (search != null) downloadCountList.add(Readings(listReadings, value.section, count))
            }
            realm.close()
            adapter.setVideoListAndType(listReadings, typeList, downloadCountList)
        } else {
            imageWarning.visibility = View.VISIBLE
            warningText.visibility = View.VISIBLE
        }

    }

    private fun downloadButtonBackCloud(position: Int) {
        requireActivity().runOnUiThread(Runnable {
            val reading = Reading(
                listReadings[position].duration, listReadings[position].videoSize,
                listReadings[position].title,
                listReadings[position].videoId, listReadings[position].readingTitle, -1,
                listReadings[position].downloadStatus, listReadings[position].type, listReadings[position].sectionId, listReadings[position].videoProgress
            )
            listReadings[position] = reading
            Log.d("CANCEL", "THIRD Cancel")
            adapter.notifyDataSetChanged()
        })
    }

    override fun onCellClickListener(data: Reading) {
        TODO("Not yet implemented")
    }

    /**
     * Downloads are not started from this screen; the click only shows a snackbar pointing to the
     * Readings section, and view!! throws if the view is gone.
     */
    override fun onImageDownloadButtonClick(position: Int, header: Int) {
        val snack =
            Snackbar.make(view!!.findViewById<LinearLayout>(R.id.frame_downloads), "Please download from the Readings Section", Snackbar.LENGTH_LONG)
        snack.setAction(resources.getString(R.string.ok), View.OnClickListener {
            snack.dismiss()
        })
        snack.setActionTextColor(Color.GREEN)
        // Anchoring to the main FAB places the snackbar above it instead of under it.
        snack.anchorView = fabBtn
        val snackbarView = snack.view
        snackbarView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        snack.show()
    }

    override fun onImagePlayButtonClick(position: Int) {
        // Videos are stored as <videoId>.mp4 in the app's private directory named after userId.
        val dir: File? = activity?.getDir(userId, Context.MODE_PRIVATE)
        val videoId = listReadings[position].videoId
        val file = File(dir, "$videoId.mp4")

        // A zero-length file counts as missing, so a partly written file is not played.
        if (file.exists() && file.length() > 0) {  //check if video exists in the file or not

            // The player receives the video ID and the userId, so it can find the same file.
            val intent = Intent(activity, ExoPlayer::class.java)
            intent.putExtra("ID", videoId)
            intent.putExtra("userId", userId)
            startActivity(intent)
        } else {
            //Display a alert saying video not present
            val snack =
                Snackbar.make(
                    view!!.findViewById<LinearLayout>(R.id.frame_downloads),
                    "Sorry, the video had already been deleted from the Downloads, Please re-download from Readings",
                    Snackbar.LENGTH_LONG
                )
            snack.setAction(resources.getString(R.string.ok), View.OnClickListener {
                snack.dismiss()
            })
            snack.setActionTextColor(Color.GREEN)
            snack.anchorView = fabBtn
            val snackbarView = snack.view
            snackbarView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            snack.show()
        }
    }

    override fun onImageDeleteButtonClick(position: Int, header: Int) {
        // Removes the local file, turns the row back into a not-downloaded entry, lowers its
        // section's count and deletes the Realm record.
        val dir: File? = activity?.getDir(userId, Context.MODE_PRIVATE)
        val videoId = listReadings[position].videoId
        val file = File(dir, "$videoId.mp4")

        // The Boolean result of delete is ignored, so a file that is already missing does not stop
        // the rest.
        file.delete()

        requireActivity().runOnUiThread {
            // A copy of the row with progress -1 and download status false replaces it, so the
            // adapter draws it as not downloaded.
            val reading = Reading(
                listReadings[position].duration, listReadings[position].videoSize,
                listReadings[position].title, listReadings[position].videoId,
                listReadings[position].readingTitle, -1, false,
                listReadings[position].type,
                listReadings[position].sectionId, listReadings[position].videoProgress
            )
            listReadings[position] = reading

            val readings = downloadCountList[header]
            // Changes the count of that section's entry in place, e.g. 2 becomes 1; a Readings
            // with the new count then takes that entry's place.
            readings.downloadCount -= 1
            downloadCountList[header] = Readings(listReadings, listReadings[position].type, downloadCountList[header].downloadCount)
            adapter.notifyDataSetChanged()
        }

        // When this is called on the main thread, runOnUiThread runs the block at once, so the row
        // passed here is the replaced copy, which keeps the same videoId.
        callRealmDeleteItem(listReadings[position])
    }

    private fun callRealmDeleteItem(data: Reading) {


        Realm.init(fragmentContext)
        val realm = Realm.getDefaultInstance()
        // RealmHelper decides which stored record matches the given Reading.
        RealmHelper.deleteReading(realm,
            data
        )
        realm.close()
        adapter.notifyDataSetChanged()
    }

    override fun onImageCancelButtonClick(position: Int) {
        TODO("Not yet implemented")
    }

    override fun sectionCellClickListener(position: Int) {
        // scrollToPositionWithOffset puts the section's row at the top, and the smooth scroll that
        // follows animates to the same position.
        val layoutManager: LinearLayoutManager = (recyclerView.layoutManager as LinearLayoutManager?)!!
        layoutManager.scrollToPositionWithOffset(position, 0)
        recyclerView.smoothScrollToPosition(position)
    }

    override fun onRefresh() {
        // Waits 1000 ms, then shows the spinner and reloads; loadRecyclerViewData hides the
        // spinner when it finishes.
        swipeLayout?.postDelayed(
            {
                //Pull to refresh listener
                swipeLayout?.setRefreshing(true)
                loadRecyclerViewData()
            }, 1000
        )
    }

    /**
     * Queries the user's downloads again and either rebuilds the list or switches to the empty
     * state, updating the label and warning to match.
     */
    private fun loadRecyclerViewData() {
        Realm.init(fragmentContext)
        val realm = Realm.getDefaultInstance()
        val result = realm.where(ReadingRealm::class.java)
            .equalTo("userId", userId.toLong())
            .findAll()

        if (result.size != 0) {

            // All three lists are cleared first because getDataRealm and offLineData append to
            // them.
            typeList.clear()
            listReadings.clear()
            realmData.clear()

            getDataRealm()
            adapter.notifyDataSetChanged()
            label!!.visibility = View.VISIBLE
            label!!.text = "Downloads(" + result.size + ")"
            imageWarning.visibility = View.INVISIBLE
            warningText.visibility = View.INVISIBLE

        } else {
            typeList.clear()
            listReadings.clear()
            realmData.clear()

            adapter.notifyDataSetChanged()
            // Sets the same adapter on the RecyclerView again after it has been emptied.
            recyclerView.adapter = adapter
            label!!.visibility = View.GONE
            imageWarning.visibility = View.VISIBLE
            warningText.visibility = View.VISIBLE
        }
        // Always hides the spinner, whichever branch ran.
        swipeLayout?.setRefreshing(false)
        realm.close()

    }

}
