package com.cyvevik.trainingargentinaseasa.ui.sellingguidelines

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.cyvevik.trainingargentinaseasa.data.source.SellingGuidelinesRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.SellingGuideline
import com.cyvevik.trainingargentinaseasa.util.JsonUtils
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.IOException

class SellingGuidelinesViewModel : ViewModel() {

    internal val TITLE = "POR QUE ELEGIR UN"

    val data = MutableLiveData<List<Any>>()

    fun loadData(productId: String, productName: String): Job = launch {

        val sellingGuidelines = SellingGuidelinesRepository.getSellingGuidelines(CacheConfig.Policy.CACHE_ELSE_NETWORK)

        // Keeps only this product's guidelines, highest order first.
        // Without a response (offline, nothing cached) nothing is posted and the list stays empty.
        val result = getGuidelinesContent(sellingGuidelines.response as AcademyResponse? ?: return@launch)
            .filter { it.productId == productId }
            .sortedByDescending { it.order }

        // Header line first, followed by the guidelines of the product
        val modified = mutableListOf<Any>()
        // The header String goes at index 0 ahead of the SellingGuideline items, so the list is
        // typed List<Any>.
        modified.add("$TITLE ${productName.toUpperCase()}")
        modified.addAll(result)
        // loadData's coroutine runs off the main thread, and LiveData.value may only be set on the
        // main thread, so the assignment is switched to UI.
        launch(UI) {
            data.value = modified
        }
    }

    // Parses every entry of the response except the "data" one into a guideline
    @Throws(IOException::class)
    internal fun getGuidelinesContent(
        response: AcademyResponse): ArrayList<SellingGuideline> {

        val result = ArrayList<SellingGuideline>()

        // A null arrayContent gives an empty list rather than an error.
        response.arrayContent?.forEach {
            if (it.key != "data") {
                result.add(JsonUtils.stringToObject(it.value, SellingGuideline::class.java))
            }
        }

        return result
    }

}
