// Stand-in for Material Components' BottomNavigationMenuView: the horizontal row of item views.
package com.google.android.material.bottomnavigation

import android.content.Context
import android.widget.LinearLayout

class BottomNavigationMenuView(context: Context) : LinearLayout(context)
