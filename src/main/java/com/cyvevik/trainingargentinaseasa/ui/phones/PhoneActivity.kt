/*
 * Shows the phone product menu inside the drawer screen's content area. It inflates the shared
 * options layout, loads a header image by name and wires four option rows to other screens, each
 * started for ProductType.PHONE. The line-up row opens LineupActivity. The training, guideline and
 * soft-skill rows all open ProductSelectionActivity and differ only in the OpenNext value that
 * tells it what to open after a product is picked.
 */
package com.cyvevik.trainingargentinaseasa.ui.phones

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

class PhoneActivity : DrawerActivity() {

    /**
     * Name handed to ImageHelper.loadProductHeader to choose the header image; it is not a layout
     * or resource id.
     */
    private val PRODUCT_IMAGE_NAME = "telefonos"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied. The findViewById calls below only find their views after this addView.
        contentLayout.addView(layoutInflater.inflate(R.layout.product_options_activity, null))

        val view = findViewById<ImageView>(R.id.headerBackground)
        ImageHelper.loadProductHeader(PRODUCT_IMAGE_NAME, view)

        findViewById<LinearLayout>(R.id.lineUpOption).setOnClickListener {
            startActivity(LineupActivity.getIntent(
                    this, ProductType.PHONE))
        }

        // The training, guideline and soft-skills rows share one target screen; the OpenNext value
        // is their only difference.
        findViewById<LinearLayout>(R.id.trainingOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(
                    this, ProductType.PHONE,
                    OnProductClickedListener.OpenNext.OPEN_TRAINING))
        }

        findViewById<LinearLayout>(R.id.sellingGuidelineOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(
                    this, ProductType.PHONE,
                    OnProductClickedListener.OpenNext.OPEN_GUIDELINE))
        }

        findViewById<LinearLayout>(R.id.softSkillsOption).setOnClickListener {
            startActivity(ProductSelectionActivity.getIntent(
                    this, ProductType.PHONE,
                    OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL))
        }
    }

    companion object {
        /**
         * Writes no extras, because the product type is fixed inside this activity.
         */
        fun getIntent(context: Context) = Intent(context, PhoneActivity::class.java)
    }
}
