/*
 * Shows the line-up images for one product type as a vertical list. getIntent stores the type's
 * name as an extra, and onCreate turns it back into a type with ProductType.fromString. onCreate
 * then asks LineupViewModel to load data for that type and sets the header image, title and view
 * visibility. The image names arrive through the lineUpImages LiveData, and updateData hands them
 * to a new LineupAdapter.
 */
package com.cyvevik.trainingargentinaseasa.ui.lineup

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class LineupActivity : DrawerActivity() {

    private lateinit var vm: LineupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.line_up_activity, null))

        findViewById<View>(R.id.headerBack).setOnClickListener { finish() }

        vm = ViewModelProviders.of(this).get(LineupViewModel::class.java)
        vm.lineUpImages.observe(this, Observer { updateData(it) })
        val productType = ProductType.fromString(intent.extras.getString(PRODUCT_TYPE_EXTRA))
        // fromString returns a nullable type, and the !! here throws if the extra names no type.
        // The activity must therefore be started with an intent from getIntent.
        vm.loadData(productType!!)
        val productImageView = findViewById<ImageView>(R.id.headerProductImage)
        ImageHelper.load(productType.productTypeResId, productImageView)
        findViewById<TextView>(R.id.headerTitle).setText(R.string.lineupOptionTitle)
        findViewById<View>(R.id.headerSubtitle).visibility = View.GONE
        findViewById<View>(R.id.titleAlignHelper).visibility = View.VISIBLE
    }

    private fun updateData(images: List<String>?) {
        val recyclerView = findViewById<RecyclerView>(R.id.lineUpContainer)
        // Every emission sets a new layout manager and a new adapter, so the whole list is
        // replaced; a null emission throws at images!!.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LineupAdapter(images!!)
    }

    companion object {
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"

        fun getIntent(context: Context, productType: ProductType): Intent {
            val intent = Intent(context, LineupActivity::class.java)
            intent.putExtra(PRODUCT_TYPE_EXTRA, productType.name)
            return intent
        }
    }
}
