/*
 * Lists one question's answers as tappable rows labelled with order and description. While
 * binding, each row works out whether its answer is right and what text to show afterwards. A tap
 * passes those values and the answer id to the listener.
 */
package com.cyvevik.trainingargentinaseasa.ui.training

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.Answer

class TrainingAnswersAdapter(
    private val answers: List<Answer>,
    private val listener: TrainingActivity.OnAnswerClickedListener
)
    : RecyclerView.Adapter<TrainingAnswersAdapter.AnswerViewHolder>() {
    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val title = holder.root.findViewById<TextView>(R.id.answerTitle)
        val answerContainer = holder.root.findViewById<ConstraintLayout>(R.id.answerContainer)

        val answer = answers[position]

        title?.let {
            it.text = "${answer.order}. ${answer.description}"
        }

        // Only the value 1 counts as right; any other value is treated as wrong.
        val isCorrect = answer.isRightAnswer == 1

        // A wrong answer shows the answerCorrection string filled with the right answer's
        // description; a right answer shows its own description.
        val answerDescription = when(isCorrect){
            false -> { holder.root.context.getString(R.string.answerCorrection, getCorrectAnswer())}
            true -> answer.description
        }

        // If the row layout lacks the container, the row gets no click handling.
        answerContainer?.let {
            it.setOnClickListener {
                listener.onClick(isCorrect, answerDescription, answer.id)
            }
        }
    }

    /**
     * Linear scan that returns the first answer flagged 1, or an empty string when none is.
     */
    private fun getCorrectAnswer(): String{
        for(answer: Answer in answers){
            if(answer.isRightAnswer == 1){
                return answer.description
            }
        }

        return ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.training_answer_item, parent, false)
        return AnswerViewHolder(view)
    }

    class AnswerViewHolder(val root: View) : RecyclerView.ViewHolder(root)
}
