// Stand-in for Material Components' MaterialAlertDialogBuilder: the framework AlertDialog.Builder
// with the chained setters returning MaterialAlertDialogBuilder.
package com.google.android.material.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * No Material theme is applied, and only these resource-id setters return this type, while the
 * library also overrides the CharSequence ones.
 */
class MaterialAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    override fun setTitle(titleId: Int): MaterialAlertDialogBuilder = apply { super.setTitle(titleId) }

    override fun setIcon(iconId: Int): MaterialAlertDialogBuilder = apply { super.setIcon(iconId) }

    override fun setMessage(messageId: Int): MaterialAlertDialogBuilder = apply { super.setMessage(messageId) }

    override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): MaterialAlertDialogBuilder =
        apply { super.setPositiveButton(textId, listener) }

    override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): MaterialAlertDialogBuilder =
        apply { super.setNegativeButton(textId, listener) }

    override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): MaterialAlertDialogBuilder =
        apply { super.setNeutralButton(textId, listener) }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): MaterialAlertDialogBuilder =
        apply { super.setOnDismissListener(listener) }
}
