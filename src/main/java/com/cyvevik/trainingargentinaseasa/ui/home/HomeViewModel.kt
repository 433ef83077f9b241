package com.cyvevik.trainingargentinaseasa.ui.home

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.google.firebase.iid.FirebaseInstanceId
import com.cyvevik.trainingargentinaseasa.data.source.LoginRepository
import com.cyvevik.trainingargentinaseasa.data.source.WinnersRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.RaffleWinnerResponse
import com.cyvevik.trainingargentinaseasa.domain.Winner

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class HomeViewModel : ViewModel() {

    private val winner = MutableLiveData<Winner>()

    fun getWinner(): LiveData<Winner> = winner

    /**
     * Asks for a raffle draw newer than lastWinnerDate. Anything but an "ok" reply gives null.
     */
    fun loadWinner(lastWinnerDate: String): Job = launch {
        val response = WinnersRepository.getWinner(CacheConfig.Policy.NETWORK_ONLY, lastWinnerDate).response as RaffleWinnerResponse?
        val result = if (response?.status == "ok") response.arrayData else null
        launch(UI) {
            winner.value = result
        }
    }

    /**
     * Sends this device's token for the user; the listener runs on the main thread, so the request
     * goes back to the background.
     */
    fun registerToken(userId: String): Job = launch {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
            launch { LoginRepository.getRegisterToken(userId, result.token) }
        }
    }
}
