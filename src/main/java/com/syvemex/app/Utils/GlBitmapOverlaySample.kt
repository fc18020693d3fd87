/*
 * Draws the given bitmap at its own size at the canvas's top-left corner, with no Paint.
 */
package com.syvemex.app.Utils

import android.graphics.Bitmap
import android.graphics.Canvas

import com.daasuu.epf.filter.GlOverlayFilter

/**
 * Overlay with bitmap sample
 */
class GlBitmapOverlaySample(private val bitmap: Bitmap) : GlOverlayFilter() {

    override fun drawCanvas(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }
}
