/*
 * Walks through home and the navigation drawer: token registration, the new-winner dialog, the
 * category buttons, immersive mode on focus, and the drawer's entries and logout. The openedBy
 * helper clicks something and reports which activity that click started. The checks therefore
 * assert navigation without launching each target screen.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.accessories.AccessoryActivity
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.home.WinnerDialog
import com.cyvevik.trainingargentinaseasa.ui.login.LoginActivity
import com.cyvevik.trainingargentinaseasa.ui.phones.PhoneActivity
import com.cyvevik.trainingargentinaseasa.ui.tablets.TabletActivity
import com.cyvevik.trainingargentinaseasa.ui.tos.TosActivity
import com.cyvevik.trainingargentinaseasa.ui.winners.WinnersActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class HomeAndDrawerTest : AppTest() {

    /**
     * Fails through startedIntent if the click starts no activity.
     */
    private fun openedBy(from: android.app.Activity, click: () -> Unit): String {
        click()
        return startedIntent(from).component!!.className
    }

    @Test
    fun homeRegistersTheTokenShowsANewWinnerOnceAndOpensEachCategory() {
        val login = passCode<LoginActivity>()
        login.findViewById<EditText>(R.id.loginIdInput).setText("30111222")
        login.findViewById<Button>(R.id.loginButton).performClick()
        // The intent is taken but not yet launched, so the regid can be overwritten first. That
        // shows home sends the token itself.
        val homeIntent = startedIntent(login)
        backend.user("30111222")!!.put("regid", "replaced")
        val home = launch<HomeActivity>(homeIntent).get()

        // The same token the app obtains on this device.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        assertTrue(settle { backend.user("30111222")!!["regid"].asText() == token })
        // The fresh database holds no last winner, so the backend's newest draw counts as new and
        // the dialog appears.
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is WinnerDialog)
        // The app records the shown draw's date as the last winner.
        assertEquals("2024-03-15 12:00:00", app.getLastWinner())
        dialog.findViewById<Button>(R.id.closeWinnerDialog).performClick()
        assertFalse(dialog.isShowing)

        // Clearing the dialog record makes a null latest dialog prove that the second home start
        // showed none.
        ShadowDialog.reset()
        launch<HomeActivity>(HomeActivity.getIntent(app))
        // If no dialog ever appears, this waits out all of settle's rounds.
        settle { ShadowDialog.getLatestDialog() != null }
        assertNull(ShadowDialog.getLatestDialog())

        val buttons = mapOf(R.id.phoneButton to PhoneActivity::class.java, R.id.tabletButton to TabletActivity::class.java,
                R.id.accessoryButton to AccessoryActivity::class.java)
        buttons.forEach { (button, screen) ->
            assertEquals(screen.name, openedBy(home) { home.findViewById<ImageView>(button).performClick() })
        }
    }

    @Test
    fun homeAndDrawerScreensGoFullScreenOnFocus() {
        // The three flags that together make up sticky immersive mode.
        val immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        for (intent in listOf(HomeActivity.getIntent(app), TabletActivity.getIntent(app))) {
            val screen = launch<android.app.Activity>(intent)
            // None of them is set before the window gains focus.
            assertEquals(0, screen.get().window.decorView.systemUiVisibility and immersive)
            screen.windowFocusChanged(true)
            assertEquals(immersive, screen.get().window.decorView.systemUiVisibility and immersive)
        }
    }

    @Test
    fun theDrawerOpensEveryScreenLogsOutAndCloses() {
        // Logs in first, so that logout has a user ID to clear.
        val home = logIn<HomeActivity>()
        home.findViewById<ImageView>(R.id.phoneButton).performClick()
        val phones = next<PhoneActivity>(home)
        val layout = phones.findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawer = phones.findViewById<RecyclerView>(R.id.drawer)
        phones.findViewById<ImageView>(R.id.drawerButton).performClick()
        // The drawer opens with an animation, so frames must pass before it counts as open.
        animate(phones)
        assertTrue(layout.isDrawerOpen(drawer))

        val rows = rows(drawer)
        // The first row is the header with the close button, and the entries follow it.
        val entries = rows.drop(1).map { it.findViewById<TextView>(R.id.accessTitle) }
        // The same typeface instance the app's factory hands out.
        assertSame(app.typefaceFactory!!.medium, entries[0].typeface)
        val expected = listOf("INICIO" to HomeActivity::class.java, "TELÉFONOS" to PhoneActivity::class.java,
                "TABLETS" to TabletActivity::class.java, "ACCESORIOS" to AccessoryActivity::class.java,
                "UP SELLINGS" to VideoActivity::class.java, "CROSS SELLING" to VideoActivity::class.java,
                "BASES DEL CONCURSO" to TosActivity::class.java, "GANADORES" to WinnersActivity::class.java,
                "CERRAR SESIÓN" to LoginActivity::class.java)
        assertEquals(expected.map { it.first }, entries.map { it.text.toString() })
        // Each entry opens its screen from the same phones activity, in the listed order.
        entries.zip(expected).forEach { (entry, screen) ->
            assertEquals(screen.second.name, openedBy(phones) { entry.performClick() })
        }
        // The logout entry cleared the stored user ID.
        assertEquals("", app.getUserId())

        rows[0].findViewById<ImageView>(R.id.closeDrawer).performClick()
        animate(phones)
        // Not visible at all, so the close animation has finished.
        assertFalse(layout.isDrawerVisible(drawer))
    }
}
