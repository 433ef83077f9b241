/*
 * Stand-in for ExoPlayer 2's media sources as the app calls them: a source is the video's URI.
 */
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

open class MediaSource(val uri: Uri)

class ExtractorMediaSource(uri: Uri) : MediaSource(uri) {
    class Factory(private val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri)
    }
}
