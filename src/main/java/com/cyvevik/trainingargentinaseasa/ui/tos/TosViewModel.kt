/*
 * Loads the terms-of-service text in a background coroutine, from the cache first and the network
 * otherwise, and publishes it through the tos LiveData on the main thread.
 */
package com.cyvevik.trainingargentinaseasa.ui.tos

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.cyvevik.trainingargentinaseasa.data.source.TermsServiceRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class TosViewModel : ViewModel() {

    val tos = MutableLiveData<String>()

    fun loadData(): Job {
        return launch {
            // Without a response (offline, nothing cached) nothing is posted and the text stays empty.
            val tosContent = TermsServiceRepository.getTermsOfService(CacheConfig.Policy.CACHE_ELSE_NETWORK).response as String?
                    ?: return@launch

            // LiveData.value may only be set on the main thread, so the result is handed to the UI
            // dispatcher.
            launch(UI) {
                tos.value = tosContent
            }
        }
    }

}
