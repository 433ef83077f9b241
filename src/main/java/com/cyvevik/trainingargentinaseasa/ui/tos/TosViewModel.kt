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
            // The cast throws if the response is null or not a String.
            val tosContent = TermsServiceRepository.getTermsOfService(CacheConfig.Policy.CACHE_ELSE_NETWORK).response as String

            // LiveData.value may only be set on the main thread, hence the UI context.
            launch(UI) {
                tos.value = tosContent
            }
        }
    }

}
