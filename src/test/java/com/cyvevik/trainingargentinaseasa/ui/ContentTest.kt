/*
 * Opens the content screens through their own intents and checks what they show. The cases are:
 * online, offline after a first visit, and offline with nothing cached. The video screens must
 * also keep their player and playback position across full screen, pause and recreation. The
 * winners() and rules() helpers each open a fresh screen and wait for its background load.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import backend.AcademyBackend
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.lineup.LineupActivity
import com.cyvevik.trainingargentinaseasa.ui.lineup.LineupViewModel
import com.cyvevik.trainingargentinaseasa.ui.sellingguidelines.SellingGuidelineActivity
import com.cyvevik.trainingargentinaseasa.ui.sellingguidelines.SellingGuidelinesViewModel
import com.cyvevik.trainingargentinaseasa.ui.tos.TosActivity
import com.cyvevik.trainingargentinaseasa.ui.tos.TosViewModel
import com.cyvevik.trainingargentinaseasa.ui.winners.WinnersActivity
import com.cyvevik.trainingargentinaseasa.ui.winners.WinnersViewModel
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ContentTest : AppTest() {

    /**
     * Reads each row as "name: prize", so a whole screen compares as one list.
     */
    private fun winners(): List<String> {
        val screen = launch<WinnersActivity>(WinnersActivity.getIntent(app)).get()
        val list = screen.findViewById<RecyclerView>(R.id.winnersContainer)
        // The adapter is set only once the data has arrived.
        assertTrue(settle { list.adapter != null })
        return rows(list).map {
            it.findViewById<TextView>(R.id.winnerName).text.toString() + ": " + it.findViewById<TextView>(R.id.prizeTitle).text
        }
    }

    private fun rules(): String {
        val rules = launch<TosActivity>(TosActivity.getIntent(app)).get().findViewById<TextView>(R.id.tosContainer)
        // The text stays empty until the background load posts it.
        assertTrue(settle { rules.text.isNotEmpty() })
        return rules.text.toString()
    }

    @Test
    fun contestRulesAndWinnersShowTheBackendsContent() {
        // The rules' line breaks reach the view intact.
        assertTrue(rules().startsWith("BASES Y CONDICIONES DEL CONCURSO\n\n1. Participan"))
        assertEquals(listOf("Lucía Fernández: Tablet Tab Max", "Martín López: Auriculares Pulse", "Sofía Díaz: Reloj Fit"), winners())
    }

    @Test
    fun aScreenOpenedAgainAfterTheBackendStopsShowsTheCachedRows() {
        // A backend of its own, so stopping it leaves the shared one running for the other tests.
        val own = AcademyBackend()
        pointAt(own.baseUrl)
        val shown = winners()
        val rules = rules()
        own.stop()
        // With the memory caches emptied, the second visit can only be served from the database
        // entries that the first visit wrote.
        clearMemoryCaches()
        assertEquals(shown, winners())
        assertEquals(rules, rules())
        // Guards against passing by comparing two empty lists.
        assertEquals(3, shown.size)
    }

    @Test
    fun screensOpenedOfflineWithNothingCachedStayEmptyWithoutFailing() {
        // Stopped before use, so every request meets a closed port.
        val own = AcademyBackend()
        own.stop()
        pointAt(own.baseUrl)
        val winners = launch<WinnersActivity>(WinnersActivity.getIntent(app)).get()
        val rules = launch<TosActivity>(TosActivity.getIntent(app)).get()
        val lineUp = launch<LineupActivity>(LineupActivity.getIntent(app, ProductType.PHONE)).get()
        val guidelines = launch<SellingGuidelineActivity>(SellingGuidelineActivity.getIntent(app, "guias/nova5.png", ProductType.PHONE, "Nova 5", "1")).get()
        // The screens' own loads, once more, to wait for their end: a load that throws ends cancelled.
        val loads = listOf(ViewModelProviders.of(winners).get(WinnersViewModel::class.java).loadData(),
                ViewModelProviders.of(rules).get(TosViewModel::class.java).loadData(),
                ViewModelProviders.of(lineUp).get(LineupViewModel::class.java).loadData(ProductType.PHONE),
                ViewModelProviders.of(guidelines).get(SellingGuidelinesViewModel::class.java).loadData("1", "Nova 5"))
        // Blocks the test thread until each load's Job ends, whether it succeeds or fails.
        runBlocking { loads.forEach { it.join() } }
        // Runs the UI updates that the loads posted, so the checks below see their effect.
        shadowOf(Looper.getMainLooper()).idle()
        // No load ended cancelled, so none of them threw.
        assertEquals(listOf(false, false, false, false), loads.map { it.isCancelled })
        // With no rows, the lists never get an adapter.
        assertNull(winners.findViewById<RecyclerView>(R.id.winnersContainer).adapter)
        assertNull(lineUp.findViewById<RecyclerView>(R.id.lineUpContainer).adapter)
        assertEquals("", rules.findViewById<TextView>(R.id.tosContainer).text.toString())
    }

    @Test
    fun videoScreensPlayTheirVideoToggleFullScreenAndKeepThePosition() {
        val videos = mapOf(VideoActivity.VideoState.UP_SELLING to "Up selling", VideoActivity.VideoState.CROSS_SELLING to "Cross selling")
        videos.forEach { (state, title) ->
            val controller = launch<VideoActivity>(VideoActivity.getIntent(app, ProductType.PHONE, state))
            val screen = controller.get()
            assertEquals(title, screen.findViewById<TextView>(R.id.headerTitle).text.toString())
            val view = screen.findViewById<PlayerView>(R.id.playerView)
            val player = view.player as SimpleExoPlayer
            // The player uses the state's video URL and starts playing at once.
            assertEquals(state.videoUrl to true, player.mediaSource!!.uri.toString() to player.playWhenReady)

            val container = screen.findViewById<LinearLayout>(R.id.videoContainer)
            val fullScreen = view.findViewById<AppCompatImageButton>(R.id.exo_fullscreen_button)
            // The first click moves the player view into a full-screen dialog, and the second puts
            // it back into its container.
            fullScreen.performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertNotSame(container, view.parent)
            fullScreen.performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertSame(container, view.parent)

            player.seekTo(42_000)
            // Pausing and resuming gives a new player instance that starts at the saved 42-second
            // position.
            controller.pause().resume()
            val resumed = view.player as SimpleExoPlayer
            assertNotSame(player, resumed)
            assertEquals(42_000L to state.videoUrl, resumed.contentPosition to resumed.mediaSource!!.uri.toString())

            resumed.seekTo(9_000)
            // The position also survives a full recreation of the activity.
            val recreated = controller.recreate().get().findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer
            assertEquals(9_000L, recreated.contentPosition)
        }
    }
}
