/*
 * Runs TypingExerciseActivity from an intent carrying a list of QuestArray built from JSON, typing
 * answers into the ViewPager's pages and reading the score from the finish dialog. check finds a
 * page by its numbered question text, types the answer and taps its check button; finish reads the
 * dialog message and closes the screen. The static optionCorrectBeanMap holds one entry per page
 * checked, so re-checking a page does not add a count, and a new exercise starts it afresh.
 * delivered parcels the intent the way the system would, so the questions are read back from a
 * Parcel rather than used as the same objects.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The typing exercise, opened by an intent carrying its questions: answers are checked on letters
 * and digits only, ignoring case, and the finish dialog gives the score.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingExerciseActivityTest {

    @Test
    public void scoreCountsEachPageOnce() {
        ArrayList<QuestArray> questions = new ArrayList<>();
        questions.add(question("Type the city: New York", "New York"));
        questions.add(question("Type the capital of France", "Paris"));
        questions.add(question("Type 2 + 2 in words", "four"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypingExerciseActivity.class)
                .putParcelableArrayListExtra("typinArrayList", questions);
        // Only this first screen gets the parcelled intent; the later ones use the intent as it
        // is.
        TypingExerciseActivity screen = Robolectric.buildActivity(TypingExerciseActivity.class, delivered(intent)).setup().get();

        // Stripped to letters and digits and compared without case, new-york! becomes newyork, the
        // same as New York.
        check(screen, 0, "new-york!");
        // Goes back a page, and page 0 is checked once more.
        screen.findViewById(R.id.mPagerLeftSwipe).performClick();
        // The same page checked again still counts once.
        check(screen, 0, "New York");
        // The typed answer is stripped even when the expected one has nothing to strip.
        check(screen, 1, "paris!");
        // five is not four, so two of the three are right.
        check(screen, 2, "five");
        // One entry per page, however many times a page was checked.
        assertEquals(3, TypingExerciseActivity.optionCorrectBeanMap.size());
        finish(screen, "Result: 2/3");

        // A new exercise starts its score from nothing.
        intent.putParcelableArrayListExtra("typinArrayList", new ArrayList<>(questions.subList(0, 1)));
        screen = Robolectric.buildActivity(TypingExerciseActivity.class, intent).setup().get();
        check(screen, 0, "New York");
        finish(screen, "Result: 1/1");
    }

    @Test
    public void rotationMidExerciseKeepsTheAnswersAndTheCount() {
        ArrayList<QuestArray> questions = new ArrayList<>();
        questions.add(question("Type the capital of France", "Paris"));
        questions.add(question("Type 2 + 2 in words", "four"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypingExerciseActivity.class)
                .putParcelableArrayListExtra("typinArrayList", questions);
        ActivityController<TypingExerciseActivity> screen = Robolectric.buildActivity(TypingExerciseActivity.class, intent).setup();
        check(screen.get(), 0, "Paris");
        // Recreating the activity, as a rotation does, keeps the first page's result, and the
        // second check adds to it.
        screen.recreate();
        check(screen.get(), 1, "four");
        assertEquals(2, TypingExerciseActivity.optionCorrectBeanMap.size());
        finish(screen.get(), "Result: 2/2");
    }

    @Test
    public void aPictureAnswerIsShownInTheFinishDialog() throws Exception {
        // The picture file is copied into a new temp directory, and its path becomes the expected
        // answer.
        File picture = new File(Files.createTempDirectory("answers").toFile(), "rawdata.png");
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/april.png"), picture.toPath());
        ArrayList<QuestArray> questions = new ArrayList<>();
        questions.add(question("Type the name of the month in the picture", picture.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypingExerciseActivity.class)
                .putParcelableArrayListExtra("typinArrayList", questions);
        TypingExerciseActivity screen = Robolectric.buildActivity(TypingExerciseActivity.class, intent).setup().get();

        // A wrong answer opens the dialog that shows the correct answer.
        check(screen, 0, "May");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected answer is a picture's address: the picture is shown as the correct answer.
        ImageView image = dialog.findViewById(R.id.ivCorrectAnswer);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The picture loads asynchronously; this polls up to 50 times, 100 ms apart, that is about
        // five seconds, idling the looper each time.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    /** The intent as the opened screen gets it from the system: parcelled and read back. */
    private static Intent delivered(Intent intent) {
        // Writes the intent out, rewinds to position 0 and reads a new intent back, as delivery
        // between processes would.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the QuestArray extras could not be unparcelled from the read intent.
        read.setExtrasClassLoader(QuestArray.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    /** Reads the score in the finish dialog and closes the exercise with it. */
    private static void finish(TypingExerciseActivity screen, String score) {
        // The score is the end of the message, e.g. Result: 2/3 after two of three pages are
        // right.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith(score));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private static QuestArray question(String text, String answer) {
        // Text and answer are pasted into the JSON unescaped, so they must hold no quote or
        // backslash.
        String json = "{\"heading\":\"Words\",\"question\":\"" + text + "\",\"correct_answer\":\"" + answer
                + "\",\"question_image\":\"\",\"question_type\":\"typing\"}";
        return new Gson().fromJson(json, QuestArray.class);
    }

    /** Types the answer on the page and taps its check button. */
    private static void check(TypingExerciseActivity screen, int page, String answer) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Only pages the ViewPager has created are children; a page not yet created is not found,
        // and nothing is typed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            // Pages show their question numbered from 1, so page 0 is matched by the prefix 1. and
            // page 2 by 3.
            if (((TextView) view.findViewById(R.id.txtQuestionion)).getText().toString().startsWith((page + 1) + ". ")) {
                ((EditText) view.findViewById(R.id.edit_text_typing)).setText(answer);
                view.findViewById(R.id.correct_answer).performClick();
            }
        }
        // Lets the check and any dialog it opens run before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
