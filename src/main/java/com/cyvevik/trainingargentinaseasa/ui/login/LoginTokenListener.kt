/*
 * Takes the Firebase instance ID result, starts a coroutine that logs in with the user id and the
 * device token, and passes the response to the view model for checking.
 */
package com.cyvevik.trainingargentinaseasa.ui.login

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import com.cyvevik.trainingargentinaseasa.data.source.LoginRepository
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

import kotlinx.coroutines.experimental.launch

internal class LoginTokenListener(private val viewModel: LoginViewModel,
                                  private val id: String) : OnSuccessListener<InstanceIdResult> {

    override fun onSuccess(instanceIdResult: InstanceIdResult) {
        val deviceToken = instanceIdResult.token
        launch {
            val loginResult = LoginRepository.getLogin(id, deviceToken)
            // A null result passes through as null, and checkUserData reports it as a failure with
            // no message.
            val response = loginResult.response as AcademyResponse?
            viewModel.checkUserData(response)
        }
    }
}
