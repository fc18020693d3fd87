/*
 * Callbacks that a list row raises: a tapped reading, and button presses passed as a row position
 * and, for some, a header index.
 */
package com.syvemex.app.Model

interface CellClickListener {
    fun onCellClickListener(data: Reading)
    fun onImageDownloadButtonClick(position: Int, header: Int)
    fun onImagePlayButtonClick(position: Int)
    fun onImageDeleteButtonClick(position: Int, header: Int)
    fun onImageCancelButtonClick(position: Int)
    fun sectionCellClickListener(position: Int)
}
