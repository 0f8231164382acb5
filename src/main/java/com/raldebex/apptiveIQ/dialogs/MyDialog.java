/*
 * Builds an AlertDialog with the title and message and, when asked, a RecyclerView of the answers
 * sorted by their integer keys. The only way out is OK, which hands control back to the activity.
 */
package com.raldebex.apptiveIQ.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.model.typingQue.OptionSelectBean;
import com.raldebex.apptiveIQ.ui.activity.TypingExerciseActivity;
import com.raldebex.apptiveIQ.ui.adapter.AnswerDialogAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * End of the typing exercise: the result message, the answers given in page order, and OK, which
 * closes the exercise.
 */
public class MyDialog {

    public static void showDialogFinishExercise(Activity activity, String message, boolean showAnswers, String title, Map<Integer, OptionSelectBean> answers) {
        // Not cancelable, so back and outside taps do nothing. The OK callback casts activity, so
        // the method requires a TypingExerciseActivity, or OK throws ClassCastException.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ((TypingExerciseActivity) activity).fromDialogBack());
        if (showAnswers) {
            RecyclerView answerList = new RecyclerView(activity);
            answerList.setLayoutManager(new LinearLayoutManager(activity));
            // TreeMap orders the answers by key, so keys {3, 1, 2} list the answers for 1, 2, 3. A
            // null key would throw when copying into the TreeMap.
            answerList.setAdapter(new AnswerDialogAdapter(activity, new ArrayList<>(new TreeMap<>(answers).values()), "first"));
            builder.setView(answerList);
        }
        builder.show();
    }
}
