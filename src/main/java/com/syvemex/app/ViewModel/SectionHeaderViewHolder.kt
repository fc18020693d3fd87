/*
 * Binds one section header row of a RecyclerView list and handles taps on it. A tap anywhere on
 * the row reports the row's adapter position to the supplied callback, then asks that same
 * callback whether the position is expanded and sets the title's end-side drawable to arrowExpanded or
 * arrowCollapsed accordingly.
 */
package com.syvemex.app.ViewModel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.app.R

class SectionHeaderViewHolder(itemView: View, private val callback: HeaderViewHolderCallback) : RecyclerView.ViewHolder(itemView),
                                                                                 View.OnClickListener {
           var sectionTitle: TextView = itemView.findViewById<TextView>(R.id.listSection)
           var textViewDownloadCount: TextView = itemView.findViewById(R.id.textViewDownloadCount)
    val imageDownloadCount: ImageView = itemView.findViewById(R.id.imageDownloadCount)
    val imagePdf: ImageView = itemView.findViewById(R.id.imagePdf)
    var newPosition: Int? = null
    // The following is used to change the 'listSection' expander icon
    var arrowExpanded = ContextCompat.getDrawable(itemView.context, R.drawable.arrow_down)
    var arrowCollapsed = ContextCompat.getDrawable(itemView.context, R.drawable.arrow_right)

    init {
        // The whole row, not only the title text, is the click target.
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        newPosition = adapterPosition

        // RecyclerView reports NO_POSITION (-1) while layout is changing; such a tap is ignored.
        if (newPosition == RecyclerView.NO_POSITION) return
        callback.onHeaderClick(newPosition!!)

        // Change the icon associated to each section (header)
        if (callback.isExpanded(newPosition!!))
            sectionTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowExpanded, null)
        else {
            sectionTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowCollapsed, null)
        }
    } // end: onClick fun


    interface HeaderViewHolderCallback {
        fun onHeaderClick(position: Int)
        fun isExpanded(position: Int): Boolean
    }
} // end: class
