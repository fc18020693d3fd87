// Stand-in for Material Components' BottomSheetDialog: a Dialog whose content sits in a FrameLayout
// with id design_bottom_sheet, shown at the bottom of the window.
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvemex.app.R

class BottomSheetDialog(context: Context) : Dialog(context) {
    override fun setContentView(view: View) {
        val sheet = FrameLayout(context)
        sheet.id = R.id.design_bottom_sheet
        sheet.addView(view)
        super.setContentView(sheet)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }
}
