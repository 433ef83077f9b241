/*
 * Runs a training quiz one question at a time. onCreate reads the extras set by getIntent,
 * observes the view model's trainingData, asks it to load the training and fills the header. Each
 * emission shows its first item as the current question, or opens TrainingResolutionActivity when
 * the list is empty. Tapping an answer swaps the answer list for a status panel and sends the
 * answer. The panel's continue button asks the view model for the next question, which returns
 * through the same observer.
 */
package com.cyvevik.trainingargentinaseasa.ui.training

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.DrawerActivity
import com.cyvevik.trainingargentinaseasa.ui.ProductType
import com.cyvevik.trainingargentinaseasa.ui.training.resolution.TrainingResolutionActivity
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class TrainingActivity : DrawerActivity() {

    companion object {
        const val TRAINING_ID_EXTRA = "trainingIdExtra"
        const val PRODUCT_TYPE_EXTRA = "productTypeExtra"
        const val PRODUCT_NAME_EXTRA = "productNameExtra"
        const val HEADER_TITLE_EXTRA = "headerTitleExtra"
        const val TEST_ID_EXTRA = "testIdExtra"

        /**
         * Builds the intent onCreate expects. productType travels as its enum name so
         * ProductType.fromString can restore it, and onCreate requires every extra.
         */
        fun getIntent(
            context: Context,
            trainingId: String,
            productType: ProductType,
            productName: String,
            headerTitle: String,
            testId: String
        ): Intent {
            val intent = Intent(context, TrainingActivity::class.java)
            intent.putExtra(TRAINING_ID_EXTRA, trainingId)
            intent.putExtra(PRODUCT_TYPE_EXTRA, productType.name)
            intent.putExtra(PRODUCT_NAME_EXTRA, productName)
            intent.putExtra(HEADER_TITLE_EXTRA, headerTitle)
            intent.putExtra(TEST_ID_EXTRA, testId)
            return intent
        }
    }

    private lateinit var vm: TrainingViewModel
    lateinit var testId: String
    lateinit var productName: String
    /**
     * Set by updateQuestionData before any answer can be tapped; the answer listener reads it, and
     * reading it earlier throws because it is lateinit.
     */
    lateinit var currentQuestionId: String

    /**
     * One instance is shared by every adapter built in updateQuestionData. It shows the result
     * panel first, then reports the chosen answer for the current question under this test.
     */
    private val onAnswerClickedListener = object : OnAnswerClickedListener {
        override fun onClick(isCorrect: Boolean, answerDescription: String, answerId: String) {
            updateAnswerData(isCorrect, answerDescription)
            vm.sendAnswer(testId, currentQuestionId, answerId)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentLayout.addView(layoutInflater.inflate(R.layout.training_question_activity, null))

        // Every extra is asserted non-null, so launching without getIntent throws here.
        val productType = ProductType.fromString(intent.extras!!.getString(PRODUCT_TYPE_EXTRA)!!)!!
        val trainingId = intent.extras!!.getString(TRAINING_ID_EXTRA)!!
        val headerTitle = intent.extras!!.getString(HEADER_TITLE_EXTRA)!!
        productName = intent.extras!!.getString(PRODUCT_NAME_EXTRA)!!
        testId = intent.extras!!.getString(TEST_ID_EXTRA)!!

        vm = ViewModelProviders.of(this).get(TrainingViewModel::class.java)
        // Each emission is cast to ArrayList, and the observer follows this activity's lifecycle.
        vm.trainingData.observe(this, Observer {
            updateData(it as ArrayList<TrainingViewModel.TrainingData>)
        })

        vm.loadData(trainingId)

        findViewById<View>(R.id.headerBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.headerTitle).text = headerTitle
        findViewById<TextView>(R.id.headerSubtitle).text = productName

        val productImageView = findViewById<ImageView>(R.id.headerProductImage)
        ImageHelper.load(productType.productTypeResId, productImageView)
    }

    /**
     * A null list changes nothing. A non-empty list shows only its first item. An empty list opens
     * the resolution screen with vm.questionTotal and vm.correctAnswersAmount, and finish() keeps
     * back navigation from returning here.
     */
    private fun updateData(trainingData: ArrayList<TrainingViewModel.TrainingData>?){
        if(trainingData != null){
            if(trainingData.size > 0) {
                val data = trainingData.get(0)
                updateQuestionData(data)
            } else {
                val intent = TrainingResolutionActivity.getIntent(this, productName, vm.questionTotal, vm.correctAnswersAmount, true)
                startActivity(intent)
                finish()
            }

        }
    }

    /**
     * Resets the screen for a new question. It hides the status panel left by the previous answer,
     * shows the list again and records the question id before attaching a fresh adapter over this
     * question's answers.
     */
    private fun updateQuestionData(trainingData: TrainingViewModel.TrainingData){

        findViewById<TextView>(R.id.questionTitle).text = trainingData.question.description

        val answerStatusContainer = findViewById<RelativeLayout>(R.id.answerStatusContainer)
        answerStatusContainer.visibility = View.GONE

        currentQuestionId = trainingData.question.id

        val recyclerView = findViewById<RecyclerView>(R.id.answersContainer)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = TrainingAnswersAdapter(trainingData.answers, onAnswerClickedListener)
    }

    /**
     * Reverses updateQuestionData: the answer list is hidden so no second answer can be tapped.
     * The image and title depend on isCorrect.
     */
    private fun updateAnswerData(isCorrect: Boolean, answerDescription: String){
        val recyclerView = findViewById<RecyclerView>(R.id.answersContainer)
        recyclerView.visibility = View.GONE
        val answerStatusContainer = findViewById<RelativeLayout>(R.id.answerStatusContainer)
        answerStatusContainer.visibility = View.VISIBLE

        val statusImage = findViewById<ImageView>(R.id.answerStatusImage)
        ImageHelper.load(vm.getAnswerStatusAsset(isCorrect), statusImage)
        findViewById<TextView>(R.id.answerStatusTitle).text = getText(vm.getAnswerStatusTitle(isCorrect))
        findViewById<TextView>(R.id.answer).text = answerDescription

        // The listener is replaced on every answer, so it always carries the latest isCorrect to
        // loadNextQuestion.
        findViewById<Button>(R.id.answerStatusContinueButton).setOnClickListener {
            vm.loadNextQuestion(isCorrect)
        }
    }

    /**
     * Callback from answer rows to this screen with the outcome, the text to show and the answer
     * id.
     */
    interface OnAnswerClickedListener {
        fun onClick(isCorrect: Boolean, answerDescription: String, answerId: String)
    }

}
