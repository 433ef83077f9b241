/*
 * Terms-of-service screen: it appends its layout to the inherited content container, gets an
 * activity-scoped TosViewModel, starts its load and shows each value of the tos LiveData in the
 * text view.
 */
package com.cyvevik.trainingargentinaseasa.ui.tos

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity

class TosActivity : DrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentLayout.addView(layoutInflater.inflate(R.layout.tos_activity, null))

        // The view model outlives configuration changes, so the observer gets the last loaded text
        // again, but loadData still runs on every onCreate.
        val viewModel = ViewModelProviders.of(this).get(TosViewModel::class.java)
        viewModel.loadData()
        viewModel.tos.observe(this, Observer { t-> updateTos(t) })
    }

    private fun updateTos(tos: String?) {
        findViewById<TextView>(R.id.tosContainer).text = tos
    }


    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, TosActivity::class.java)
        }
    }
}
