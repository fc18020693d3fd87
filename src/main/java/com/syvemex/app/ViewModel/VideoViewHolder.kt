/*
 * Holds references to one list row's title, size, duration, progress and action-button views,
 * looked up once when the holder is built, so an adapter can rebind the row without searching its
 * layout again.
 */
package com.syvemex.app.ViewModel

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvemex.app.R

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs at construction, and an id missing from the row layout makes the cast
     * throw, since null cannot be cast to a non-null view type.
     */
    var textViewReadingTitle: TextView = itemView.findViewById<View>(R.id.textViewReadingTitle) as TextView
    var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val textViewVideoSize = itemView.findViewById<View>(R.id.textViewVideoSize) as TextView
    val textViewVideoDuration = itemView.findViewById<View>(R.id.textVideoDuration) as TextView
    val imageDownloadButton = itemView.findViewById<View>(R.id.imageDownloadButton) as ImageButton
    val imagePlayButton = itemView.findViewById<View>(R.id.imagePlayButton) as ImageButton
    val imageDeleteButton = itemView.findViewById<View>(R.id.imageDeletedButton) as ImageButton
    val imageCancelButton = itemView.findViewById<View>(R.id.imageCancel) as ImageButton
    var progressBar: ProgressBar = itemView.findViewById<View>(R.id.progress_bar) as ProgressBar
    var textViewProgress: TextView = itemView.findViewById<View>(R.id.text_view_progress) as TextView
}
