/*
 * Runs a typing exercise as a pager of questions that the user moves through with left and right
 * arrow views. onCreate loads the question list from the intent into the static EXERCISE_LIST,
 * builds the adapter from that list and the pager, and sets each arrow's starting visibility.
 * onLeftClick and onRightClick call goLeft and goRight, which move the pager, update the arrows
 * and keep a running counter of forward steps. When that counter reaches the list size, goRight
 * opens the finish dialog with the score from correctAnswerCountTyping and the answers in
 * optionCorrectBeanMap, both public statics.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.customView.LockableViewPager;
import com.raldebex.apptiveIQ.dialogs.ImageDialog;
import com.raldebex.apptiveIQ.dialogs.MyDialog;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.typingQue.OptionSelectBean;
import com.raldebex.apptiveIQ.ui.adapter.TypingExcerciseAdapter;
import com.raldebex.apptiveIQ.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TypingExerciseActivity extends AppCompatActivity {

    /**
     * Shown as the score in goRight's result text; reset to zero only when onCreate runs without
     * saved state.
     */
    public static int correctAnswerCountTyping;
    private LockableViewPager pager;
    /**
     * Replaced only when the intent carries "typinArrayList"; otherwise the list already held in
     * this static stays in use.
     */
    public static List<QuestArray> EXERCISE_LIST;
    TypingExcerciseAdapter typingExcerciseAdapter;
    private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
    /**
     * These statics are shared beyond this activity. The map and correctAnswerCountTyping are
     * cleared when an exercise starts so earlier answers do not carry over; a screen re-created
     * mid-exercise (e.g. rotated) keeps them.
     */
    public static Map<Integer, OptionSelectBean> optionCorrectBeanMap = new LinkedHashMap<>();

    /**
     * Starts at -1 and is set to counter + 1 only when the finish dialog opens, for example 6 for
     * a five-question list.
     */
    public static int pagerCurrentPosition = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fromDialogBack();
        }
        return false;
    }
    public void fromDialogBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonUtils(this).screenCaptureFLAGSECURE();
        setContentView(R.layout.activity_exercise);
        mPagerLeftSwipe = findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = findViewById(R.id.mPagerRightSwipe);
        pager = findViewById(R.id.pager);
        // A fake drag is begun and the touch listener cleared before the adapter is attached;
        // setSwipeLocked(true) follows once saved state is handled.
        pager.beginFakeDrag();
        pager.setOnTouchListener(null);
        // On re-creation only counter comes back from the bundle, read under the same "counter"
        // key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            optionCorrectBeanMap.clear();
            correctAnswerCountTyping = 0;
        } else {
            counter = savedInstanceState.getInt("counter");
        }
        pager.setSwipeLocked(true);
        try {
            if (getIntent().hasExtra("typinArrayList")) {
                EXERCISE_LIST = getIntent().getParcelableArrayListExtra("typinArrayList");
            }
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle("Typing Questions");
            typingExcerciseAdapter = new TypingExcerciseAdapter(TypingExerciseActivity.this, EXERCISE_LIST, pager);
            pager.setAdapter(typingExcerciseAdapter);
            typingExcerciseAdapter.notifyDataSetChanged();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads the pager's current item rather than the position argument; the left
                    // arrow hides on the first page and the right arrow on the last.
                    if (pager.getCurrentItem() == 0) {
                        mPagerLeftSwipe.setVisibility(View.GONE);
                    } else {
                        mPagerLeftSwipe.setVisibility(View.VISIBLE);
                    }
                    if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                        mPagerRightSwipe.setVisibility(View.GONE);
                    } else {
                        mPagerRightSwipe.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            if (pager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            // This overrides the check just above, so the right arrow always starts hidden,
            // whatever the list size.
            mPagerRightSwipe.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLeftClick(View view) {
        // Only this click path lowers counter; goLeft itself leaves it unchanged, so calling
        // goLeft directly changes the page without undoing a forward step.
        counter--;
        goLeft();
           }

    public void onRightClick(View view) {
        goRight();
    }
   /**
    * Net count of forward presses: each goRight adds one and each onLeftClick takes one away, with
    * no clamp at either end.
    */
   private int counter=0;
    public void goLeft() {
        try {
            ImageDialog.checkOpenDialog();
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
            if (pager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goRight() {
        try {
            // Counter rises before the check, so the dialog opens on the press that makes counter
            // equal the list size. With five questions and no left presses, that is the fifth
            // press, made on the last page, showing "Result: 3/5" if three answers were right.
            // Later presses push counter past five and do not reopen the dialog unless left clicks
            // bring it back down.
            counter++;
            ImageDialog.checkOpenDialog();
          if (counter==EXERCISE_LIST.size() ){
              pagerCurrentPosition = counter + 1;
              MyDialog.showDialogFinishExercise(TypingExerciseActivity.this, getResources().getString(R.string.on_exercise_completion) + " \n " + "Result: " + correctAnswerCountTyping + "/" + EXERCISE_LIST.size(), true, getString(R.string.exercise), optionCorrectBeanMap);
          }
            // Advances only when not already on the last page, so the finishing press leaves the
            // pager where it is.
            if (pager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            if (pager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            // The right arrow only shows once the current question has been answered
            if (optionCorrectBeanMap.containsKey(pager.getCurrentItem())) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            } else {
                mPagerRightSwipe.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // counter is the only value put in the bundle; onCreate reads it back whenever saved state
        // exists.
        outState.putInt("counter", counter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
