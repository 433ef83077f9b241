/*
 * Stand-in for ExoPlayer 2's track selection as the app calls it; with no renderer there are no
 * tracks to choose, so these only carry what they are given.
 */
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class AdaptiveTrackSelection {
    class Factory(val bandwidthMeter: DefaultBandwidthMeter)
}

class DefaultTrackSelector(val trackSelectionFactory: AdaptiveTrackSelection.Factory)
