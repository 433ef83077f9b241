/*
 * Fetches a training's video link and the current user's certification status on background
 * coroutines, then posts the results to two LiveData fields for an observing screen. loadData may
 * be served from cache, while checkTrainingStatus always asks the network. Each success path casts
 * the repository result to AcademyResponse, and every value is set inside launch(UI), so observers
 * only receive updates on the main thread.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.preview

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class TrainingPreviewViewModel : ViewModel() {

    val videoUrl = MutableLiveData<String>()
    val testState = MutableLiveData<TrainingState>()

    fun loadData(trainingId: String) = launch {
        val response = TrainingRepository.getTrainingQuestion(CacheConfig.Policy.CACHE_ELSE_NETWORK, trainingId)
        response.response?.let { networkResponse ->
            (networkResponse as AcademyResponse).let { academyResponse ->
                launch(UI) {
                    // The URL is the fixed host followed by the video path from arrayData.
                    videoUrl.value = "http://training-host.example/" + academyResponse.arrayData.video
                }
            }
        } ?: launch(UI) {
            // With no response, null is posted, so observers must handle a missing URL.
            videoUrl.value = null
        }
    }

    fun checkTrainingStatus(trainingId: String) = launch {
        val response =
            TrainingRepository.getTrainingStatus(CacheConfig.Policy.NETWORK_ONLY, trainingId, AcademyApplication.instance.getUserId())
        response.response?.let { networkResponse ->
            (networkResponse as AcademyResponse).let { academyResponse ->
                launch(UI) {
                    // isAlreadyDone holds only on an exact message match, and a missing
                    // evaluacionId becomes an empty test id.
                    testState.value = TrainingState(
                        academyResponse.content.mgs == "Usuario Certificado",
                        academyResponse.arrayData.evaluacionId.orEmpty()
                    )
                }
            }
        } ?: launch(UI) {
            videoUrl.value = null
        }
    }

    class TrainingState(val isAlreadyDone: Boolean, val testId: String)
}
