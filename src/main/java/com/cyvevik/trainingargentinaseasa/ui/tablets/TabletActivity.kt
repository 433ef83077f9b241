/*
 * Tablet product menu: it appends the options layout to the drawer screen's inherited content
 * container, shows the tablet header image and wires four option rows to other screens. Each row
 * starts its screen with ProductType.TABLET. The lineup row opens LineupActivity, and the other
 * three open ProductSelectionActivity, differing only in the OpenNext value passed along.
 */
package com.cyvevik.trainingargentinaseasa.ui.tablets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.ui.lineup.LineupActivity
import com.cyvevik.trainingargentinaseasa.ui.training.productselection.OnProductClickedListener
import com.cyvevik.trainingargentinaseasa.ui.training.productselection.ProductSelectionActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class TabletActivity : DrawerActivity() {
    private val PRODUCT_IMAGE_NAME = "tabletas"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated without a parent and then appended, and the findViewById lookups
        // below resolve only because it is now in the activity's view hierarchy.
        contentLayout.addView(layoutInflater.inflate(R.layout.product_options_activity, null))


        val headerBackground: ImageView = findViewById(R.id.headerBackground)


        // The header image is picked by the name string above, not by ProductType.
        ImageHelper.loadProductHeader(PRODUCT_IMAGE_NAME, headerBackground)

        findViewById<LinearLayout>(R.id.lineUpOption).setOnClickListener { startActivity(LineupActivity.getIntent(this, ProductType.TABLET)) }
        findViewById<LinearLayout>(R.id.trainingOption).setOnClickListener { startActivity(ProductSelectionActivity.getIntent(this, ProductType.TABLET, OnProductClickedListener.OpenNext.OPEN_TRAINING)) }
        findViewById<LinearLayout>(R.id.sellingGuidelineOption).setOnClickListener { startActivity(ProductSelectionActivity.getIntent(this, ProductType.TABLET, OnProductClickedListener.OpenNext.OPEN_GUIDELINE)) }
        findViewById<LinearLayout>(R.id.softSkillsOption).setOnClickListener { startActivity(ProductSelectionActivity.getIntent(this, ProductType.TABLET, OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL)) }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, TabletActivity::class.java)
        }
    }
}
