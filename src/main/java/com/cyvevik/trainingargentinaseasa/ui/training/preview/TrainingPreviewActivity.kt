/*
 * Shows a training's preview video and then sends the user either into the training or to a screen
 * saying it is already done. onCreate reads the intent extras, attaches two LiveData observers on
 * TrainingPreviewViewModel and asks it to load data for the training id. The video URL observer
 * builds an ExoPlayer. The confirm button asks the view model for the training state, whose
 * observer starts the next activity and closes this one. The field videoPosition carries the
 * playback position across lifecycle steps: onPause stores it and releases the player, onResume
 * rebuilds the player from the cached URL, and updateData seeks back to it.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.preview

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.ui.VideoHelper
import com.cyvevik.trainingargentinaseasa.ui.training.TrainingActivity
import com.cyvevik.trainingargentinaseasa.ui.training.resolution.TrainingResolutionActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class TrainingPreviewActivity : DrawerActivity() {

    companion object {
        const val TRAINING_ID_EXTRA = "trainingIdExtra"
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"
        const val PRODUCT_NAME_EXTRA = "productNameExtra"
        const val HEADER_TITLE_EXTRA = "headerTitleExtra"

        /**
         * The product type is stored by its enum name, and onCreate turns it back with
         * ProductType.fromString. onCreate reads all four extras, so callers should always use
         * this builder.
         */
        fun getIntent(context: Context, trainingId: String, productType: ProductType, productName: String, headerTitle: String): Intent {
            val intent = Intent(context, TrainingPreviewActivity::class.java)
            intent.putExtra(TRAINING_ID_EXTRA, trainingId)
            intent.putExtra(PRODUCT_TYPE_EXTRA, productType.name)
            intent.putExtra(PRODUCT_NAME_EXTRA, productName)
            intent.putExtra(HEADER_TITLE_EXTRA, headerTitle)
            return intent
        }
    }

    private lateinit var vm: TrainingPreviewViewModel

    private val VIDEO_POSITION_EXTRA = "videoPositionExtra"
    private lateinit var videoPlayer: PlayerView
    private var videoPosition: Long = 0
    private lateinit var productType: ProductType
    private lateinit var productName: String
    private lateinit var headerTitle: String

    /**
     * Last non-null URL the view model delivered. It stays null until the first load, so onResume
     * creates no player before the observer has fired.
     */
    private var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.training_preview_activity, null))

        // Get intent extras
        val productTypeString = intent.extras.getString(PRODUCT_TYPE_EXTRA)
        // Throws if the extra is missing or does not match any ProductType name.
        productType = ProductType.fromString(productTypeString)!!
        val trainingId = intent.extras.getString(TRAINING_ID_EXTRA)
        productName = intent.extras.getString(PRODUCT_NAME_EXTRA)
        headerTitle = intent.extras.getString(HEADER_TITLE_EXTRA)
        // Restores the position after recreation; without a saved bundle playback starts at 0.
        videoPosition = savedInstanceState?.getLong(VIDEO_POSITION_EXTRA) ?: 0

        vm = ViewModelProviders.of(this)[TrainingPreviewViewModel::class.java]
        vm.videoUrl.observe(this, Observer { url -> updateData(url) })
        vm.testState.observe(this, Observer { state -> checkTrainingStatus(state, trainingId) })
        // Called only after both observers are attached, so the results of the load reach
        // updateData and checkTrainingStatus.
        vm.loadData(trainingId)

        findViewById<View>(R.id.headerBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.headerTitle).text = headerTitle
        findViewById<TextView>(R.id.headerSubtitle).text = productName
        videoPlayer = findViewById(R.id.videoContainer)
        val playerWrapper: LinearLayout = findViewById(R.id.videoContainerWrapper)
        val imageView: ImageView = findViewById(R.id.headerProductImage)
        ImageHelper.load(productType.productTypeResId, imageView)

        // The click only triggers the view model; navigation happens in the testState observer.
        findViewById<ImageView>(R.id.confirmButton).setOnClickListener { vm.checkTrainingStatus(trainingId) }

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        VideoHelper(playerWrapper, videoPlayer, layoutParams, layoutParams)
    }

    override fun onResume() {
        super.onResume()

        // onPause released the previous player, so each later resume builds a fresh one at the
        // saved position.
        if (videoUrl != null) {
            updateData(videoUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // No player exists yet while the video URL is still loading
        val player = videoPlayer.player as? SimpleExoPlayer ?: return
        // Read before release so the next updateData can seek back to it. For example, pausing at
        // 12500 ms resumes at 12.5 s.
        videoPosition = player.contentPosition
        player.stop()
        player.release()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves whatever position onPause last stored; it stays 0 if no player was ever created.
        outState?.putLong(VIDEO_POSITION_EXTRA, videoPosition)
    }

    /**
     * A null URL is treated as a load failure: it shows errorMessage and closes the screen.
     */
    private fun updateData(videoUrl: String?) {
        if (videoUrl != null) {
            this.videoUrl = videoUrl
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(DefaultBandwidthMeter())
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            val player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
            // The observer and onResume both get here, so the player built before is released.
            (videoPlayer.player as? SimpleExoPlayer)?.release()
            videoPlayer.player = player

            val bandwidthMeter = DefaultBandwidthMeter()
            // A second bandwidth meter, separate from the one given to the track selector.
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "samsung-academy"), bandwidthMeter)

            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
            player.prepare(videoSource)
            // playWhenReady is not set here, so the player is only prepared and positioned, not
            // started.
            player.seekTo(videoPosition)
        } else {
            Toast.makeText(this, R.string.errorMessage, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * A null state is ignored. If the training is not done, TrainingActivity opens with the
     * state's testId; otherwise the already-done resolution screen opens. In both cases finish()
     * removes this preview from the back stack.
     */
    private fun checkTrainingStatus(state: TrainingPreviewViewModel.TrainingState?, trainingId: String) {
        if (state != null) {
            val nextIntent = if (!state.isAlreadyDone) {
                TrainingActivity.getIntent(this, trainingId, productType, productName, headerTitle, state.testId)
            } else {
                TrainingResolutionActivity.getAlreadyDoneIntent(this, productName)
            }
            startActivity(nextIntent)
            finish()
        }
    }
}
