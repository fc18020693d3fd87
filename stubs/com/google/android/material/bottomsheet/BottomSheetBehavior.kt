// Stand-in for Material Components' BottomSheetBehavior: holds the sheet state for a view (kept in a view tag).
package com.google.android.material.bottomsheet

import android.view.View
import com.syvemex.app.R

class BottomSheetBehavior private constructor() {
    var state: Int = 4 // collapsed, the library's starting state

    companion object {
        const val STATE_EXPANDED = 3

        @JvmStatic
        fun from(view: View): BottomSheetBehavior =
            view.getTag(R.id.design_bottom_sheet) as? BottomSheetBehavior
                ?: BottomSheetBehavior().also { view.setTag(R.id.design_bottom_sheet, it) }
    }
}
