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
     * Each lookup runs at construction, and an id missing from the row layout throws, since null
     * cannot be held by a non-null view type.
     */
    var textViewReadingTitle: TextView = itemView.findViewById(R.id.textViewReadingTitle)
    var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    val textViewVideoSize: TextView = itemView.findViewById(R.id.textViewVideoSize)
    val textViewVideoDuration: TextView = itemView.findViewById(R.id.textVideoDuration)
    val imageDownloadButton: ImageButton = itemView.findViewById(R.id.imageDownloadButton)
    val imagePlayButton: ImageButton = itemView.findViewById(R.id.imagePlayButton)
    val imageDeleteButton: ImageButton = itemView.findViewById(R.id.imageDeletedButton)
    val imageCancelButton: ImageButton = itemView.findViewById(R.id.imageCancel)
    var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    var textViewProgress: TextView = itemView.findViewById(R.id.text_view_progress)
}
