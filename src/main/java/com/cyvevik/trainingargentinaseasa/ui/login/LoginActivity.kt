/*
 * Login and registration screen: it asks LoginViewModel for company names, fills the company
 * spinner from them, and turns the view model's login state into either a move to HomeActivity or
 * a toast. Button clicks read the text fields, check them locally and hand the values to vm.login
 * or vm.register. The outcome comes back only through the observed state, not as a return value.
 */
package com.cyvevik.trainingargentinaseasa.ui.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity

class LoginActivity : AppCompatActivity() {

    lateinit var vm: LoginViewModel
    lateinit var companiesSpinner: Spinner
    lateinit var idLoginInput: EditText
    lateinit var nameRegisterInput: EditText
    lateinit var emailRegisterInput: EditText
    lateinit var idRegisterInput: EditText

    companion object {
        fun getIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)

        vm = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Loading starts before the observers exist; LiveData still hands each observer the latest
        // value once the activity is started, so a value posted in between is not lost.
        vm.loadCompanies()
        vm.companiesName.observe(this, Observer { updateData(it) })
        vm.state.observe(this, Observer { onLoginChange(it) })

        idLoginInput = findViewById(R.id.loginIdInput)
        nameRegisterInput = findViewById(R.id.nameRegisterInput)
        emailRegisterInput = findViewById(R.id.emailRegisterInput)
        idRegisterInput = findViewById(R.id.idRegisterInput)
        companiesSpinner = findViewById(R.id.companiesSpinner)

        findViewById<Button>(R.id.registerButton).setOnClickListener(getRegisterClickListener())
        findViewById<Button>(R.id.loginButton).setOnClickListener(getLoginClickListener())
    }

    private fun updateData(companies: List<String>?){

        // A null list means the companies could not be loaded; the spinner then keeps whatever
        // adapter it already had.
        if(companies != null) {
            // Placeholder entry shown first in the spinner, put in front of a copy: the view model
            // hands the same list again when the screen is recreated.
            val entries = listOf("EMPRESA") + companies
            companiesSpinner = findViewById(R.id.companiesSpinner)
            val adapter = ArrayAdapter(this, R.layout.companies_spinner_item, entries)
            companiesSpinner.adapter = adapter
        } else {
            Toast.makeText(this, R.string.errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onLoginChange(state: LoginViewModel.LoginState?) {

        // A null state counts as a failure and falls through to the generic message.
        if (state?.isSuccesful == true) {
            startActivity(HomeActivity.getIntent(this))
            // Finishing removes the login screen, so Back from the home screen does not return
            // here.
            finish()
        } else {
            val msg = state?.msg ?: "Hubo un error inesperado"
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getRegisterClickListener() = View.OnClickListener {

        if(checkRegisterInputsAreValid()) {
            val username = nameRegisterInput.text.toString()
            val email = emailRegisterInput.text.toString()
            val id = idRegisterInput.text.toString()
            val company = companiesSpinner.selectedItem.toString()

            vm.register(username, email, id, company)
        } else {
            Toast.makeText(this, "Debe completar todos los datos", Toast.LENGTH_LONG).show()
        } }

    private fun getLoginClickListener() = View.OnClickListener {

        // A blank id is ignored without any message, unlike a failed registration check.
        if(!idLoginInput.text.isBlank()) {
            vm.login(idLoginInput.text.toString())
        }
    }

    /**
     * Every field must hold non-whitespace text, and the spinner must be on a real company. With
     * "EMPRESA" selected, which is its first and default entry, registration is refused.
     */
    private fun checkRegisterInputsAreValid() = !nameRegisterInput.text.isBlank() &&
            !emailRegisterInput.text.isBlank() &&
            !idRegisterInput.text.isBlank() &&
            !companiesSpinner.selectedItem.toString().isBlank() &&
            "EMPRESA" != companiesSpinner.selectedItem.toString()

}
