/*
 * Shows the products of one ProductType. A tap on a product opens either a training preview or a
 * selling guideline, depending on the OpenNext mode. getIntent stores both enums as their names,
 * and onCreate parses them back. The view model is asked to load data for that pair, and each
 * emission of its products LiveData rebuilds the list. Both the header title and the click
 * listener are chosen from openNext, so openNext and productType must be set before loadData runs
 * and before any product is tapped.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.productselection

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
import android.widget.Toast

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.Product
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.ui.sellingguidelines.SellingGuidelineActivity
import com.cyvevik.trainingargentinaseasa.ui.training.preview.TrainingPreviewActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class ProductSelectionActivity : DrawerActivity() {
    /**
     * These are set in onCreate from the launching intent, and reading one before that throws.
     */
    private lateinit var openNext: OnProductClickedListener.OpenNext
    private lateinit var productType: ProductType
    private lateinit var vm: ProductSelectionViewModel

    companion object {
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"
        const val OPEN_NEXT_EXTRA = "openNextExtra"

        /**
         * Each enum travels as its name string, and onCreate turns it back into a constant with
         * fromString.
         */
        fun getIntent(context: Context, productType: ProductType, openNext: OnProductClickedListener.OpenNext): Intent {
            val intent = Intent(context, ProductSelectionActivity::class.java)
            intent.putExtra(PRODUCT_TYPE_EXTRA, productType.name)
            intent.putExtra(OPEN_NEXT_EXTRA, openNext.name)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.product_selection_activity, null))

        // If an extra is missing or names no constant, a NullPointerException is thrown here, so
        // the activity fails at start rather than on a later click.
        this.openNext = OnProductClickedListener.OpenNext.fromString(intent.extras.getString(OPEN_NEXT_EXTRA)) ?: throw NullPointerException()
        this.productType = ProductType.fromString(intent.extras.getString(PRODUCT_TYPE_EXTRA)) ?: throw NullPointerException()
        vm = ViewModelProviders.of(this).get(ProductSelectionViewModel::class.java)
        // onCreate runs again on recreation, so loadData is called again on the view model
        // ViewModelProviders keeps for this activity.
        vm.loadData(productType, openNext)
        vm.products.observe(this, Observer { updateData(it) })

        findViewById<View>(R.id.headerBack).setOnClickListener { finish() }

        val headerLogo = findViewById<ImageView>(R.id.headerProductImage)
        ImageHelper.load(productType.productTypeResId, headerLogo)

        val headerTitle = findViewById<TextView>(R.id.headerTitle)
        headerTitle.text = getHeaderTitle()

        val trainingOptionHeaderSubtitle = findViewById<View>(R.id.headerSubtitle)
        trainingOptionHeaderSubtitle.visibility = View.GONE

        findViewById<View>(R.id.titleAlignHelper).visibility = View.VISIBLE
    }

    /**
     * A null emission is ignored. Otherwise every update installs a new layout manager and a new
     * adapter instead of changing the existing adapter.
     */
    private fun updateData(products: List<Product>?) {
        products?.let {
            findViewById<RecyclerView>(R.id.productsContainer).apply {
                layoutManager = LinearLayoutManager(this@ProductSelectionActivity)
                adapter = ProductSelectionAdapter(products, productType, getOnProductClickedListener(openNext))
            }
        }
    }

    /**
     * The same title is also passed to the training preview, so it labels both screens.
     */
    private fun getHeaderTitle(): String {
        return when (openNext) {
            OnProductClickedListener.OpenNext.OPEN_TRAINING -> getString(R.string.trainingOptionTitle)
            OnProductClickedListener.OpenNext.OPEN_GUIDELINE -> getString(R.string.sellingGuidelineOptionTitle)
            OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL -> getString(R.string.softSkillsOptionTitle)
        }
    }

    /**
     * The training and soft-skill modes share one listener, and both open the training preview for
     * the product's trainingId.
     */
    private fun getOnProductClickedListener(openNext: OnProductClickedListener.OpenNext): OnProductClickedListener {
        return when (openNext) {
            OnProductClickedListener.OpenNext.OPEN_TRAINING,
            OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL ->
                object : OnProductClickedListener {
                    override fun onClick(product: Product) {
                        // A blank trainingId, meaning empty or whitespace only, leads to a short
                        // toast instead of navigation.
                        if (!product.trainingId.isBlank()) {
                            val intent = TrainingPreviewActivity.getIntent(this@ProductSelectionActivity, product.trainingId, productType, product.name, getHeaderTitle())
                            startActivity(intent)
                        } else {
                            Toast.makeText(this@ProductSelectionActivity, "No existe entrenamiento para este producto", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            OnProductClickedListener.OpenNext.OPEN_GUIDELINE ->
                object : OnProductClickedListener {
                    override fun onClick(product: Product) {
                        // Unlike the training path, this always navigates. A null descriptionImage
                        // is sent as an empty string, and the product id goes along with it.
                        val intent = SellingGuidelineActivity.getIntent(
                                this@ProductSelectionActivity,
                                product.descriptionImage ?: "",
                                productType,
                                product.name,
                                product.id)
                        startActivity(intent)
                    }
                }
        }
    }
}
