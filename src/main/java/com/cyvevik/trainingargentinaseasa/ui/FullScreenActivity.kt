package com.cyvevik.trainingargentinaseasa.ui

import android.view.View
import android.view.Window

interface FullScreenActivity {
    /**
     * Flags are applied only when focus is gained. Losing focus leaves the current flags in place.
     */
    fun makeFullScreen(hasFocus: Boolean, window: Window) {
        if (hasFocus) {
            window.hideSystemUI()
        }
    }
    /**
     * This is a private extension, so implementers can only reach it through makeFullScreen.
     */
    private fun Window.hideSystemUI() {
        val decorView: View = this.decorView
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
