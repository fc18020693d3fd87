// Stand-in for ExoPlayerFilter's GlGrayScaleFilter: marks the gray-scale effect.
package com.daasuu.epf.filter

class GlGrayScaleFilter : GlFilter()
