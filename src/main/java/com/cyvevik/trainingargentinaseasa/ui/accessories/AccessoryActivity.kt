/*
 * Shows the accessory menu inside the drawer screen. It adds the product options layout to
 * contentLayout, loads the header image named by PRODUCT_IMAGE_NAME, and wires four option rows to
 * other screens, each for ProductType.ACCESORY. The line-up row opens LineupActivity. The
 * training, selling guideline and soft skills rows all open ProductSelectionActivity and differ
 * only in the OpenNext value, which tells it what to open once a product is picked.
 */
package com.cyvevik.trainingargentinaseasa.ui.accessories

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

import android.content.Context
import android.content.Intent

class AccessoryActivity : DrawerActivity() {
    private val PRODUCT_IMAGE_NAME = "accesorios"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options view goes into the drawer's contentLayout, so the findViewById calls below
        // only find its rows after this addView has run.
        contentLayout.addView(layoutInflater.inflate(R.layout.product_options_activity, null))

        val headerImage = findViewById<ImageView>(R.id.headerBackground)
        ImageHelper.loadProductHeader(PRODUCT_IMAGE_NAME, headerImage)

        findViewById<LinearLayout>(R.id.lineUpOption).setOnClickListener {
            startActivity(LineupActivity.getIntent(this, ProductType.ACCESORY))
        }

        findViewById<LinearLayout>(R.id.trainingOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(this, ProductType.ACCESORY, OnProductClickedListener.OpenNext.OPEN_TRAINING))
        }

        findViewById<LinearLayout>(R.id.sellingGuidelineOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(this, ProductType.ACCESORY, OnProductClickedListener.OpenNext.OPEN_GUIDELINE))
        }

        findViewById<LinearLayout>(R.id.softSkillsOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(this, ProductType.ACCESORY, OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL))
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, AccessoryActivity::class.java)
        }
    }
}
