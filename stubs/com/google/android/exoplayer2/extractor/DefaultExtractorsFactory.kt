// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: only a marker passed to media sources
// (the player itself checks that the stream is an MP4).
package com.google.android.exoplayer2.extractor

class DefaultExtractorsFactory
