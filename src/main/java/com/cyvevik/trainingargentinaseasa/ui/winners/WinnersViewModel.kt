/*
 * Loads the winners from WinnersRepository and publishes them through the winners LiveData.
 * loadData makes the repository call and parses the JSON in a coroutine off the main thread. It
 * then switches to the UI dispatcher to set the value, because LiveData.value may only be set on
 * the main thread.
 */
package com.cyvevik.trainingargentinaseasa.ui.winners

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.cyvevik.trainingargentinaseasa.data.source.WinnersRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.WinnerData
import com.cyvevik.trainingargentinaseasa.util.JsonUtils
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.IOException

class WinnersViewModel : ViewModel() {

    val winners: MutableLiveData<List<WinnerData>> = MutableLiveData()

    /**
     * The returned Job tracks the background load; each call starts a new, independent load.
     */
    fun loadData(): Job = launch {
        val repoResult = WinnersRepository.getWinners(CacheConfig.Policy.CACHE_ELSE_NETWORK)
        // Without a response (offline, nothing cached) nothing is posted and the list stays empty.
        val data = getWinnersContent(repoResult.response as AcademyResponse? ?: return@launch)
        launch(UI) {
            winners.value = data
        }
    }

    // Every entry except the "data" one holds a winner as JSON
    @Throws(IOException::class)
    fun getWinnersContent(response: AcademyResponse): List<WinnerData> {
        val list = mutableListOf<WinnerData>()
        // arrayContent must be non-null, or the !! throws. JsonUtils turns each kept value into a
        // WinnerData, and the list keeps the map's iteration order.
        for ((key, value) in response.arrayContent!!) {
            if (key != DATA_KEY) {
                list.add(JsonUtils.stringToObject(value, WinnerData::class.java))
            }
        }
        return list
    }

    companion object {
        private const val DATA_KEY = "data"
    }
}
