/*
 * Stand-in for ExoPlayer 2's upstream classes as the app calls them; nothing is fetched.
 */
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultBandwidthMeter

class DefaultDataSourceFactory(context: Context, val userAgent: String, val bandwidthMeter: DefaultBandwidthMeter)
