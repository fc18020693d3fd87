// Stand-in for ExoPlayerFilter's GlFilter: the plain (no effect) filter and base of the others.
package com.daasuu.epf.filter

open class GlFilter
