/*
 * Grades a test score, as a whole percentage, into one of four result levels.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.resolution

import android.arch.lifecycle.ViewModel

class TrainingResolutionViewModel : ViewModel() {

    fun getTrainingState(totalQuestions: Int, correctAnswers: Int): TrainingState {
        // Integer division truncates the percentage. 11 of 24 gives 1100/24 = 45, which is
        // NOT_PASS. 5 of 10 gives 50, HALF_PASSED. 7 of 10 gives 70, ALMOST_PASSED. Only 100 or
        // more is PASSED. totalQuestions must be non-zero.
        val correctPercentage = (correctAnswers * 100) / totalQuestions
        return when {
            correctPercentage <= 45 -> TrainingState.NOT_PASS
            correctPercentage <= 55 -> TrainingState.HALF_PASSED
            correctPercentage < 100 -> TrainingState.ALMOST_PASSED
            else -> TrainingState.PASSED
        }

    }

    enum class TrainingState {
        PASSED,
        ALMOST_PASSED,
        HALF_PASSED,
        NOT_PASS
    }
}
