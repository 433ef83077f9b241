package com.cyvevik.trainingargentinaseasa.ui.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

/**
 * Shows the raffle winner's image, an asset path on the media host, until it is closed.
 */
class WinnerDialog(context: Context, private val image: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.winner_dialog)
        ImageHelper.load(ImageHelper.BASE_ASSETS_URL + "/" + image, findViewById<ImageView>(R.id.winnerImage))
        findViewById<Button>(R.id.closeWinnerDialog).setOnClickListener { dismiss() }
    }
}
