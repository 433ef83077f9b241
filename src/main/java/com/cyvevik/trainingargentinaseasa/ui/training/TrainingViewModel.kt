/*
 * Drives a quiz screen. loadData fetches a training's questions, and then each question's answers,
 * from TrainingRepository on a background coroutine. It pairs each question with its answers into
 * TrainingData and posts the list to trainingData. loadNextQuestion then drops the head of that
 * list, so the list's first element is the current question, and tallies correct answers against
 * questionTotal. sendAnswer reports a choice in the background, and two helpers turn correctness
 * into drawable and string resources.
 */
package com.cyvevik.trainingargentinaseasa.ui.training

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.Answer
import com.cyvevik.trainingargentinaseasa.domain.Question
import com.cyvevik.trainingargentinaseasa.util.JsonUtils

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class TrainingViewModel : ViewModel() {
    var trainingData = MutableLiveData<List<TrainingData>>()
    var questionTotal: Int = 0
    var correctAnswersAmount: Int = 0

    /**
     * Makes one repository call for the questions plus one per question, so a training with 10
     * questions takes 11 calls before anything is shown.
     */
    fun loadData(trainingId: String) = launch {
        val trainingData: ArrayList<TrainingData> = ArrayList()
        val questions = loadQuestions(trainingId)
        questions.forEach {
            trainingData.add(TrainingData(it, loadAnswers(it.id)))
        }
        questionTotal = questions.size
        // LiveData.value may only be set on the main thread, so the finished list is handed over
        // through the UI context.
        launch(UI) { this@TrainingViewModel.trainingData.value = trainingData }
    }

    private fun loadQuestions(trainingId: String): List<Question> {
        return getQuestionsFromResponse(
            TrainingRepository.getTrainingQuestion(
                CacheConfig.Policy.CACHE_ELSE_NETWORK,
                trainingId
            ).response as AcademyResponse
        )
    }

    private fun loadAnswers(questionId: String): List<Answer> {
        return getAnswersFromResponse(
            TrainingRepository.getQuestionAnswers(
                CacheConfig.Policy.CACHE_ELSE_NETWORK,
                questionId
            ).response as AcademyResponse
        )
    }

    private fun getQuestionsFromResponse(response: AcademyResponse): List<Question> {
        val questions = ArrayList<Question>()
        response.arrayContent!!.forEach {
            // The entry keyed "data" is skipped, and each other entry's value is parsed as one
            // Question, in the map's iteration order.
            if (it.key != "data") {
                questions.add(
                    JsonUtils.stringToObject(
                        it.value.toString(),
                        Question::class.java
                    )
                )
            }
        }
        return questions
    }

    private fun getAnswersFromResponse(response: AcademyResponse): List<Answer> {
        val answers = ArrayList<Answer>()
        response.arrayContent!!.forEach {
            // Uses the same skip rule as for questions, but parses each entry as an Answer.
            if (it.key != "data") {
                answers.add(
                    JsonUtils.stringToObject(
                        it.value.toString(),
                        Answer::class.java
                    )
                )
            }
        }

        return answers
    }

    fun loadNextQuestion(isCorrect: Boolean) = launch(UI) {
        // Needs loadData to have posted a list first. The same list is mutated and set again, so
        // observers are notified with the shortened list.
        val data = trainingData.value as ArrayList<TrainingData>
        data.remove(data[0])
        if (isCorrect) correctAnswersAmount++
        trainingData.value = data
    }

    fun sendAnswer(testId: String, questionId: String, answerId: String) = launch {
        TrainingRepository.getAnswerQuestion(testId, questionId, answerId)
    }

    /**
     * Picks the icon for the answer result.
     */
    fun getAnswerStatusAsset(isCorrect: Boolean): Int {
        return if (isCorrect)
            R.drawable.ic_correcta
        else R.drawable.ic_error
    }

    fun getAnswerStatusTitle(isCorrect: Boolean): Int {
        return if (isCorrect)
            R.string.correctAnswerTitle
        else R.string.incorrectAnswerTitle
    }

    class TrainingData(
        val question: Question,
        val answers: List<Answer>
    )
}
