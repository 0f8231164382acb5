/*
 * Shows a swipeable pager of items from one section of a news or education data set that
 * MainActivity holds in LiveData; the "newsOrEducation" extra picks the data set, and the
 * "selectedSection" and "position" extras pick the section and the starting page. Both the
 * LiveData observer and the page-change listener copy the shown item's id, like status and counts
 * into activity fields, which the like, comment and share buttons then read. postLike sends a
 * toggle request and, on success, flips the cached item's status and count. onCommentSuccess
 * raises the comment count. A CounterClass started on item taps calls back onCheckListener, which
 * hides the swipe and back controls.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnCommentSuccessListener;
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum;
import com.raldebex.apptiveIQ.model.NewsAndEducation.NewsAndEducation;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.model.NewsMore.SubCategory;
import com.raldebex.apptiveIQ.model.like_comment.LikeAndCommentModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.CounterClass;
import com.raldebex.apptiveIQ.ui.adapter.SubCategoryViewPagerFragmentStaticAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.ui.fragment.BottomSheetFragment;
import com.raldebex.apptiveIQ.ui.fragment.SubCategoryViewFragment;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity passes itself as the item-click listener to the adapter, as the comment listener to
 * the bottom sheet, as the retry listener to the internet dialog and as the time-up listener to
 * CounterClass.
 */
