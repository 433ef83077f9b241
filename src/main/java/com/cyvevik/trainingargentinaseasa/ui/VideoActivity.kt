/*
 * Plays one of two fixed training videos chosen by an intent extra, under a header showing the
 * video's title and a product image. getIntent packs a product type and a video state by enum
 * name, and onCreate reads them back, builds the header and hands the player view to VideoHelper
 * for fullscreen toggling. Each onResume builds a fresh ExoPlayer, seeks to the remembered
 * position and starts playing, and each onPause records that position and releases the player, so
 * the two calls must alternate. The position also survives recreation through the saved-instance
 * bundle.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class VideoActivity: DrawerActivity() {

    /**
     * Each entry pairs a string resource for the header title with the address of the video it
     * plays.
     */
    enum class VideoState(val titleResId: Int, val videoUrl: String){
        UP_SELLING(R.string.upSellingTitle, "http://media.example/assets/videos/UpSelling.mp4"),
        CROSS_SELLING(R.string.crosSellingTitle, "http://media.example/assets/videos/CrossSelling.mp4");
        companion object {
            /**
             * Matches the exact, case-sensitive enum name that getIntent writes, and any other
             * string returns null.
             */
            fun fromString(state: String): VideoState? = VideoState.values()
                    .firstOrNull { it.name == state }
        }
    }

    lateinit var videoContainer: LinearLayout
    lateinit var videoPlayer: PlayerView
    private val VIDEO_POSITION_EXTRA = "videoPositionExtra"
    private lateinit var videoUrl: String
    private var videoPosition: Long = 0

    companion object {
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"
        const val VIDEO_STATE_EXTRA = "videoStateExtra"
        /**
         * The extras carry enum names rather than enums, so onCreate must decode them with the
         * matching fromString calls.
         */
        fun getIntent(context: Context, productType: ProductType, state: VideoState): Intent {
            return Intent(context, VideoActivity::class.java).apply {
                putExtra(PRODUCT_TYPE_EXTRA, productType.name)
                putExtra(VIDEO_STATE_EXTRA, state.name)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.video_activity, null))
        // Both extras are required, and a missing extra or an unknown name throws at the !! here
        // or on the next line.
        val productType = ProductType.fromString(intent.extras!!.getString(PRODUCT_TYPE_EXTRA))!!
        val videoState = VideoState.fromString(intent.extras!!.getString(VIDEO_STATE_EXTRA))!!
        val title = getString(videoState.titleResId)
        videoUrl = videoState.videoUrl
        // Restores the position saved by onSaveInstanceState after recreation, while a fresh start
        // plays from 0 ms.
        videoPosition = savedInstanceState?.getLong(VIDEO_POSITION_EXTRA) ?: 0
        videoPlayer = findViewById(R.id.playerView)
        videoContainer = findViewById(R.id.videoContainer)
        findViewById<TextView>(R.id.headerTitle).text = title
        findViewById<View>(R.id.headerBack).setOnClickListener {
            finish()
        }
        ImageHelper.load(productType.productTypeResId,
                findViewById(R.id.headerProductImage))
        // The helper is not kept in a field, and the click listener it installs on the fullscreen
        // button keeps it reachable. The minimized params give zero height with weight 0.5, so the
        // player takes its weighted share of the container's height.
        VideoHelper(videoContainer, videoPlayer,
                LinearLayout.LayoutParams(MATCH_PARENT,0, 0.5f),
                LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun onResume() {
        super.onResume()
        // A new player is built on every resume because onPause releases the previous one.
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(DefaultBandwidthMeter())
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        videoPlayer.player = player
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "video-app"), bandwidthMeter)
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(this.videoUrl))
        player.prepare(videoSource)
        // Seeking before playback resumes where onPause left off, for example at 42000 ms after
        // the user returns from another app.
        player.seekTo(videoPosition)
        player.playWhenReady = true
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong(VIDEO_POSITION_EXTRA, this.videoPosition)
    }

    override fun onPause() {
        super.onPause()
        val player: SimpleExoPlayer = videoPlayer.player as SimpleExoPlayer
        // Read before stop and release, so that onResume and onSaveInstanceState get the last
        // position.
        videoPosition = player.contentPosition
        player.stop()
        player.release()
    }
}
