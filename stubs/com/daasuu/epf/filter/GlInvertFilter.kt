// Stand-in for ExoPlayerFilter's GlInvertFilter: marks the colour-invert effect.
package com.daasuu.epf.filter

class GlInvertFilter : GlFilter()
