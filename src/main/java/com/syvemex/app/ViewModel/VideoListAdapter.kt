/*
 * Feeds a RecyclerView with a two-level list: one header row per entry of typeList, followed, when
 * that header is expanded, by one row for each Reading whose type equals that entry.
 * setVideoListAndType stores the data and resets the expand state. getItemCount then rebuilds
 * viewTypes, the map from adapter position to row kind and to an index into typeList or
 * readingList, and getItemViewType and the bind methods read that map. onHeaderClick flips a
 * per-type flag in headerExpandTracker and reports the inserted or removed rows, while taps on
 * video row buttons go to the CellClickListener.
 */
package com.syvemex.app.ViewModel

import android.app.AlertDialog
import android.graphics.Color
import android.text.Html
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.Model.CellClickListener
import com.syvemex.app.Model.OnEventListenerDownload
import com.syvemex.app.Model.Reading
import com.syvemex.app.Model.Readings
import com.syvemex.app.Model.ViewType
import com.syvemex.app.R
import java.util.concurrent.TimeUnit

/**
 * Acts as the header callback as well as the adapter, so every SectionHeaderViewHolder it creates
 * is given this instance.
 */
class VideoListAdapter(private val cellClickListener: CellClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),

    SectionHeaderViewHolder.HeaderViewHolderCallback {


    /**
     * The row kinds that getItemCount stores in each ViewType.
     */
    companion object {
        private const val HEADER_TYPE = 2
        private const val VIDEO_TYPE = 1
    }

    private var mCallBack: OnEventListenerDownload? = null
    /**
     * Keyed by type index: 1 means expanded, 0 or an absent key means collapsed. It is recreated
     * in setVideoListAndType, so every section starts collapsed.
     */
    private var headerExpandTracker: SparseIntArray? = null

    // Variable declarations
    private var typeList: ArrayList<String>? = null
    /**
     * Video rows index this list directly, so each type's readings must sit together in the same
     * order as typeList.
     */
    private var readingList: ArrayList<Reading>? = null
    /**
     * Needs an entry at every type index, because header binding reads it by that index.
     */
    var downloadCountList: ArrayList<Readings>? = null
    /**
     * Type index of the most recently clicked header.
     */
    private var sDataIndex = 0
    /**
     * Adapter position to ViewType: dataIndex is a typeList index for headers and a readingList
     * index for videos. It is created in setVideoListAndType and refilled on every getItemCount
     * call.
     */
    private var viewTypes: SparseArray<ViewType>? = null
    /**
     * Holds the type index of the header bound last, not necessarily one that is on screen.
     */
    var sectionIndex = 0

    // Inflates the item layouts and creates the respective ViewHolder objects
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =

    //Check for the view type
        when (viewType) {

            //Video cell inflation
            VIDEO_TYPE ->
                VideoViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_group, parent, false)
                )


            //Content section Inflation
            HEADER_TYPE -> {
                // Passing this adapter lets the holder reach onHeaderClick and isExpanded.
                SectionHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.list_section, parent,
                            false
                        ),
                    callback = this
                )
            }
            //Inflation for other view
            else -> VideoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_group, parent, false)
            )
        }

    /*  OnBindViewHolder:
          1- Takes the entry from the viewTypes array
          2- Calls the binding function corresponding to the view type
      ***/

    //Get itemView type and the entry from the viewTypes array
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolderType = getItemViewType(position)
        // Relies on the map built by the latest getItemCount call, so setVideoListAndType must
        // have run first.
        val type: ViewType = viewTypes!![position]

        //Video entries use the video binding function, all others the header binding function
        if (viewHolderType == VIDEO_TYPE)
            bindVideoViewHolder(holder, type)
        else
            bindHeaderViewHolder(holder, position, type)
    }

    //Performs binding on section view holder
    private fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: ViewType) {

        // For a header, dataIndex is the position of its type in typeList.
        val datatypeIndex = viewType.dataIndex
        sectionIndex = datatypeIndex
        val items = typeList!!

        val html = items[datatypeIndex]

        // Flag 0 parses the type string as HTML, and toString keeps only the plain text.
        val title = Html.fromHtml(html,0).toString()

        //Bind data to the content section View
        (holder as SectionHeaderViewHolder).sectionTitle.text = title
        //DOWNLOAD COUNT ON DOWNLOAD ICON

        val bubbleCount = downloadCountList!![datatypeIndex].downloadCount
        // Set here and again below, so a count of 0 still writes "0" before the views are hidden.
        holder.textViewDownloadCount.text = bubbleCount.toString()

        //2- Directional drawable
        if (isExpanded(position))
            holder.sectionTitle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                holder.arrowExpanded,
                null
            )
        else
            holder.sectionTitle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                holder.arrowCollapsed,
                null
            )

        //DOWNLOAD COUNT ON DOWNLOAD ICON
        holder.imageDownloadCount.visibility = View.VISIBLE
        holder.textViewDownloadCount.visibility = View.VISIBLE
        // bubbleCount is this same value, so the range test passes whenever the count is 1 or
        // more.
        if (downloadCountList!![datatypeIndex].downloadCount in 1..bubbleCount) {
            holder.imageDownloadCount.visibility = View.VISIBLE
            holder.textViewDownloadCount.visibility = View.VISIBLE
            holder.sectionTitle.visibility = View.VISIBLE
            // Each pass overwrites the text, so the bubble ends up showing bubbleCount.
            for (i in 1..bubbleCount)
            holder.textViewDownloadCount.text = i.toString()
        }
