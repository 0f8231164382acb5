/*
 * Lists each reviewed question with the user's answer and, where needed, the correct answer,
 * colouring only the answer part of each line. The isCorrect code chooses the layout. A value of 1
 * shows only the user's answer, in green, and 0 shows it in red with the correct answer in green.
 * A value of 2, or any other value, hides the user's answer and shows the correct answer tagged
 * "Skipped" or "Non-attempted". The colour spans sit at fixed offsets taken from the label
 * prefixes and suffixes, so they depend on that exact wording.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.model.QueAns

class ReviewAnswerAdapter(
    val context: Context,
    private var listQueAns: List<QueAns>) :
    RecyclerView.Adapter<ReviewAnswerAdapter.RA_ViewHolder>() {
    inner class RA_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuestion: TextView = itemView.findViewById(R.id.tv_que)
        val tvAnswer: TextView = itemView.findViewById(R.id.tv_ans)
        val tvCorrectAnswer: TextView = itemView.findViewById(R.id.tv_correct_answer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RA_ViewHolder {
        return RA_ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_review_answer, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listQueAns.size
    }

    override fun onBindViewHolder(holder: RA_ViewHolder, position: Int) {
        // Questions are numbered from 1, so position 0 reads "Question 1.".
        holder.tvQuestion.text = "Question ${(position+1)}. " + listQueAns[position].que
        val userAnswer = "Your Answer: " + listQueAns[position].ans
        var correctAnswer = "Correct Answer: " + listQueAns[position].correctAnswer
        var skippedAnswer = "Correct Answer: " + listQueAns[position].correctAnswer + " (Skipped)"
        var nonattemptedAnswer =
            "Correct Answer: " + listQueAns[position].correctAnswer + " (Non-attempted)"

        // All four spans are built on every bind, though only the ones for the matching case are
        // used.
        val userAnswerSpan: Spannable = SpannableString(userAnswer)
        val correctAnswerSpan: Spannable = SpannableString(correctAnswer)
        val skippedCorrectAnswerSpan: Spannable = SpannableString(skippedAnswer)
        val nonattemptedCorrectAnswerSpan: Spannable = SpannableString(nonattemptedAnswer)
        // Reset on every bind because a recycled holder may have had the answer hidden by the
        // skipped or non-attempted case.
        holder.tvAnswer.visibility = View.VISIBLE
        if (listQueAns[position].isCorrect == 1) {
            // Offset 13 is the length of "Your Answer: ", so only the answer text is coloured.
            userAnswerSpan.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.green_dark1)), 13,
                userAnswer.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A correct answer needs no second line.
            holder.tvCorrectAnswer.visibility = View.GONE
        }
        else if (listQueAns[position].isCorrect == 0) {
            val userAnswerColor = ForegroundColorSpan(Color.parseColor("#D33C3C"))
            val correctAnswerColor =
                ForegroundColorSpan(context.resources.getColor(R.color.green_dark1))
            userAnswerSpan.setSpan(userAnswerColor, 13, userAnswer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Offset 16 is the length of "Correct Answer: ".
            correctAnswerSpan.setSpan(
                correctAnswerColor,
                16,
                correctAnswer.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.tvCorrectAnswer.text = correctAnswerSpan
            holder.tvCorrectAnswer.visibility = View.VISIBLE
        }
        else if (listQueAns[position].isCorrect == 2) {
            val skippedColor = ForegroundColorSpan(context.resources.getColor(R.color.yellow))
            // The suffix " (Skipped)" is 10 characters, so the green span covers only the answer.
            // For the answer "Paris" the line is 31 long: green runs from 16 to 21, and yellow
            // runs from 23 to 30, which is "Skipped" without its brackets.
            skippedCorrectAnswerSpan.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.green_dark1)),
                16,
                skippedAnswer.length-10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            skippedCorrectAnswerSpan.setSpan(
                skippedColor,
                skippedAnswer.length-8,
                skippedAnswer.length-1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.tvCorrectAnswer.text = skippedCorrectAnswerSpan
            holder.tvCorrectAnswer.visibility = View.VISIBLE
            holder.tvAnswer.visibility = View.GONE
        }else {
            val nonAttemptedColor = ForegroundColorSpan(context.resources.getColor(R.color.blue))
            // The suffix " (Non-attempted)" is 16 characters, so green ends just before it. Blue
            // runs from length-14 to length-1, which covers "Non-attempted" without its brackets.
            nonattemptedCorrectAnswerSpan.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.green_dark1)),
                16,
                nonattemptedAnswer.length-16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            nonattemptedCorrectAnswerSpan.setSpan(
                nonAttemptedColor,
                nonattemptedAnswer.length - 14,
                nonattemptedAnswer.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.tvCorrectAnswer.text = nonattemptedCorrectAnswerSpan
            holder.tvCorrectAnswer.visibility = View.VISIBLE
            holder.tvAnswer.visibility = View.GONE
        }
        // Set in every case, even when the view is hidden.
        holder.tvAnswer.text = userAnswerSpan
    }
}
