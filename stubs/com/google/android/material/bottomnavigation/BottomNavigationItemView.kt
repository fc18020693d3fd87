// Stand-in for Material Components' BottomNavigationItemView: a vertical icon over the item's title label.
package com.google.android.material.bottomnavigation

import android.content.Context
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvemex.app.R

class BottomNavigationItemView(context: Context, item: MenuItem) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(ImageView(context).apply { setImageDrawable(item.icon) })
        addView(TextView(context).apply {
            // Only the large label exists here, while the library's item view also has a small
            // label.
            id = R.id.navigation_bar_item_large_label_view
            text = item.title
        })
    }
}
