// Stand-in for Material Components' BottomNavigationView: inflates the `app:menu` resource into a
// real Menu and shows one clickable item view per item; selection goes through the listeners.
package com.google.android.material.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import com.syvemex.app.R

class BottomNavigationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    fun interface OnItemReselectedListener {
        fun onNavigationItemReselected(item: MenuItem)
    }

    val menu: Menu = PopupMenu(context, this).menu
    private val menuView = BottomNavigationMenuView(context)
    private var selectedListener: OnNavigationItemSelectedListener? = null
    private var reselectedListener: OnItemReselectedListener? = null

    private var selectedId = 0
    var selectedItemId: Int
        get() = selectedId
        set(value) {
            menu.findItem(value)?.let { select(it) }
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationView)
        val menuRes = a.getResourceId(R.styleable.BottomNavigationView_menu, 0)
        a.recycle()
        if (menuRes != 0) MenuInflater(context).inflate(menuRes, menu)
        addView(menuView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Item views are made only once, here, so items added to the menu later get no view, and
        // more than five items are accepted; the library rebuilds its views on menu changes and
        // throws past five.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val itemView = BottomNavigationItemView(context, item)
            itemView.setOnClickListener { select(item) }
            menuView.addView(itemView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (menu.size() > 0) markSelected(menu.getItem(0))
    }

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        selectedListener = listener
    }

    fun setOnItemReselectedListener(listener: OnItemReselectedListener?) {
        reselectedListener = listener
    }

    private fun select(item: MenuItem) {
        val reselected = reselectedListener
        if (item.itemId == selectedId && reselected != null) {
            reselected.onNavigationItemReselected(item)
        } else if (selectedListener?.onNavigationItemSelected(item) != false) {
            markSelected(item)
        }
    }

    private fun markSelected(item: MenuItem) {
        item.isChecked = true
        for (i in 0 until menu.size()) menuView.getChildAt(i).isSelected = menu.getItem(i) === item
        selectedId = item.itemId
    }
}