//HIDING THE DOWNLOAD COUNT IF IT IS ZERO
       else if (downloadCountList!![datatypeIndex].downloadCount == 0)
        {
            // A count of exactly 0 hides the icon and number. A negative count keeps them visible
            // from the lines above.
            holder.imageDownloadCount.visibility = View.INVISIBLE
            holder.textViewDownloadCount.visibility = View.INVISIBLE

        }


    }

    //Performs binding on video view holder
    private fun bindVideoViewHolder(holder: RecyclerView.ViewHolder, viewType: ViewType) {

        //Get child Id and type from the View type
        val childIndex = viewType.dataIndex
        val readingListType = viewType.type


        //Get the reading title of that child from readingList
        val primaryTitle = Html.fromHtml(readingList!![childIndex].readingTitle,0).toString()
        //----------------------------BIND DATA TO THE VIEW -----------------------------------------------------

        //4.1- BINDING THE READING TITLE TO THE VIEW
        val item = readingList!!
        // Two titles are shown: readingTitle as the primary line and title as the secondary line,
        // both stripped of HTML.
        val videoTitle = Html.fromHtml(item[childIndex].title, 0).toString()
        (holder as VideoViewHolder).textViewReadingTitle.text = primaryTitle

        //4.2- BINDING THE VIDEO TITLE TO THE VIEW
        holder.textViewTitle.text = videoTitle

        //4.3- BINDING THE VIDEO SIZE TO THE VIEW
        holder.textViewVideoSize.text = readingList!![childIndex].videoSize

        //4.4- BINDING THE DURATION TO THE VIEW
        //Duration in seconds is formatted as hh:mm:ss
        val duration = String.format(
            "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(
                readingList!![childIndex].duration.toLong()
            ),
            TimeUnit.SECONDS.toMinutes(
                readingList!![childIndex].duration.toLong()
            ) -
                    TimeUnit.HOURS.toMinutes(
                        TimeUnit.SECONDS.toHours(
                            readingList!![childIndex].duration.toLong()
                        )
                    ),
            TimeUnit.SECONDS.toSeconds(
                readingList!![childIndex].duration.toLong()
            ) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.SECONDS.toMinutes(
                            readingList!![childIndex].duration.toLong()
                        )
                    )
        )
        // The format gets whole hours, leftover minutes and leftover seconds. For example, 3725 s
        // gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so "01:02:05". Hours above 99 print
        // with more digits.
        holder.textViewVideoDuration.text = duration

        //5.1- DOWNLOAD BUTTON CLICK LISTENER
        holder.imageDownloadButton.setOnClickListener {

            (holder as VideoViewHolder).imageDownloadButton.visibility = View.INVISIBLE
            // childIndex is captured when the row is bound, so the listener receives the
            // readingList index the row showed at that time. The download button is hidden before
            // the listener runs.
            cellClickListener.onImageDownloadButtonClick(childIndex,
                readingList!![childIndex].sectionId)


        }

        //5.2- CANCEL BUTTON CLICK LISTENER
        holder.imageCancelButton.setOnClickListener {
            (holder as VideoViewHolder).imageCancelButton.isEnabled = true
            // Returns the row to its not-downloaded look locally, then tells the listener which
            // reading was cancelled.
            holder.imageCancelButton.visibility = View.INVISIBLE
            holder.progressBar.visibility = View.INVISIBLE
            holder.textViewProgress.visibility = View.INVISIBLE
            holder.imageDownloadButton.visibility = View.VISIBLE
            cellClickListener.onImageCancelButtonClick(childIndex)


        }

        //5.3- DELETE BUTTON CLICK LISTENER -- ASKS FOR CONFIRMATION BEFORE DELETING
        holder.imageDeleteButton.setOnClickListener {

            // The dialog is built from the row's own context each time the delete button is
            // tapped.
            val builder = AlertDialog.Builder(holder.itemView.context)
            val icon = ImageView(holder.itemView.context)
            icon.setImageResource(R.drawable.delete_red)
            builder.setMessage("Are you sure you want to delete the video, Please Confirm?")

            // Tapping outside or pressing back dismisses the dialog without deleting.
            builder.setCancelable(true)
            // Only this button passes the delete on to the listener, with the reading's index and
            // sectionId.
            builder.setPositiveButton(
                "Delete"
            ) { dialog, id ->
                dialog.cancel()
                cellClickListener.onImageDeleteButtonClick(
                    childIndex,
                    readingList!![childIndex].sectionId
                )


            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog, id -> dialog.cancel() }
            // getButton returns the dialog's buttons only once it has been shown, so show() must
            // come before the colouring below.
            val alert = builder.create()
            alert.show()
            val positiveButton: Button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.RED)
            val negativeButton: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setTextColor(Color.GRAY)


        }


        // PLAY BUTTON CLICK LISTENER
        holder.imagePlayButton.setOnClickListener {

            // Play passes only the readingList index, with no sectionId.
            cellClickListener.onImagePlayButtonClick(childIndex)


        }


        //6- PROGRESS BAR
        /*
        Get the progress data from the data model; if the progress value is
        between 0 and 99 then show progress bar, cancel button and percentage text and hide the Play button and delete button
         */
        val progressValue = readingList!![childIndex].progressData
        // Values from 0 to 99 mean a download is in progress: only the progress bar, percentage
        // and cancel button stay visible.
        if (progressValue in 0..99) {
            holder.imageDownloadButton.visibility = View.INVISIBLE
            holder.progressBar.visibility = View.VISIBLE
            holder.textViewProgress.visibility = View.VISIBLE
            holder.imageCancelButton.visibility = View.VISIBLE
            holder.imagePlayButton.visibility = View.INVISIBLE //DISABLED
            holder.imageDeleteButton.visibility = View.INVISIBLE //DISABLED

            // Set the progress to the view


            if (progressValue >= 0) {
                // Each pass overwrites the last, so the bar and text end at progressValue. For
                // example, 42 leaves progress 42 and "42%".
                for (i in 0..progressValue) {
                    holder.progressBar.progress = i
                    val progressStr = i.toString() + "%"
                    holder.textViewProgress.text = progressStr
                }
            }

        } else if (progressValue == 100) {


            // At 100 the download controls are hidden, and play and delete are left to the
            // downloadStatus block below.
            holder.progressBar.visibility = View.INVISIBLE
            holder.imageDownloadButton.visibility = View.INVISIBLE
            holder.textViewProgress.visibility = View.INVISIBLE
            holder.imageCancelButton.visibility = View.INVISIBLE


        } else if ((progressValue == -1)) {
            // A value of -1 means not downloaded, so only the download button is shown. Any other
            // value leaves the recycled row's visibilities unchanged.
            holder.progressBar.visibility = View.INVISIBLE
            holder.imageDownloadButton.visibility = View.VISIBLE
            holder.textViewProgress.visibility = View.INVISIBLE
            holder.imageCancelButton.visibility = View.INVISIBLE
            holder.imagePlayButton.visibility = View.INVISIBLE
            holder.imageDeleteButton.visibility = View.INVISIBLE
        }


        //6.1- DOWNLOADED: ONLY PLAY AND DELETE BUTTONS ARE SHOWN
        val downloadStatus = readingList!![childIndex].downloadStatus
        // Runs after the progress branches, so a downloaded reading always ends with only play and
        // delete visible, whatever its progressData.
        if (downloadStatus) {
            holder.progressBar.visibility = View.INVISIBLE
            holder.textViewProgress.visibility = View.INVISIBLE
            holder.imageDownloadButton.visibility = View.INVISIBLE
            holder.imageCancelButton.visibility = View.INVISIBLE
            holder.imagePlayButton.visibility = View.VISIBLE
            holder.imageDeleteButton.visibility = View.VISIBLE
        }
    }


    // Rebuilds the position -> view type map; children are only added for expanded sections
    override fun getItemCount(): Int {

        // Returning 0 until both lists are set keeps RecyclerView from binding, and binding needs
        // viewTypes.
        if (typeList == null || readingList == null) {
            return 0
        }

        var contentSectionValue = 0
        var videoCountValue = 0
        // RecyclerView calls this often, and each call rebuilds the map and scans readingList once
        // per type.
        viewTypes!!.clear()


        val typeListVal = typeList!!.size
        for (i in 0 until typeListVal) {
            // Every type gets a header row, whether or not it has readings.
            viewTypes!!.put(contentSectionValue, ViewType(i, HEADER_TYPE))
            contentSectionValue++
            val readingType =typeList!![i]



            val listCount = getChildCount(readingType)

            // SparseIntArray.get returns 0 for a missing key, so a type that was never clicked
            // counts as collapsed.
            if (headerExpandTracker!![i] != 0) {

                for (j in 0 until listCount) {
                    // dataIndex equals the rows placed so far minus the i + 1 headers, plus the
                    // readings skipped in collapsed sections. For example, with A holding 2
                    // readings and collapsed and B holding 3 and expanded, B's rows at positions 2
                    // to 4 get indices 2 to 4.
                    viewTypes!!.put(
                        contentSectionValue, ViewType(
                            contentSectionValue - (i + 1) + videoCountValue, VIDEO_TYPE
                        )
                    )
                    contentSectionValue++
                }
            } else {
                // Skipped readings are still counted, so later sections point past them in
                // readingList.
                videoCountValue += listCount
            }
        }
        // Total rows: one per type plus the readings of expanded types.
        return contentSectionValue
    }

    // Determines the view type code of section based
    // on adapter position
    override fun getItemViewType(position: Int): Int =
        when (viewTypes!![position].type) {
            // Any code other than HEADER_TYPE is treated as a video row.
            HEADER_TYPE -> HEADER_TYPE
            else -> VIDEO_TYPE
        }

    // Counts the readings of the given type
    private fun getChildCount(type: String): Int {
        // Returns 0 when readingList is null or no reading has a matching type.
        var count = 0
        if (readingList != null) {


            for (reading in readingList!!) {
                // Type strings are compared by equality, so they must match exactly.
                if (reading.type == type) {
                    count++
                }
            }
        }
        return count
    }

    // Sets video list and type list to the adapter
    fun setVideoListAndType(
        videoLists: ArrayList<Reading>?,
        typeLists: ArrayList<String>?,
        downloadList: ArrayList<Readings>?
    ) {
        // If either list is null, nothing changes, including downloadList, and no refresh is sent.
        if ((videoLists == null) || (typeLists == null)) {
            return
        }
        this.readingList = videoLists
        this.typeList = typeLists
        this.downloadCountList = downloadList

        // The capacity is the most rows possible, with every header and every video shown.
        viewTypes = SparseArray(videoLists.size + typeLists.size)
        // A fresh tracker drops any earlier expand state, so all sections show collapsed after new
        // data.
        headerExpandTracker = SparseIntArray(typeLists.size)

        // Every position may change, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    // CallBack method from SectionHeaderViewHolder.Call back
    override fun onHeaderClick(position: Int) {

        // The listener gets the adapter position before the section is toggled.
        cellClickListener.sectionCellClickListener(position)


        this.sDataIndex = viewTypes!![position].dataIndex
        val items = typeList!![sDataIndex]
        val listCount = getChildCount(items)

        // The flag is changed before notifying, so the next getItemCount rebuild has listCount
        // more or fewer rows, matching the range reported.
        if (headerExpandTracker!![sDataIndex] == 0) {
            headerExpandTracker!!.put(sDataIndex, 1)
            // A header at position 1 whose type has 3 readings inserts rows 2 to 4.
            notifyItemRangeInserted(position + 1, listCount)
        } else {
            headerExpandTracker!!.put(sDataIndex, 0)
            notifyItemRangeRemoved(position + 1, listCount)
        }
    }

    // Collapses all expanded types except the one at the given position
    private fun collapsedHeadProgram(position: Int) {
        // Hides every other expanded section. Each key's stored flag is read as it goes.
        var savedPosition = 0
        var savedExpandState = 0

        for (i in 0 until headerExpandTracker!!.size()) {

            savedPosition = headerExpandTracker!!.keyAt(i)
            savedExpandState = headerExpandTracker!!.get(savedPosition)

            // Putting an existing key only changes its value, so the array's size and key order
            // stay the same during the loop.
            if (savedPosition != position && savedExpandState == 1) {

                val items = typeList!![savedPosition]
                val listCount = getChildCount(items)

                headerExpandTracker!!.put(savedPosition, 0)
                // The type index is used directly as the header's adapter position.
                notifyItemRangeRemoved(savedPosition + 1, listCount)
                notifyItemChanged(savedPosition)
            }
        }
    }

    // isExpanded used for updating drawables
    override fun isExpanded(position: Int): Boolean {
        // Turns the adapter position into a type index, then checks that type's flag. It is used
        // for the header arrow direction.
        val dataIndex = viewTypes!![position].dataIndex
        return headerExpandTracker!![dataIndex] == 1
    }
}
