/*
 * Moves a PlayerView between its inline container and a fullscreen dialog. The constructor wires
 * the player's fullscreen button and creates the dialog. Each button press, or back in the dialog,
 * detaches the view from its current parent and re-adds it on the other side with the matching
 * layout params, and mExoPlayerFullscreen records which side holds it.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.app.Dialog
import android.support.v7.widget.AppCompatImageButton
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.cyvevik.trainingargentinaseasa.R

class VideoHelper(private val videoContainer: LinearLayout, private val videoPlayer: PlayerView,
                  private val minimizedLayoutParams: LinearLayout.LayoutParams,
                  private val maximizedLayoutParams: LinearLayout.LayoutParams) {

    /**
     * This block runs before the property initializers below it, so the lateinit dialog is
     * assigned here, and the flag is set to false afterward, before any click can arrive.
     */
    init {
        initFullscreenButton()
        initFullscreenDialog()
    }

    var mExoPlayerFullscreen: Boolean = false
    private lateinit var mFullScreenDialog: Dialog

    private fun initFullscreenButton() {
        val controlView = videoPlayer.findViewById<View>(R.id.exo_controller)
        val fullScreenIcon = controlView.findViewById<AppCompatImageButton>(R.id.exo_fullscreen_button)
        fullScreenIcon.setOnClickListener {
            if (!mExoPlayerFullscreen)
                openFullscreenDialog()
            else
                closeFullscreenDialog()
        }
    }

    private fun closeFullscreenDialog() {
        (videoPlayer.parent as ViewGroup).removeView(videoPlayer)
        videoContainer.addView(videoPlayer, minimizedLayoutParams)
        mExoPlayerFullscreen = false
        mFullScreenDialog.dismiss()
    }

    private fun openFullscreenDialog() {
        (videoPlayer.parent as ViewGroup).removeView(videoPlayer)
        mFullScreenDialog.addContentView(videoPlayer, maximizedLayoutParams)
        mExoPlayerFullscreen = true
        mFullScreenDialog.show()
    }

    private fun initFullscreenDialog() {
        mFullScreenDialog = object : Dialog(videoContainer.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                // Puts the view back inline before the dialog's default back handling closes it.
                if (mExoPlayerFullscreen) closeFullscreenDialog()
                super.onBackPressed()
            }
        }
    }
}
