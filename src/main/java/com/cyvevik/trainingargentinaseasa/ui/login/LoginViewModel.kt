/*
 * Backs the login screen by loading a company list and by logging in or registering a user, then
 * reporting the outcome through LiveData. loadCompanies fills the companies field, which
 * getCompanyId reads, so register needs that load to have finished first. login only registers a
 * Firebase token listener, and that listener calls checkUserData, while register calls
 * checkUserData directly. Every LiveData write is wrapped in launch(UI), so observers receive
 * updates on the main thread.
 */
package com.cyvevik.trainingargentinaseasa.ui.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.google.firebase.iid.FirebaseInstanceId
import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.data.source.CompaniesRepository
import com.cyvevik.trainingargentinaseasa.data.source.LoginRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.Company
import com.cyvevik.trainingargentinaseasa.util.JsonUtils

import java.io.IOException

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class LoginViewModel : ViewModel() {
    /**
     * Set only by loadCompanies, so reading it before that load finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var companies: List<Company>
    val companiesName = MutableLiveData<List<String>>()
    val state = MutableLiveData<LoginState>()

    fun loadCompanies() = launch {
        val companiesResult = CompaniesRepository.getCompanies(CacheConfig.Policy.CACHE_ELSE_NETWORK)
        val response = companiesResult.response as AcademyResponse?
        companies = getCompaniesContent(response).sortedByDescending { it.order }
        val companiesList: List<String> = getCompaniesName(companies)
        // LiveData.value may only be set on the main thread, so this hop from the background
        // coroutine is required.
        launch(UI) {
            this@LoginViewModel.companiesName.value = companiesList
        }
    }

    @Throws(IOException::class)
    fun getCompaniesContent(response: AcademyResponse?): List<Company> {
        val companies: MutableList<Company> = mutableListOf()
        if (response != null) {
            // A null response or a null arrayContent gives an empty list instead of an error.
            response.arrayContent?.let {
                // Every entry except "data" holds a serialized company
                it.entries.forEach {
                    if (it.key != "data") {
                        companies.add(JsonUtils.stringToObject<Company>(it.value, Company::class.java))
                    }
                }
            }
        }
        return companies
    }

    fun getCompaniesName(companies: List<Company>): List<String> {
        return companies.map { it.name }
    }

    internal fun getCompanyId(company: String): String {
        for (c in companies) {
            // The match ignores case, so "acme" finds "ACME", and with duplicate names the first
            // company in sorted order wins.
            if (c.name.toUpperCase() == company.toUpperCase()) {
               return c.id
            }
        }
        // When no name matches, the empty string is returned, and register passes it on unchanged.
        return ""
    }

    /**
     * The login result arrives later through LoginTokenListener, and no failure listener is
     * attached, so a token error leaves state untouched.
     */
    fun login(id: String) = launch {
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(LoginTokenListener(this@LoginViewModel, id))
    }

    fun register(name: String, email: String, id: String, company: String) = launch {
        val response = LoginRepository.getRegister(name, id, email, getCompanyId(company)).response as AcademyResponse?
        checkUserData(response)
    }

    internal fun checkUserData(response: AcademyResponse?) {
        if (response != null) {
            // Only the exact status "ok" counts as success, and any other status is reported as a
            // failure with the server message.
            if (response.status == "ok") {
                val app = AcademyApplication.instance
                // A null userId throws here, before any state is posted.
                app.saveUserId(response.arrayData.userId!!)
                launch(UI) {
                    state.value = LoginState(true, response.content.mgs)
                }
            } else {
                launch(UI) {
                    state.value = LoginState(false, response.content.mgs)
                }
            }
        } else {
            launch(UI) {
                state.value = LoginState(false, null)
            }
        }
    }

    /**
     * Carries the success flag, plus the server message or null when there was no response.
     */
    class LoginState(val isSuccesful: Boolean, val msg: String?)
}
