package com.cyvevik.trainingargentinaseasa.ui

import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import backend.AcademyBackend
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.tos.TosActivity
import com.cyvevik.trainingargentinaseasa.ui.winners.WinnersActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ContentTest : AppTest() {

    private fun winners(): List<String> {
        val screen = launch<WinnersActivity>(WinnersActivity.getIntent(app)).get()
        val list = screen.findViewById<RecyclerView>(R.id.winnersContainer)
        assertTrue(settle { list.adapter != null })
        return rows(list).map {
            it.findViewById<TextView>(R.id.winnerName).text.toString() + ": " + it.findViewById<TextView>(R.id.prizeTitle).text
        }
    }

    private fun rules(): String {
        val rules = launch<TosActivity>(TosActivity.getIntent(app)).get().findViewById<TextView>(R.id.tosContainer)
        assertTrue(settle { rules.text.isNotEmpty() })
        return rules.text.toString()
    }

    @Test
    fun contestRulesAndWinnersShowTheBackendsContent() {
        assertTrue(rules().startsWith("BASES Y CONDICIONES DEL CONCURSO\n\n1. Participan"))
        assertEquals(listOf("Lucía Fernández: Tablet Tab Max", "Martín López: Auriculares Pulse", "Sofía Díaz: Reloj Fit"), winners())
    }

    @Test
    fun aScreenOpenedAgainAfterTheBackendStopsShowsTheCachedRows() {
        val own = AcademyBackend()
        pointAt(own.baseUrl)
        val shown = winners()
        val rules = rules()
        own.stop()
        clearMemoryCaches()
        assertEquals(shown, winners())
        assertEquals(rules, rules())
        assertEquals(3, shown.size)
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
            assertEquals(state.videoUrl to true, player.mediaSource!!.uri.toString() to player.playWhenReady)

            val container = screen.findViewById<LinearLayout>(R.id.videoContainer)
            val fullScreen = view.findViewById<AppCompatImageButton>(R.id.exo_fullscreen_button)
            fullScreen.performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertNotSame(container, view.parent)
            fullScreen.performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertSame(container, view.parent)

            player.seekTo(42_000)
            controller.pause().resume()
            val resumed = view.player as SimpleExoPlayer
            assertNotSame(player, resumed)
            assertEquals(42_000L to state.videoUrl, resumed.contentPosition to resumed.mediaSource!!.uri.toString())

            resumed.seekTo(9_000)
            val recreated = controller.recreate().get().findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer
            assertEquals(9_000L, recreated.contentPosition)
        }
    }
}
