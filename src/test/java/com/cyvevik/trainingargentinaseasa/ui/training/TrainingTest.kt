/*
 * Tests the training flow from the preview video through the quiz to the result screen, and then
 * the backend's record of the pass. The answer helper confirms a fresh preview and clicks one
 * answer row per question, waiting for each question's answers and draining the main looper
 * between them, then returns the result screen. The first test must log in first, because
 * certification is stored under app.getUserId(). The second test launches the result screen
 * directly with fixed answer counts and checks which title and icon each share of right answers
 * gets.
 */
package com.cyvevik.trainingargentinaseasa.ui.training

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.training.preview.TrainingPreviewActivity
import com.cyvevik.trainingargentinaseasa.ui.training.resolution.TrainingResolutionActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TrainingTest : AppTest() {

    /**
     * Training "11" is the Nova 5 phone training, which the titles asserted below rely on.
     */
    private fun preview() = launch<TrainingPreviewActivity>(TrainingPreviewActivity.getIntent(
            app, "11", ProductType.PHONE, "Nova 5", app.getString(R.string.trainingOptionTitle)))

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Confirms the preview and picks the answer at each given position; returns the result screen. */
    private fun answer(picks: List<Int>): TrainingResolutionActivity {
        val preview = preview().get()
        preview.findViewById<ImageView>(R.id.confirmButton).performClick()
        val quiz = next<TrainingActivity>(preview)
        picks.forEach { pick ->
            val answers = quiz.findViewById<RecyclerView>(R.id.answersContainer)
            // Each question's answers arrive asynchronously, so every loop iteration waits for the
            // adapter before clicking a row.
            assertTrue(settle { answers.adapter != null })
            rows(answers)[pick].performClick()
            assertEquals(View.VISIBLE, quiz.findViewById<View>(R.id.answerStatusContainer).visibility)
            quiz.findViewById<Button>(R.id.answerStatusContinueButton).performClick()
            // Idling the main looper lets the next question or the result screen appear before the
            // next pick or the final next call.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return next(quiz)
    }

    @Test
    fun aTrainingRunsFromPreviewToResultAndThenCountsAsDone() {
        // Logging in gives the app a user id, which the evaluation and certification need.
        logIn<HomeActivity>()
        val controller = preview()
        val player = controller.get().findViewById<PlayerView>(R.id.videoContainer)
        assertTrue(settle { player.player != null })
        assertEquals("http://training-host.example/videos/entrenamiento-11.mp4", player.player!!.mediaSource!!.uri.toString())
        player.player!!.seekTo(9_000)
        // recreate rebuilds the activity, so the 9 000 ms position read afterwards shows the
        // preview keeps the playback position across recreation.
        val preview = controller.recreate().get()
        assertEquals(9_000L, preview.findViewById<PlayerView>(R.id.videoContainer).player!!.contentPosition)
        preview.findViewById<ImageView>(R.id.confirmButton).performClick()
        val quiz = next<TrainingActivity>(preview)
        val answers = quiz.findViewById<RecyclerView>(R.id.answersContainer)
        assertTrue(settle { answers.adapter != null })
        assertEquals("¿Qué destaca al Nova 5?", text(quiz, R.id.questionTitle))
        val first = rows(answers).map { it.findViewById<TextView>(R.id.answerTitle).text.toString() }
        assertEquals(listOf("1. Triple cámara con modo noche", "2. Pantalla en blanco y negro", "3. Sin batería"), first)
        // Row 1 is a wrong answer, so the status shows the incorrect title and names the right
        // answer.
        rows(answers)[1].performClick()
        assertEquals(app.getString(R.string.incorrectAnswerTitle), text(quiz, R.id.answerStatusTitle))
        assertEquals("La respuesta correcta es: Triple cámara con modo noche", text(quiz, R.id.answer))

        // Picks [1, 1, 2] get only the first question wrong and give the almost-passed title, and
        // [0, 1, 2] answers all three correctly.
        val almost = answer(listOf(1, 1, 2))
        assertEquals(app.getString(R.string.trainingAlmostPassedTitle), text(almost, R.id.trainingFinishTitle))
        val passed = answer(listOf(0, 1, 2))
        assertEquals("Aprobaste el entrenamiento de Nova 5", text(passed, R.id.trainingFinishSubtitle))
        passed.findViewById<Button>(R.id.finishTraining).performClick()
        assertTrue(passed.isFinishing)

        // The backend certifies a user only when every question of the training has a correct
        // stored answer.
        assertTrue(settle { backend.isCertified(app.getUserId(), "11") })
        val again = preview().get()
        again.findViewById<ImageView>(R.id.confirmButton).performClick()
        // A certified user gets no quiz: confirming goes straight to the result screen.
        val done = next<TrainingResolutionActivity>(again)
        assertEquals("Ya aprobaste el entrenamiento de Nova 5", text(done, R.id.trainingFinishTitle))
    }

    @Test
    fun theResultBandFollowsTheShareOfRightAnswers() {
        // Each Triple holds the two counts passed to getIntent and the expected title: 3 of 3
        // passes, 19 of 20 (95%) is almost, 1 of 2 (50%) is half, and 9 of 20 (45%) fails.
        val bands = listOf(Triple(3, 3, R.string.trainingPassedTitle) to R.drawable.ic_correcta,
                Triple(20, 19, R.string.trainingAlmostPassedTitle) to R.drawable.ic_excalmacion,
                Triple(2, 1, R.string.trainingHalfPassedTitle) to R.drawable.ic_error,
                Triple(20, 9, R.string.trainingNotPassedTitle) to R.drawable.ic_error)
        bands.forEach { (counts, image) ->
            val result = launch<TrainingResolutionActivity>(TrainingResolutionActivity.getIntent(app, "Tab Max", counts.first, counts.second, true)).get()
            assertEquals(app.getString(counts.third), text(result, R.id.trainingFinishTitle))
            // createdFromResId checks which drawable resource was set, and the half and failed
            // bands share ic_error.
            assertEquals(image, shadowOf(result.findViewById<ImageView>(R.id.exclamation).drawable).createdFromResId)
        }
    }
}
