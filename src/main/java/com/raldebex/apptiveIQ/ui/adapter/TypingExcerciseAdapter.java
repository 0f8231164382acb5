/*
 * Runs a typing quiz as pager pages, one per question. Each page shows the heading, the numbered
 * question and an optional image, and has a text box for the answer. On submit the answer is
 * compared with the expected one after both are reduced to letters and digits. The result is
 * stored in the activity's static map keyed by page position, and the activity's static correct
 * count is updated. When a page is rebuilt it reads that map, so a revisited page shows the answer
 * that was given before.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.dialogs.ImageDialog;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.typingQue.OptionSelectBean;
import com.raldebex.apptiveIQ.ui.activity.TypingExerciseActivity;
import com.raldebex.apptiveIQ.util.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypingExcerciseAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<QuestArray> mQuestionBeanList;
    private final ViewPager pager;
    private boolean mStatusOfAnswer = false;

    public TypingExcerciseAdapter(Context context, List<QuestArray> questionList, ViewPager viewPager) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mQuestionBeanList = questionList;
        pager = viewPager;
    }

    @Override
    public int getCount() {
        return mQuestionBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so identity is
        // enough.
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.typingexercise_pager_item, container, false);

        try {
            final String correctAnswer = mQuestionBeanList.get(position).getCorrectAnswer();

            Button checkButton = view.findViewById(R.id.correct_answer);
            final TextView txtHead = view.findViewById(R.id.txtHead);
            final TextView question = view.findViewById(R.id.txtQuestionion);
            final LinearLayout imageLinearLayout = view.findViewById(R.id.layoutImage);
            final ImageView questionImage = view.findViewById(R.id.image);
            final EditText editText = view.findViewById(R.id.edit_text_typing);
            // Posting delays the caret move until after the text restored below is set, so the
            // caret ends up at the end of that text.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.setSelection(editText.getText().length());
                }
            });


            // The map is static state shared with the activity and survives page destruction. A
            // correct entry restores the expected answer text, and a wrong one restores what the
            // user typed.
            if (TypingExerciseActivity.optionCorrectBeanMap.containsKey(position)) {
                OptionSelectBean optionSelectBean = TypingExerciseActivity.optionCorrectBeanMap.get(position);

                if (optionSelectBean.isCorrectAnswer()) {
                    editText.setText(optionSelectBean.getCorrectAnswerText());
                } else {
                    editText.setText(optionSelectBean.getWrongAnswer());
                }
            }

            txtHead.setText(Html.fromHtml(mQuestionBeanList.get(position).getHead()));
            // The question is numbered from one, so position 0 shows "1. ".
            question.setText(Html.fromHtml((position + 1) + ". " + mQuestionBeanList.get(position).getQuestion()));
            // The image area and its tap-to-enlarge handler are set up only when the question has
            // a non-empty image path.
            if (!mQuestionBeanList.get(position).getQuestionImage().equals("")) {
                imageLinearLayout.setVisibility(View.VISIBLE);
                CommonUtils.loadImageUrl(mContext, questionImage, mQuestionBeanList.get(position).getQuestionImage());

                questionImage.setOnClickListener(v -> {
                    ImageDialog.ImageDisplayUrl(mContext, mQuestionBeanList.get(position).getQuestionImage());
                });

            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Each press builds a fresh result for this page, including the question text and
            // image URL along with the verdict.
            checkButton.setOnClickListener(v -> {
                OptionSelectBean optionSelectBean = new OptionSelectBean();
                optionSelectBean.setCorrectAnswerText(correctAnswer);
                optionSelectBean.setQuestion(mQuestionBeanList.get(position).getQuestion());
                optionSelectBean.setQueImageUrl(mQuestionBeanList.get(position).getQuestionImage());

                String typedAns = editText.getText().toString().trim();

                String expectedAns = correctAnswer.trim();

                // The expected answer may hold HTML, so it is turned into plain text first;
                // "a&amp;b" becomes "a&b".
                expectedAns = Html.fromHtml(expectedAns) + "";
                // strip everything but letters and digits from both answers before comparing
                Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                Matcher matcher = pattern.matcher(expectedAns);
                // One replaceAll already removes every match, so after the first pass the loop
                // finds nothing more. The net effect is that all characters other than ASCII
                // letters and digits are gone.
                while (matcher.find()) {
                    expectedAns = expectedAns.replaceAll("[^A-Za-z0-9]", "");
                }
                typedAns = typedAns.replaceAll("[^A-Za-z0-9]", "");

                // Case is ignored after stripping, so expected "New-York" becomes "NewYork", typed
                // "new york" becomes "newyork", and the two match. Answers of unequal length are
                // always recorded as wrong.
                if (typedAns.length() == expectedAns.length()) {
                    if (typedAns.equalsIgnoreCase(expectedAns)) {
                        optionSelectBean.setCorrectAnswer(true);
                        TypingExerciseActivity.correctAnswerCountTyping = TypingExerciseActivity.correctAnswerCountTyping + 1;
                        mStatusOfAnswer = true;
                    } else {
                        optionSelectBean.setCorrectAnswer(false);
                        // The stored wrong answer is the trimmed text as typed, not the stripped
                        // form, so a restored page shows exactly what the user entered.
                        optionSelectBean.setWrongAnswer(editText.getText().toString().trim());
                    }
                } else {
                    optionSelectBean.setCorrectAnswer(false);
                    optionSelectBean.setWrongAnswer(editText.getText().toString().trim());
                }

                optionSelectBean.setIndex(position);

                // Any earlier result for this position is replaced by the latest submission, and an
                // earlier correct one no longer counts.
                OptionSelectBean earlier = TypingExerciseActivity.optionCorrectBeanMap.put(position, optionSelectBean);
                // Checking the replaced entry keeps the count at one per correctly answered page,
                // even when a page is submitted correctly more than once. After this the activity
                // advances the pager.
                if (earlier != null && earlier.isCorrectAnswer()) {
                    TypingExerciseActivity.correctAnswerCountTyping = TypingExerciseActivity.correctAnswerCountTyping - 1;
                }

                ((TypingExerciseActivity) mContext).goRight();
            });

            // The view is added to the container here and removed again in destroyItem.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        } catch (Exception e) {
            e.getMessage();
            System.out.println(e);
            // A page that failed part way is still added, so the pager shows what was built.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The same view serves as the page key checked in isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
