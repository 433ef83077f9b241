/*
 * Fetches the academy lineup through LineupRepository, preferring cached data, keeps the entries
 * for one product category that are not erased, orders them by descending order value and
 * publishes their image strings to lineUpImages on the UI thread. loadData drives the whole path,
 * calling getLineupsContent to parse and getImages to map in that order.
 */
package com.cyvevik.trainingargentinaseasa.ui.lineup

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.cyvevik.trainingargentinaseasa.data.source.LineupRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.Lineup
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.util.JsonUtils
import java.io.IOException
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class LineupViewModel : ViewModel() {

    /**
     * Image strings of the latest loaded lineup; it is set only from the UI coroutine in loadData,
     * so observers see nothing until a load succeeds.
     */
    val lineUpImages = MutableLiveData<List<String>>()

    /**
     * Runs off the main thread; the returned Job lets the caller cancel or wait for the load.
     */
    fun loadData(productType: ProductType): Job = launch{

        // Without a response (offline, nothing cached) nothing is posted and the list stays empty.
        val response = LineupRepository.getLineup(CacheConfig.Policy.CACHE_ELSE_NETWORK).response as AcademyResponse?
                ?: return@launch
        val list  = getLineupsContent(response)
            .filter { r -> r.categoryId == productType.categoryId && r.erased == 0}
            .sortedByDescending { r -> r.order }
            
        val images = getImages(list)
        // LiveData.value may only be assigned on the main thread, hence the switch to the UI
        // context for this step.
        launch(UI) {
            lineUpImages.value = images
        }
    }

    @Throws(IOException::class)
    fun getLineupsContent(response: AcademyResponse): List<Lineup> {
        val list = mutableListOf<Lineup>()
        response.arrayContent!!.forEach {
            // Every key except "data" holds one JSON-encoded Lineup; the "data" entry is skipped
            // rather than parsed.
            if (it.key != "data") list.add(JsonUtils.stringToObject(it.value, Lineup::class.java))
        }
        return list
    }

    fun getImages(lineups: List<Lineup>): List<String> {
        val list = mutableListOf<String>()

        lineups.forEach {
            list.add(it.image)
        }

        return list
    }
}
