/*
 * Shows the list of winners inside the drawer layout, under a trophy header whose back control
 * closes the screen. onCreate gets WinnersViewModel, starts its load and observes its winners
 * LiveData. Each list it emits goes to updateData, which installs a new WinnersAdapter.
 */
package com.cyvevik.trainingargentinaseasa.ui.winners

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.WinnerData
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class WinnersActivity : DrawerActivity() {

    private lateinit var vm: WinnersViewModel

    companion object {
        fun getIntent(context: Context) = Intent(context, WinnersActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.winners_activity, null))

        vm = ViewModelProviders.of(this).get(WinnersViewModel::class.java)

        // Starting the load before observing loses nothing: LiveData delivers its latest value
        // when observation starts, and the value is set later on the main thread. This call runs
        // on every onCreate, including after a configuration change, although the ViewModel is
        // kept.
        vm.loadData()

        vm.winners
            .observe(this, Observer {
                updateData(it)
            })

        findViewById<ImageView>(R.id.headerProductImage).apply {
            ImageHelper.load(R.drawable.ic_trophy, this)
        }
        findViewById<TextView>(R.id.headerTitle).setText(R.string.winnersTitle)
        findViewById<View>(R.id.headerBack).setOnClickListener {
            finish()
        }
    }

    private fun updateData(winners: List<WinnerData>?) {
        // A null list is ignored. Each non-null list replaces the layout manager and the adapter
        // instead of updating the old adapter.
        winners?.let {
            val listContainer = findViewById<RecyclerView>(R.id.winnersContainer)
            listContainer.layoutManager = LinearLayoutManager(this)
            listContainer.adapter = WinnersAdapter(it)
        }
    }
}
