/*
 * Stand-in for ExoPlayer 2's player as the app calls it (ExoPlayerFactory, SimpleExoPlayer): the
 * served ExoPlayer versions lack this API, and no video renderer is rebuilt here. The player keeps
 * the prepared source, the position and the play state, so the screens' own logic runs.
 */
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector) = SimpleExoPlayer()
}

class SimpleExoPlayer {
    var mediaSource: MediaSource? = null
        private set
    var contentPosition: Long = 0
        private set
    var playWhenReady = false

    fun prepare(source: MediaSource) {
        mediaSource = source
        contentPosition = 0
    }

    fun seekTo(positionMs: Long) {
        contentPosition = positionMs
    }

    fun stop() {
        playWhenReady = false
    }

    fun release() {
        stop()
    }
}
