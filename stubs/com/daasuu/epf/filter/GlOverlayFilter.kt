// Stand-in for ExoPlayerFilter's GlOverlayFilter: an overlay filter whose subclasses draw the overlay
// on a canvas (never called here, since nothing is rendered).
package com.daasuu.epf.filter

import android.graphics.Canvas

abstract class GlOverlayFilter : GlFilter() {
    protected abstract fun drawCanvas(canvas: Canvas)
}
