/*
 * Builds the rows of an answer-review list, one per OptionSelectBean, each showing the numbered
 * question, an optional question image, the user's answer and, for wrong answers, the correct
 * answer under its heading. onCreateViewHolder inflates dialog_exercise_item and onBindViewHolder
 * fills it. The fields typeAnswer, correctAnswer and questionNumber are scratch state that every
 * bind overwrites. The TAG given to the constructor picks one of two binding branches and is also
 * the log tag. Tapping the question image opens it through ImageDialog.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.dialogs.ImageDialog;
import com.raldebex.apptiveIQ.model.typingQue.OptionSelectBean;
import com.raldebex.apptiveIQ.util.CommonUtils;

import java.util.List;

public class AnswerDialogAdapter extends RecyclerView.Adapter<AnswerDialogAdapter.DataListViewHolder> {

    public LayoutInflater layoutInflater;
    /**
     * Compared with equals in every bind, so it must be non-null; the value "first" selects the
     * first branch and anything else selects the second.
     */
    String TAG;
    /**
     * Text or image address for the answer slot of the row being bound; after a bind it still
     * holds the last bound row's value.
     */
    String typeAnswer;
    String correctAnswer;
    /**
     * One-based number put before the question text; a bean with index 0 is shown as "1. ".
     */
    int questionNumber;
    List<OptionSelectBean> optionSelectBeans;

    private final Context mContext;

    /**
     * The list is kept by reference, and getItemCount reads its size on each call.
     */
    public AnswerDialogAdapter(final Context context, final List<OptionSelectBean> optionSelectBeans, final String TAG) {
        this.optionSelectBeans = optionSelectBeans;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.TAG = TAG;

    }


    public static class DataListViewHolder extends RecyclerView.ViewHolder {
        public TextView questionNo, answer, correctAnswer, correct_answer_head;
        public ImageView ivUserAnswer, ivCorrectAnswer, ivQue;
        public LinearLayout liImagesAns, liImageQues;

        DataListViewHolder(View convertView) {
            super(convertView);
            questionNo = convertView.findViewById(R.id.question_no);
            answer = convertView.findViewById(R.id.answer_choice);
            correctAnswer = convertView.findViewById(R.id.correct_answer);
            correct_answer_head = convertView.findViewById(R.id.correct_answer_head);

            ivUserAnswer = convertView.findViewById(R.id.ivUserAnswer);
            ivCorrectAnswer = convertView.findViewById(R.id.ivCorrectAnswer);
            liImagesAns = convertView.findViewById(R.id.liImagesAns);
            liImageQues = convertView.findViewById(R.id.liImageQues);
            ivQue = convertView.findViewById(R.id.ivQue);
        }
    }

    @Override
    public void onBindViewHolder(final DataListViewHolder holder, final int position) {

        // With recycling off, RecyclerView inflates a fresh holder instead of rebinding one that
        // scrolled away.
        holder.setIsRecyclable(false);
        questionNumber = optionSelectBeans.get(position).getIndex() + 1;

        // Hidden first so a row without a question image shows none; it becomes visible only for a
        // non-null, non-empty URL.
        holder.liImageQues.setVisibility(View.GONE);
        if (optionSelectBeans.get(position).getQueImageUrl() != null && !optionSelectBeans.get(position).getQueImageUrl().isEmpty()) {
            holder.liImageQues.setVisibility(View.VISIBLE);
            CommonUtils.loadImageUrl(mContext, holder.ivQue, optionSelectBeans.get(position).getQueImageUrl());
            // The listener keeps the position it was bound with and reads that bean's image URL
            // when tapped.
            holder.ivQue.setOnClickListener(view -> {
                showImageDialog(optionSelectBeans.get(position).getQueImageUrl());
            });
        }


        // Both text views and both strings are cleared before the bean's values are read.
        holder.correctAnswer.setText(Html.fromHtml(""));
        typeAnswer = "";
        correctAnswer = "";
        holder.answer.setText(Html.fromHtml(""));

        // Starts from the user's wrong answer and the correct answer text; the branch below
        // replaces both when the answer was right.
        typeAnswer = optionSelectBeans.get(position).getWrongAnswer();
        correctAnswer = optionSelectBeans.get(position).getCorrectAnswerText();

        // All four answer views start hidden, and each branch below shows only the ones it fills.
        holder.ivCorrectAnswer.setVisibility(View.GONE);
        holder.ivUserAnswer.setVisibility(View.GONE);
        holder.answer.setVisibility(View.GONE);
        holder.correctAnswer.setVisibility(View.GONE);

        // Wrong answer: the user's answer is red, the correct answer green with its heading shown,
        // and both values are logged.
        if (!optionSelectBeans.get(position).isCorrectAnswer()) {
            holder.answer.setTextColor(Color.RED);
            holder.correctAnswer.setTextColor(Color.GREEN);
            holder.correct_answer_head.setVisibility(View.VISIBLE);
            Log.d(TAG, typeAnswer);
            Log.d(TAG, correctAnswer);
        } else {
            // Correct answer: the user's slot shows the correct text in green and correctAnswer is
            // blanked, so only typeAnswer decides between image and text. For a correct answer
            // "Paris", the plain-text branch shows "Paris" and leaves an empty correct-answer
            // view.
            holder.answer.setTextColor(Color.GREEN);
            holder.correct_answer_head.setVisibility(View.GONE);
            typeAnswer = optionSelectBeans.get(position).getCorrectAnswerText();
            correctAnswer = "";
        }

        // Both tag branches use the same rules. A value containing "rawdata" is an image address,
        // loaded into its ImageView slot, and its TextView is hidden; any other value is shown as
        // HTML text.
        if (TAG.equals("first")) {
            // Both values are image addresses, so both TextViews stay hidden and each ImageView
            // loads its own address.
            if (correctAnswer.contains("rawdata") && typeAnswer.contains("rawdata")) {

                holder.ivCorrectAnswer.setVisibility(View.VISIBLE);
                holder.ivUserAnswer.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.GONE);
                holder.correctAnswer.setVisibility(View.GONE);

                if (correctAnswer != null && correctAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivCorrectAnswer, correctAnswer);
                }

                if (typeAnswer != null && typeAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivUserAnswer, typeAnswer);
                }
            } else if (correctAnswer.contains("rawdata")) {
                holder.ivCorrectAnswer.setVisibility(View.VISIBLE);
                holder.ivUserAnswer.setVisibility(View.GONE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.correctAnswer.setVisibility(View.GONE);


                if (correctAnswer != null && correctAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivCorrectAnswer, correctAnswer);
                }

                holder.answer.setText(Html.fromHtml(typeAnswer));

            } else if (typeAnswer.contains("rawdata")) {
                holder.ivCorrectAnswer.setVisibility(View.GONE);
                holder.ivUserAnswer.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.GONE);
                holder.correctAnswer.setVisibility(View.VISIBLE);

                if (typeAnswer != null && typeAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivUserAnswer, typeAnswer);
                }
                holder.correctAnswer.setText(Html.fromHtml(correctAnswer));
            } else {
                holder.ivCorrectAnswer.setVisibility(View.GONE);
                holder.ivUserAnswer.setVisibility(View.GONE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.correctAnswer.setVisibility(View.VISIBLE);
                holder.answer.setText(Html.fromHtml(typeAnswer));
                holder.correctAnswer.setText(Html.fromHtml(correctAnswer));
            }
            // The number and question text are joined before HTML parsing, so markup in the
            // question is rendered; index 2 with question "Sum?" shows "3. Sum?".
            holder.questionNo.setText(Html.fromHtml(questionNumber + ". " + optionSelectBeans.get(position).getQuestion()));
        } else {
            // This branch hides all four answer views a second time before choosing.
            holder.ivCorrectAnswer.setVisibility(View.GONE);
            holder.ivUserAnswer.setVisibility(View.GONE);
            holder.answer.setVisibility(View.GONE);
            holder.correctAnswer.setVisibility(View.GONE);

            if (correctAnswer.contains("rawdata") && typeAnswer.contains("rawdata")) {
                holder.ivCorrectAnswer.setVisibility(View.VISIBLE);
                holder.ivUserAnswer.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.GONE);
                holder.correctAnswer.setVisibility(View.GONE);

                if (correctAnswer != null && correctAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivCorrectAnswer, correctAnswer);
                }

                if (typeAnswer != null && typeAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivUserAnswer, typeAnswer);
                }
            } else if (correctAnswer.contains("rawdata")) {
                holder.ivCorrectAnswer.setVisibility(View.VISIBLE);
                holder.ivUserAnswer.setVisibility(View.GONE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.correctAnswer.setVisibility(View.GONE);


                if (correctAnswer != null && correctAnswer.length() > 0) {
                    CommonUtils.loadImageUrl(mContext, holder.ivCorrectAnswer, correctAnswer);
                }

                holder.answer.setText(Html.fromHtml(typeAnswer));

            } else if (typeAnswer.contains("rawdata")) {
                holder.ivCorrectAnswer.setVisibility(View.GONE);
                holder.ivUserAnswer.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.GONE);
                holder.correctAnswer.setVisibility(View.VISIBLE);

                // Loaded without a length check; containing "rawdata" already means the value is
                // non-empty.
                CommonUtils.loadImageUrl(mContext, holder.ivUserAnswer, typeAnswer);
                holder.correctAnswer.setText(Html.fromHtml(correctAnswer));
            } else {
                holder.ivCorrectAnswer.setVisibility(View.GONE);
                holder.ivUserAnswer.setVisibility(View.GONE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.correctAnswer.setVisibility(View.VISIBLE);
                holder.answer.setText(Html.fromHtml(typeAnswer));
                holder.correctAnswer.setText(Html.fromHtml(correctAnswer));
            }

            holder.questionNo.setText(Html.fromHtml(questionNumber + ". " + optionSelectBeans.get(position).getQuestion()));
        }

    }

    /**
     * Opens the tapped question image through ImageDialog with this adapter's context.
     */
    private void showImageDialog(final String imageUrl) {

        ImageDialog.ImageDisplayUrl(mContext, imageUrl);
    }

    @Override
    public int getItemCount() {
        return optionSelectBeans.size();
    }


    @Override
    public DataListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with the parent's context and attachToRoot false, since RecyclerView attaches
        // the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_exercise_item, parent, false);
        return new DataListViewHolder(view);
    }

    /**
     * The item ID is the position itself.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder can only ever be matched to the position
     * it was made for; onCreateViewHolder ignores the type and inflates the same layout for all.
     */
    public int getItemViewType(int position) {
        return position;
    }


}
