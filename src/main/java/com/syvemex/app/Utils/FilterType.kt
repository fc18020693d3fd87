/*
 * Lists the video filter choices and maps each to a GlFilter; DEFAULT and null both fall to a
 * plain GlFilter.
 */
package com.syvemex.app.Utils

import android.content.Context
import android.graphics.BitmapFactory

import com.daasuu.epf.filter.GlFilter
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.daasuu.epf.filter.GlInvertFilter
import com.syvemex.app.R

enum class FilterType {
    DEFAULT,
    GRAY_SCALE,
    INVERT,
    BITMAP_OVERLAY_SAMPLE;

    /**
     * Ignores the constant it is called on and returns all four values in declaration order.
     */
    fun createFilterList(): List<FilterType> {
        return FilterType.values().toList()
    }

    fun createGlFilter(filterType: FilterType?, context: Context): GlFilter {
        return when (filterType) {
            GRAY_SCALE -> GlGrayScaleFilter()
            INVERT -> GlInvertFilter()
            BITMAP_OVERLAY_SAMPLE -> {
                // Decodes the bitmap anew on every call.
                val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.launcher_logo_round)
                GlBitmapOverlaySample(bitmap)
            }
            else -> GlFilter()
        }
    }
}
