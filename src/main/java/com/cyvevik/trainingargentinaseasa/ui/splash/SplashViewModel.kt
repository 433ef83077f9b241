/*
 * Runs the splash screen's startup prefetch. A background coroutine first starts header image
 * preloads for three product types on the UI thread. It then fetches six repositories one after
 * another with a network-only policy and records whether a unique code is associated. Finally it
 * posts to LiveData whether every fetch succeeded.
 */
package com.cyvevik.trainingargentinaseasa.ui.splash

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.data.source.CompaniesRepository
import com.cyvevik.trainingargentinaseasa.data.source.SellingGuidelinesRepository
import com.cyvevik.trainingargentinaseasa.data.source.SoftSkillsRepository
import com.cyvevik.trainingargentinaseasa.data.source.TermsServiceRepository
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.WinnersRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class SplashViewModel : ViewModel() {

    /**
     * Stays null until every fetch has returned. It is assigned before wasSuccesful is posted, so
     * an observer of wasSuccesful can read it.
     */
    var shouldOpenNextActivity: Boolean? = null
    val wasSuccesful = MutableLiveData<Boolean>()

    /**
     * Returns the Job of the background coroutine.
     */
    fun prefetchData(context: Context) = launch {
        val productsArray = arrayOf("telefonos", "tabletas", "accesorios")
        // The image preloads run as a separate coroutine that is not awaited, so the success flag
        // never depends on them.
        launch(UI) {
            productsArray.forEach { type ->
                ImageHelper.preLoadProductHeader(context, type)
            }
        }
        // arrayOf evaluates all six calls before all runs, so every request is still made after a
        // failure. If companies fail, the other five still load and loaded is false.
        val loaded = arrayOf(loadCompaniesRepository(),
                loadProductsRepository(),
                loadGuidelinesRepository(),
                loadWinnersRepository(),
                loadTosRepository(),
                loadSoftSkillsRepository()).all { it }

        shouldOpenNextActivity = AcademyApplication.instance.getUniqueCodeAssociated()
        // Set once all six loads have returned: true only when each of them succeeded.
        launch(UI) { wasSuccesful.value = loaded }
    }

    private fun loadCompaniesRepository(): Boolean {
        // A null response makes status null, so the comparison yields false.
        val response = CompaniesRepository.getCompanies(CacheConfig.Policy.NETWORK_ONLY).response as AcademyResponse?
        return response?.status == "ok"
    }

    private fun loadProductsRepository(): Boolean {
        val response = TrainingRepository.getProductList(CacheConfig.Policy.NETWORK_ONLY).response as AcademyResponse?
        return response?.status == "ok"
    }

    private fun loadGuidelinesRepository(): Boolean {
        val response = SellingGuidelinesRepository.getSellingGuidelines(CacheConfig.Policy.NETWORK_ONLY).response as AcademyResponse?
        return response?.status == "ok"
    }

    private fun loadWinnersRepository(): Boolean {
        val response = WinnersRepository.getWinners(CacheConfig.Policy.NETWORK_ONLY).response as AcademyResponse?
        return response?.status == "ok"
    }

    private fun loadTosRepository(): Boolean {
        // Terms of service come back as text. A null, empty or whitespace-only string counts as
        // failure.
        val response = TermsServiceRepository.getTermsOfService(CacheConfig.Policy.NETWORK_ONLY).response as String?
        return !(response.isNullOrBlank())
    }

    private fun loadSoftSkillsRepository(): Boolean {
        val response = SoftSkillsRepository.getSoftSkills(CacheConfig.Policy.NETWORK_ONLY).response as AcademyResponse?
        return response?.status == "ok"
    }

}
