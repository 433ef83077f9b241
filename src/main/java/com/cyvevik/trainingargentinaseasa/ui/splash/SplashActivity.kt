/*
 * Shows a loading image while SplashViewModel prefetches data, then routes the user once
 * wasSuccesful reports the outcome. A failed load only adds a toast; routing still follows
 * shouldOpenNextActivity, either moving on at once or first asking for an access code. The next
 * screen is home or login, chosen by the stored user id, and the splash finishes itself.
 */
package com.cyvevik.trainingargentinaseasa.ui.splash

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.login.LoginActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class SplashActivity : AppCompatActivity() {

    lateinit var vm: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)


        val imageView = findViewById<ImageView>(R.id.loadingImage)
        ImageHelper.load(R.drawable.ic_espera, imageView)

        vm = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        vm.prefetchData(this)
        // Prefetch starts before observing, but LiveData hands an already posted value to an
        // observer when it becomes active, so a fast result is still delivered.
        vm.wasSuccesful.observe(this, Observer{
            updateData(it)
        })

    }

    private fun updateData(wasSuccesful: Boolean?) {
        if (!wasSuccesful!!) {
            Toast.makeText(this, "Hubo un error al intentar cargas los datos", Toast.LENGTH_LONG).show()
        }

        // shouldOpenNextActivity must be set before wasSuccesful emits, since a null here throws.
        if (vm.shouldOpenNextActivity!!) {
            showNextActivity()
        } else {
            showCodeDialog()
        }

    }

    // Asks for the early access code before letting the user continue
    private fun showCodeDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.code_dialog)

        val codeInput = dialog.findViewById<EditText>(R.id.codeInput)

        dialog.findViewById<Button>(R.id.earlyAccessButton).setOnClickListener {
            // Surrounding spaces are ignored; a match is saved through
            // saveUniqueCodeAssociated(true) before navigating.
            if (codeInput.text.toString().trim() == "2525") {
                AcademyApplication.instance.saveUniqueCodeAssociated(true)
                dialog.dismiss()
                showNextActivity()
            } else {
                codeInput.text.clear()
                Toast.makeText(this, R.string.errorCode, Toast.LENGTH_SHORT).show()
            }
        }

        // With back and outside taps disabled, only a matching code closes the dialog.
        dialog.setCancelable(false)

        dialog.show()

    }

    private fun showNextActivity() {
        // An empty user id sends the user to login, anything else to home.
        if (AcademyApplication.instance.getUserId() != "") {
            startActivity(HomeActivity.getIntent(this))
        } else {
            startActivity(LoginActivity.getIntent(this))
        }
        // Finishing keeps the back button from returning to the splash.
        finish()
    }


}
