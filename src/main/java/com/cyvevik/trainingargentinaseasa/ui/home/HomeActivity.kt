/*
 * Runs the start screen, where three buttons open the phone, tablet and accessory screens. The
 * stored last-winner value from AcademyApplication is passed to HomeViewModel.loadWinner. The
 * resulting Winner comes back through the LiveData observed in onCreate to updateWinner, which
 * compares its serverUpdateDate with the stored one and then saves it. The screen also has the
 * view model register a token for the current user id, and it reapplies full-screen mode whenever
 * window focus changes.
 */
package com.cyvevik.trainingargentinaseasa.ui.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.widget.ImageView

import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.Winner
import com.cyvevik.trainingargentinaseasa.ui.FullScreenActivity
import com.cyvevik.trainingargentinaseasa.ui.accessories.AccessoryActivity
import com.cyvevik.trainingargentinaseasa.ui.phones.PhoneActivity
import com.cyvevik.trainingargentinaseasa.ui.tablets.TabletActivity

class HomeActivity: FragmentActivity(), FullScreenActivity {
    private lateinit var vm: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        vm = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // The observer is registered before loadWinner runs, so updateWinner gets the result even
        // if it is posted at once; it is delivered while this activity is active.
        vm.getWinner().observe(this, Observer<Winner> { updateWinner(it) })
        vm.loadWinner(AcademyApplication.instance.getLastWinner())

        findViewById<ImageView>(R.id.phoneButton).setOnClickListener {
            startActivity(PhoneActivity.getIntent(this))
        }

        findViewById<ImageView>(R.id.tabletButton).setOnClickListener {
            startActivity(TabletActivity.getIntent(this))
        }

        findViewById<ImageView>(R.id.accessoryButton).setOnClickListener {
            startActivity(AccessoryActivity.getIntent(this))
        }

        vm.registerToken(AcademyApplication.instance.getUserId())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        makeFullScreen(hasFocus, window)
    }

    private fun updateWinner(winner: Winner?){
        if (winner == null) {
            return
        }

        // Worked cases: an empty stored value shows the dialog; a stored value equal to
        // serverUpdateDate skips it; any other stored value shows it and is replaced by the new
        // date, so each date shows the dialog once.
        if (TextUtils.isEmpty(AcademyApplication.instance.getLastWinner()) || winner.serverUpdateDate != AcademyApplication.instance.getLastWinner()) {
            WinnerDialog(this, winner.image).show()
            AcademyApplication.instance.saveLastWinner(winner.serverUpdateDate)
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }
}