public class NewsDisplayActivity extends AppCompatActivity implements CounterClass.TimeUpCheckListener, OnItemClickListener, InternetRetryListener, OnCommentSuccessListener {
    /**
     * position is the index of the page shown; onPageSelected updates it, and postLike and
     * onCommentSuccess use it to find the cached item to change.
     */
    private int position, totalLikes,totalComments;
    /**
     * Only "News" or "Education" registers an observer; with any other value the pager gets no
     * adapter and newsAndEducation stays null.
     */
    String newsOrEducation = "";
    int selectedSection = 0;
    /**
     * likeStatus "1" means liked; the code treats any other value as not liked, and it toggles
     * between "1" and "2".
     */
    private String categoryURL, categoryName,likeStatus;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils commonUtils;
    private PreferenceHelper pHelper;
    ArrayList<SubCategory> subCategory;
    private ViewPager viewPager;
    private ImageButton imgBtnBack,imgBtnNext, imgBtnPrev,imgBtnLike,imgBtnComment,imgBtnShare;
    private RelativeLayout rlSwipeButtons;
    private TextView[] dots;
    private SubCategoryViewPagerFragmentStaticAdapter subCategoryViewPagerFragmentStaticAdapter;
    NewsAndEducation newsAndEducation;
    private CounterClass counterClass;
    long totalTime = 2000;
    /**
     * This points at the activity itself from onCreate on, and onItemClick hands it to each new
     * CounterClass so the time-up callback lands in onCheckListener.
     */
    public CounterClass.TimeUpCheckListener mTimeUpCheckListener;
    private TextView tvLikes,tvComments;
    private int postID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_news_display);
        // Pads the root view by the system bar insets so that edge-to-edge content does not sit
        // under the status or navigation bar; the insets are returned unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        viewPager = findViewById(R.id.view_pager);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        rlSwipeButtons = findViewById(R.id.rl_swipe_buttons);
        imgBtnPrev = findViewById(R.id.img_btn_prev);
        imgBtnNext = findViewById(R.id.img_btn_next);

        imgBtnLike = findViewById(R.id.imgBtnLike);
        imgBtnComment = findViewById(R.id.imgBtnComment);
        imgBtnShare = findViewById(R.id.imgBtnShare);

        tvLikes = findViewById(R.id.tv_total_likes);
        tvComments = findViewById(R.id.tv_total_comments);
        mTimeUpCheckListener = this;

        // These are placeholders until the first LiveData emission copies the real values for the
        // starting item.
        likeStatus="2";
        postID=0;
        totalLikes=0;
        totalComments=0;

        pHelper = new PreferenceHelper(NewsDisplayActivity.this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // postLike only goes ahead while AppWeakReferenceManager.mWeakReference still has a
        // referent.
        new AppWeakReferenceManager(this);

        commonUtils = new CommonUtils(NewsDisplayActivity.this);

        // Each extra is read only when present, so a missing one leaves its default: position 0,
        // selectedSection 0 and newsOrEducation "". An exception is printed and onCreate carries
        // on.
        try {
            if (getIntent().hasExtra("subCategory")) {
                subCategory = getIntent().getParcelableArrayListExtra("subCategory");
            }
            if (getIntent().hasExtra("newsOrEducation")) {
                newsOrEducation = getIntent().getStringExtra("newsOrEducation");
            }
            if (getIntent().hasExtra("categoryURL")) {
                categoryURL = getIntent().getStringExtra("categoryURL");
            }
            if (getIntent().hasExtra("categoryName")) {
                categoryName = getIntent().getStringExtra("categoryName");
            }
            if (getIntent().hasExtra("position")) {
                position = getIntent().getIntExtra("position", -1);
            }
            if (getIntent().hasExtra("selectedSection")) {
                selectedSection = getIntent().getIntExtra("selectedSection", -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each emission rebuilds the adapter for the selected section and reopens the page at
        // position. Because onPageSelected keeps position current, a later emission reopens the
        // last page shown rather than the one from the intent.
        if (newsOrEducation.equals("News")) {
            MainActivity.modelNewsAndMoreLiveData.observe(this, newsAndEducation -> {
                this.newsAndEducation = newsAndEducation;
                // With the offscreen limit set to the item count, every page on either side of the
                // shown one stays created rather than being destroyed.
                viewPager.setOffscreenPageLimit(newsAndEducation.getData().get(selectedSection).getSectionData().size());

                subCategoryViewPagerFragmentStaticAdapter = new SubCategoryViewPagerFragmentStaticAdapter(getSupportFragmentManager(), this.newsAndEducation.getData().get(selectedSection).getSectionData(), selectedSection, "News", categoryURL,this);
               viewPager.setAdapter(subCategoryViewPagerFragmentStaticAdapter);
                viewPager.setCurrentItem(position);
                addBottomDots(position);
                // Example with 5 items: page 0 hides prev and shows next, page 4 shows prev and
                // hides next, and pages 1 to 3 show both. With 1 item, page 0 hides both.
                if (position == 0) {
                    imgBtnPrev.setVisibility(View.GONE);
                    imgBtnNext.setVisibility(this.newsAndEducation.getData().get(selectedSection).getSectionData().size() > 1 ? View.VISIBLE : View.GONE);
                } else if (position == this.newsAndEducation.getData().get(selectedSection).getSectionData().size() - 1) {
                    imgBtnPrev.setVisibility(View.VISIBLE);
                    imgBtnNext.setVisibility(View.GONE);
                } else {
                    imgBtnPrev.setVisibility(View.VISIBLE);
                    imgBtnNext.setVisibility(View.VISIBLE);
                }
                // These fields feed the like request, the comment sheet and the counters, so they
                // must match the page shown.
                likeStatus=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getLike_status();
                postID=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getId();
                totalLikes=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_likes();
                totalComments=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_comment();
                tvLikes.setText(String.valueOf(totalLikes));
                tvComments.setText(String.valueOf(totalComments));
                if(likeStatus.equals("1")){
                    imgBtnLike.setImageResource(R.drawable.like_green);
                }else{
                    imgBtnLike.setImageResource(R.drawable.like);
                }
            });
        }else if (newsOrEducation.equals("Education")) {
            // Same steps as the News branch, but it reads the education LiveData and tags the
            // adapter "Education".
            MainActivity.modelEducationAndMoreLiveData.observe(this, newsAndEducation -> {
                this.newsAndEducation = newsAndEducation;
                viewPager.setOffscreenPageLimit(newsAndEducation.getData().get(selectedSection).getSectionData().size());

                subCategoryViewPagerFragmentStaticAdapter = new SubCategoryViewPagerFragmentStaticAdapter(getSupportFragmentManager(), this.newsAndEducation.getData().get(selectedSection).getSectionData(), selectedSection, "Education", categoryURL,this);
                viewPager.setAdapter(subCategoryViewPagerFragmentStaticAdapter);
                viewPager.setCurrentItem(position);
                addBottomDots(position);
                if (position == 0) {
                    imgBtnPrev.setVisibility(View.GONE);
                    imgBtnNext.setVisibility(this.newsAndEducation.getData().get(selectedSection).getSectionData().size() > 1 ? View.VISIBLE : View.GONE);
                } else if (position == this.newsAndEducation.getData().get(selectedSection).getSectionData().size() - 1) {
                    imgBtnPrev.setVisibility(View.VISIBLE);
                    imgBtnNext.setVisibility(View.GONE);
                } else {
                    imgBtnPrev.setVisibility(View.VISIBLE);
                    imgBtnNext.setVisibility(View.VISIBLE);
                }
                likeStatus=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getLike_status();
                postID=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getId();
                totalLikes=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_likes();
                totalComments=this.newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_comment();
                tvLikes.setText(String.valueOf(totalLikes));
                tvComments.setText(String.valueOf(totalComments));
                if(likeStatus.equals("1")){
                    imgBtnLike.setImageResource(R.drawable.like_green);
                }else{
                    imgBtnLike.setImageResource(R.drawable.like);
                }
            });
        }
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Moves back one page only if the new index is within the item list, so a tap on page 0
        // just logs. It reads newsAndEducation, which is set by the first emission.
        imgBtnPrev.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            Log.i("TestIndex", "" + index);
            index -= 1;
            if (index >= 0 && index < newsAndEducation.getData().get(selectedSection).getSectionData().size()) {
                viewPager.setCurrentItem(index);
            } else {
                Log.i("tag", "All Previous done");
            }
        });
        imgBtnBack.setOnClickListener(v->{
            this.finish();
        });
        // Moves forward one page while the index stays below the item count; past the last page it
        // only logs.
        imgBtnNext.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            Log.i("TestIndex", "" + index);
            index += 1;
            if (index >= 0 && index < newsAndEducation.getData().get(selectedSection).getSectionData().size()) {
                viewPager.setCurrentItem(index);
            } else {
                Log.i("tag", "All Previous done");
            }
        });

        init();
    }
    /**
     * The handlers read postID and the current page when tapped, not when they are set up, so they
     * follow swipes.
     */
    private void init(){
        imgBtnLike.setOnClickListener(view -> {
            postLike();
        });
        imgBtnComment.setOnClickListener(view -> {
            // The sheet gets the post id of the page shown at tap time and this activity as its
            // listener, which leads to onCommentSuccess.
            BottomSheetFragment bottomSheet = new BottomSheetFragment(postID,this);
            bottomSheet.show(getSupportFragmentManager(),bottomSheet.getTag());
        });
        // The adapter's item at the current index is cast to SubCategoryViewFragment, so every
        // page it produces must be of that type.
        imgBtnShare.setOnClickListener(view -> {
            ((SubCategoryViewFragment) subCategoryViewPagerFragmentStaticAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).shareUrl();
        });
    }
    /**
     * With no connection, a retry dialog is shown that calls onRetry. Otherwise the request
     * carries the user id, the post id and the opposite of the current like status.
     */
    private void postLike() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> inputMap = new HashMap<>();
                    inputMap.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID,""));
                    inputMap.put("post_id", String.valueOf(postID));
                    // "1" likes the post, "2" removes the like
                    inputMap.put("status", likeStatus.equals("1") ? "2" : "1");
                    inputMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);

                    Call<LikeAndCommentModel> call = ApiClient.getClient().create(ApiInterface.class).postLike(ResponseString.AUTHORIZATION, inputMap);
                    // This holds the page the request was made for, so the reply can tell whether
                    // the user has swiped away since.
                    final int likedPosition = position;
                    call.enqueue(new Callback<LikeAndCommentModel>() {
                        @Override
                        public void onResponse(Call<LikeAndCommentModel> call, Response<LikeAndCommentModel> response) {
                            // A null body with an error body shows the HTTP message. A body whose
                            // error flag is set or whose code is not 200 shows the server message.
                            // A body with an HTTP code other than 200 is ignored.
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    LikeAndCommentModel likeResponse = null;
                                    if (!response.body().getError() && response.body().getCode()==200 ) {
                                        likeResponse = response.body();
                                        if (likeResponse.getCode() == 200 && !likeResponse.getError()) {
                                            // If the user swiped on before the reply, only the
                                            // liked page's item changes, not the page shown.
                                            if (likedPosition != position) {
                                                // The status is flipped first and the count is then
                                                // moved by the new status. Example: "2" with 10
                                                // likes becomes "1" with 11, and "1" with 11 becomes
                                                // "2" with 10.
                                                SectionDatum liked = newsAndEducation.getData().get(selectedSection).getSectionData().get(likedPosition);
                                                liked.setLike_status(liked.getLike_status().equals("1") ? "2" : "1");
                                                liked.setTotal_likes(liked.getTotal_likes() + (liked.getLike_status().equals("1") ? 1 : -1));
                                                return;
                                            }
                                            // The page shown is the liked one, so the field, the
                                            // cached item, the icon and the label all change
                                            // together. Example: "2" with totalLikes 7 becomes "1"
                                            // with 8 and a green icon.
                                            likeStatus=likeStatus.equals("1") ? "2" : "1";
                                            newsAndEducation.getData().get(selectedSection).getSectionData().get(position).setLike_status(likeStatus);
                                            if (likeStatus.equals("1")) {
                                                imgBtnLike.setImageResource(R.drawable.like_green);
                                                totalLikes++;
                                                newsAndEducation.getData().get(selectedSection).getSectionData().get(position).setTotal_likes(totalLikes);

                                            }else{
                                                totalLikes--;
                                                newsAndEducation.getData().get(selectedSection).getSectionData().get(position).setTotal_likes(totalLikes);
                                                imgBtnLike.setImageResource(R.drawable.like);

                                            }
                                            tvLikes.setText(String.valueOf(totalLikes));
                                        }
                                    } else {
                                        ShowDialog.showAlert(NewsDisplayActivity.this, response.body().getMessage());
                                    }
                                }
                            }else if (response.errorBody() != null) {
                                ShowDialog.showAlert(NewsDisplayActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<LikeAndCommentModel> call, Throwable t) {
                            Log.i("tag", t.toString());
                            ShowDialog.showAlert(NewsDisplayActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(NewsDisplayActivity.this, getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are empty.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int selectedPosition) {
            addBottomDots(selectedPosition);
            position = selectedPosition;
            if (selectedPosition == 0) {
                imgBtnPrev.setVisibility(View.GONE);
                imgBtnNext.setVisibility(newsAndEducation.getData().get(selectedSection).getSectionData().size() > 1 ? View.VISIBLE : View.GONE);
            } else if (selectedPosition == newsAndEducation.getData().get(selectedSection).getSectionData().size() - 1) {
                imgBtnPrev.setVisibility(View.VISIBLE);
                imgBtnNext.setVisibility(View.GONE);
            } else {
                imgBtnPrev.setVisibility(View.VISIBLE);
                imgBtnNext.setVisibility(View.VISIBLE);
            }
            postID=newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getId();
            likeStatus=newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getLike_status();
            totalLikes=newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_likes();
            totalComments=newsAndEducation.getData().get(selectedSection).getSectionData().get(position).getTotal_comment();
            tvLikes.setText(String.valueOf(totalLikes));
            tvComments.setText(String.valueOf(totalComments));
            if(likeStatus.equals("1")){
                imgBtnLike.setImageResource(R.drawable.like_green);
            }else{
                imgBtnLike.setImageResource(R.drawable.like);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Makes one TextView per item when there are more than one, and none for a single item.
     */
    private void addBottomDots(int currentPage) {
        if (newsAndEducation.getData().get(selectedSection).getSectionData().size() > 1) {
            dots = new TextView[newsAndEducation.getData().get(selectedSection).getSectionData().size()];
        } else {
            dots = new TextView[0];
        }

        // Both color arrays are indexed by currentPage, so each needs at least as many entries as
        // there are pages.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            if (i == currentPage)
                dots[i].setText(Html.fromHtml("&#9679;"));
            else
                dots[i].setText(Html.fromHtml("&#9679;"));

            dots[i].setTextSize(25);
            dots[i].setPadding(2, 2, 2, 2);
            // Every dot gets the inactive color at index currentPage, then the current dot gets
            // the active color. Example: with 3 items on page 1, all three get colorsInactive[1]
            // and dot 1 gets colorsActive[1].
            dots[i].setTextColor(colorsInactive[currentPage]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    @Override
    public void onCheckListener(int pos) {
        counterClass.cancel();
        rlSwipeButtons.setVisibility(View.GONE);
        imgBtnBack.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(String type, int position, int pos) {
        // show the controls again and restart the timer that hides them
        if (counterClass != null) {
            // Cancelling before the field is replaced leaves just one live counter that
            // onCheckListener can reach to cancel.
            counterClass.cancel();
        }
        // The 0 and the new TextView are passed on as they stand; totalTime (2000) and 1000 are
        // the timing arguments.
        counterClass = new CounterClass(0, mTimeUpCheckListener, totalTime, 1000, new TextView(this));
        counterClass.start();
        rlSwipeButtons.setVisibility(View.VISIBLE);
        imgBtnBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQuizDateItemClick(int quizId, int number, int position, String date, boolean isHoliday) {

    }

    @Override
    public void onRetry() {
        postLike();
    }

    @Override
    public void onCommentSuccess() {
        totalComments++;
        newsAndEducation.getData().get(selectedSection).getSectionData().get(position).setTotal_comment(totalComments);
        tvComments.setText(String.valueOf(totalComments));
    }
}
