/*
 * Shows the selling guidelines for one product. onCreate reads the product type, name, id and
 * image URL from the extras written by getIntent, fills the header, and asks
 * SellingGuidelinesViewModel to load data for that id and name. The view model's data is observed
 * for this activity's lifecycle, and each non-null list rebuilds the RecyclerView with a new
 * SellingGuidelinesAdapter. Callers should start it through getIntent, since the extras are read
 * with non-null assertions.
 */
package com.cyvevik.trainingargentinaseasa.ui.sellingguidelines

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

class SellingGuidelineActivity : DrawerActivity() {

    /**
     * Obtained through ViewModelProviders, so the same instance survives configuration changes,
     * while loadData is still called again on every onCreate.
     */
    private lateinit var vm: SellingGuidelinesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.product_selling_guideline_activity, null))

        // The header back button only finishes this activity, returning to whatever screen started
        // it.
        findViewById<View>(R.id.headerBack).setOnClickListener {
            finish()
        }

        //region ViewModel data
        vm = ViewModelProviders.of(this).get(SellingGuidelinesViewModel::class.java)

        val title = resources.getString(R.string.sellingGuidelineOptionTitle)
        findViewById<TextView>(R.id.headerTitle).text = title

        // extras!! throws if the activity was started without any extras.
        val productName = intent.extras!!.getString(SELECTED_PRODUCT_NAME_EXTRA)
        findViewById<TextView>(R.id.headerSubtitle).text = productName

        val productType = intent.extras!!.getString(PRODUCT_TYPE_EXTRA)
        // getIntent stores productType.name, so fromString has to map that name back. A null
        // result throws here.
        val type = ProductType.fromString(productType)!!
        val headerProductImage = findViewById<ImageView>(R.id.headerProductImage)
        ImageHelper.load(type.productTypeResId, headerProductImage)

        // A missing URL extra throws here because of the assertion.
        val productImageUrl = intent.extras!!.getString(PRODUCT_IMAGE_URL_EXTRA)!!
        val descriptionImage = findViewById<ImageView>(R.id.productDescriptionImage)
        ImageHelper.loadSellingGuidelineImage(productImageUrl, descriptionImage)
        //endregion

        //region RecyclerView + Observer
        val productId = intent.extras!!.getString(SELECTED_PRODUCT_ID_EXTRA)
        // Loading starts before the observer is attached. LiveData hands its latest value to a new
        // observer once the activity is at least started, so an early result is not lost.
        vm.loadData(productId, productName)

        vm.data.observe(this, Observer { list -> updateData(list) })
        //endregion
    }

    /**
     * A null emission leaves the current list untouched. A non-null list replaces both the layout
     * manager and the adapter, so every update rebuilds the whole list. The list must match the
     * adapter's shape: a String header first, then SellingGuideline items.
     */
    private fun updateData(sellingGuidelines: List<Any>?) {
        if (sellingGuidelines != null) {
            val container = findViewById<RecyclerView>(R.id.guidelinesContainer)

            // Items are laid out fully; scrolling is left to the enclosing layout
            container.layoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically() = false
            }
            container.adapter = SellingGuidelinesAdapter(sellingGuidelines)
        }
    }

    companion object {
        /**
         * Writes every extra that onCreate reads; the type is stored by its enum name.
         */
        fun getIntent(context: Context, productImageUrl: String, productType: ProductType,
                      productName: String, productId: String): Intent {
            val intent = Intent(context, SellingGuidelineActivity::class.java)
            intent.putExtra(PRODUCT_TYPE_EXTRA, productType.name)
            intent.putExtra(PRODUCT_IMAGE_URL_EXTRA, productImageUrl)
            intent.putExtra(SELECTED_PRODUCT_NAME_EXTRA, productName)
            intent.putExtra(SELECTED_PRODUCT_ID_EXTRA, productId)
            return intent
        }

        const val SELECTED_PRODUCT_NAME_EXTRA = "selectedProductName"
        const val SELECTED_PRODUCT_ID_EXTRA = "selectedProductIdExtra"
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"
        const val PRODUCT_IMAGE_URL_EXTRA = "productImageUrlExtra"
    }
}
