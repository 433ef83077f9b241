/*
 * Loads products or soft skills from the repositories on a background coroutine, keeps entries
 * whose erased flag is 0, sorts them by descending order and publishes them through products. Each
 * repository response is turned into products by parsing every JSON entry except "data".
 */
package com.cyvevik.trainingargentinaseasa.ui.training.productselection

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.cyvevik.trainingargentinaseasa.data.source.SoftSkillsRepository
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.Product
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.util.JsonUtils

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class ProductSelectionViewModel: ViewModel() {

    val products = MutableLiveData<List<Product>>()

    /**
     * A non-null list is set on the UI dispatcher; when the chosen loader returns null, products
     * is posted null instead.
     */
    fun loadData(productType: ProductType, openNext: OnProductClickedListener.OpenNext): Job = launch {
        // Any value other than OPEN_SOFT_SKILL loads products of productType; for example, orders
        // 1, 3, 2 end up as 3, 2, 1.
        val mProducts = when (openNext) {
            OnProductClickedListener.OpenNext.OPEN_SOFT_SKILL -> loadSoftSkills()
            else -> loadProducts(productType)
        }?.sortedByDescending { it.order }
        mProducts?.apply {
            launch(UI) {
                products.value = this@apply
            }
        } ?: run { products.postValue(null) }
    }

    internal fun loadSoftSkills(): List<Product>? {
        // A null response gives null rather than an empty list.
        return SoftSkillsRepository.getSoftSkills(CacheConfig.Policy.CACHE_ELSE_NETWORK).response?.run {
            getProductsFromResponse(this as AcademyResponse).filter { it.erased == 0 }
        }
    }

    internal fun loadProducts(productType: ProductType): List<Product>? {
        return TrainingRepository.getProductList(CacheConfig.Policy.CACHE_ELSE_NETWORK).response?.run {
            // Products must also share productType's categoryId.
            getProductsFromResponse(this as AcademyResponse).filter { it.categoryId == productType.categoryId && it.erased == 0 }
        }
    }

    /**
     * Throws if arrayContent is null; entries are added in the map's iteration order.
     */
    private fun getProductsFromResponse(response: AcademyResponse): List<Product> {
        val products = mutableListOf<Product>()

        // Every entry except "data" holds one product as JSON
        response.arrayContent!!.entries.forEach {
            if (it.key != "data") {
                products.add(JsonUtils.stringToObject(it.value, Product::class.java))
            }
        }
        return products
    }
}
