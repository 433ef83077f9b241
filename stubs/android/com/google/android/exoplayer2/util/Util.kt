/*
 * Stand-in for ExoPlayer 2's Util.getUserAgent: the given name and the Android release.
 */
package com.google.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String) =
        "$applicationName (Linux;Android ${Build.VERSION.RELEASE})"
}
