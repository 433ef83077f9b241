/*
 * Stand-in for ExoPlayer 2's PlayerView: a FrameLayout holding the controller views that the
 * app's layouts put inside it, and the player it shows. No video is drawn.
 */
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer

class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var player: SimpleExoPlayer? = null
}
