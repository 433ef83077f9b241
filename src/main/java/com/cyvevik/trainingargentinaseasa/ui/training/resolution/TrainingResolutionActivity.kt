/*
 * Shows the result screen after a training test for one product. Callers build the launch Intent
 * with getIntent, which carries the score and a new-test flag, or with getAlreadyDoneIntent, which
 * marks the test as already done. onCreate adds the layout to the drawer's content area and reads
 * productName and the counts from the extras. It then either has TrainingResolutionViewModel grade
 * the score and shows that state in showState, or shows the already-done title. productName must
 * be read before either of these runs, because both put it into their text.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.resolution

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity

class TrainingResolutionActivity : DrawerActivity() {

    private lateinit var vm: TrainingResolutionViewModel
    /**
     * Set in onCreate from the extras; because it is lateinit, reading it before that assignment
     * throws.
     */
    private lateinit var productName: String

    companion object {
        const val PRODUCT_NAME_EXTRA = "productNameExtra"
        const val QUESTION_TOTAL_EXTRA = "questionTotalExtra"
        const val CORRECT_ANSWERS_EXTRA = "correctAnswersExtra"
        const val IS_NEW_TEST_EXTRA = "isNewTestExtra"

        /**
         * onCreate reads these extras back by the same keys. When isNewTest is true, questionTotal
         * must be non-zero, because grading divides by it.
         */
        fun getIntent(
            context: Context,
            productName: String,
            questionTotal: Int,
            correctAnswers: Int,
            isNewTest: Boolean
        ) =
            Intent(context, TrainingResolutionActivity::class.java).apply {
                putExtra(PRODUCT_NAME_EXTRA, productName)
                putExtra(QUESTION_TOTAL_EXTRA, questionTotal)
                putExtra(CORRECT_ANSWERS_EXTRA, correctAnswers)
                putExtra(IS_NEW_TEST_EXTRA, isNewTest)
            }

        fun getAlreadyDoneIntent(
            context: Context,
            productName: String
        ) =
            Intent(context, TrainingResolutionActivity::class.java).apply {
                putExtra(PRODUCT_NAME_EXTRA, productName)
                // With IS_NEW_TEST_EXTRA false, onCreate never grades, so these counts of 1 never
                // reach a result.
                putExtra(QUESTION_TOTAL_EXTRA, 1)
                putExtra(CORRECT_ANSWERS_EXTRA, 1)
                putExtra(IS_NEW_TEST_EXTRA, false)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be added before the findViewById calls below, or those lookups find
        // nothing.
        contentLayout.addView(layoutInflater.inflate(R.layout.training_resolution_activity, null))

        // The !! throws if the name is missing. getInt and getBoolean fall back to 0 and false
        // when a key is absent, so only an Intent with IS_NEW_TEST_EXTRA set to true is graded.
        productName = intent.extras.getString(PRODUCT_NAME_EXTRA)!!
        val questionTotal = intent.extras.getInt(QUESTION_TOTAL_EXTRA)
        val correctAnswers = intent.extras.getInt(CORRECT_ANSWERS_EXTRA)
        val isNewTest = intent.extras.getBoolean(IS_NEW_TEST_EXTRA)

        vm = ViewModelProviders.of(this).get(TrainingResolutionViewModel::class.java)

        if(isNewTest) {
            showState(vm.getTrainingState(questionTotal, correctAnswers))
        } else {
            showAlreadyDoneTest()
        }

        findViewById<Button>(R.id.finishTraining)
            .setOnClickListener {
                finish()
            }

    }

    /**
     * Maps each grade to a title, a subtitle and an icon. Only ALMOST_PASSED sets the disclaimer,
     * so every other state leaves it as the layout defines it. Only PASSED puts productName into
     * the subtitle. HALF_PASSED and NOT_PASS share the error icon.
     */
    private fun showState(state: TrainingResolutionViewModel.TrainingState) {
        val trainingFinishTitle = findViewById<TextView>(R.id.trainingFinishTitle)
        val trainingFinishSubtitle = findViewById<TextView>(R.id.trainingFinishSubtitle)
        val disclaimer = findViewById<TextView>(R.id.disclaimerText)
        val exclamationImage = findViewById<ImageView>(R.id.exclamation)
        when (state) {
            TrainingResolutionViewModel.TrainingState.PASSED -> {
                trainingFinishTitle.text = getText(R.string.trainingPassedTitle)
                trainingFinishSubtitle.text = getString(R.string.trainingPassedSubtitle, productName)
                exclamationImage.setImageResource(R.drawable.ic_correcta)
            }
            TrainingResolutionViewModel.TrainingState.ALMOST_PASSED -> {
                trainingFinishTitle.text = getText(R.string.trainingAlmostPassedTitle)
                trainingFinishSubtitle.text = getText(R.string.trainingAlmostPassedSubtitle)
                disclaimer.text = getText(R.string.trainingAlmostPassedDisclaimer)
                exclamationImage.setImageResource(R.drawable.ic_excalmacion)
            }
            TrainingResolutionViewModel.TrainingState.HALF_PASSED -> {
                trainingFinishTitle.text = getText(R.string.trainingHalfPassedTitle)
                trainingFinishSubtitle.text = getText(R.string.trainingHalfPassedSubtitle)
                exclamationImage.setImageResource(R.drawable.ic_error)
            }
            TrainingResolutionViewModel.TrainingState.NOT_PASS -> {
                trainingFinishTitle.text = getText(R.string.trainingNotPassedTitle)
                trainingFinishSubtitle.text = getText(R.string.trainingNotPassedSubtitle)
                exclamationImage.setImageResource(R.drawable.ic_error)
            }
        }
    }

    /**
     * Only the title changes; the subtitle, disclaimer and icon keep their layout contents.
     */
    private fun showAlreadyDoneTest() {
        val trainingFinishTitle = findViewById<TextView>(R.id.trainingFinishTitle)
        trainingFinishTitle.text = getString(R.string.trainingAlreadyPassedTitle, productName)
    }
}
