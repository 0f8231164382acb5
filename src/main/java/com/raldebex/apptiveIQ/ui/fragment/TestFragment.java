/*
 * Builds a home screen from three parts: a week strip of quiz dates read from the local Calendar
 * table, today's quiz question, and paired horizontal lists for news and education (sections, then
 * the categories of the chosen section). Section data arrives through two LiveData objects on
 * MainActivity. Each update clears and refills, in place, the list objects the adapters already
 * hold. A pull to refresh downloads the calendar, writes it to the database in one transaction and
 * rebuilds the week strip through setCalendar. Tapping a date requests that day's quiz and stores
 * its questions, then opens the quiz or a dialog depending on how many were attempted. Most tap
 * handlers check and set the static MainActivity.isClicked flag, which onCreateView and onResume
 * clear again.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum;
import com.raldebex.apptiveIQ.model.NewsAndEducation.NewsAndEducation;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.model.calendar.CalendarMainModel;
import com.raldebex.apptiveIQ.model.calendar.MonthsData;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.exercise_models.TypeModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.CalenderMainActivity;
import com.raldebex.apptiveIQ.ui.activity.NewsCategoryActivity;
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.adapter.HomeEducationSectionAdapter;
import com.raldebex.apptiveIQ.ui.adapter.HomeNewsSectionAdapter;
import com.raldebex.apptiveIQ.ui.adapter.NewsAndEducationCategoryAdapter;
import com.raldebex.apptiveIQ.ui.adapter.QuizDateAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own item and section listener. The date, category and section adapters call back
 * into onItemClick, onQuizDateItemClick and the two section selection methods, which share the
 * position fields below.
 */
public class TestFragment extends Fragment implements OnItemClickListener , HomeEducationSectionAdapter.OnEducationSectionSelected, HomeNewsSectionAdapter.OnNewsSectionSelected{
    private OnItemClickListener itemClickListener;
    private DataBaseHelper dbHelper;
    private PreferenceHelper pHelper;
    private ArrayList<MonthsData> currentWeekDays;
    private NewsAndEducationCategoryAdapter adapterNews, adapterEdu;
    private CommonUtils commonUtils;
    private boolean isHoliday;
    ImageView education_and_more_view;
    RecyclerView rv_NewsAndMore;
    RecyclerView rv_EducationAndMore , rvNewsSection , rvEducationSection;
    private TextView tv_Question;
    TextView tv_News, tv_Education, tvMonthName;

    ImageView view_news;
    RecyclerView quiz_week_rv;
    /**
     * Day id of the chosen quiz day. While it stays 0, a tap on the question text does nothing.
     */
    private int selectedDayId=0;
    private boolean isGuest;
    private ShowDialog mShowDialog;
    private AppConnectivityManager mAppConnectivityManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * -1 means no entry has been chosen yet. The news and education observers turn -1 into 0 once
     * data arrives.
     */
    private int positionQuiz = -1;
    private int positionNews = -1;
    private int positionEducation = -1;
    ImageView imgQuiz;
    LinearLayout news_and_more, education_and_more;
    /**
     * Set by the one-argument constructor, but onAttach replaces it with the host activity or
     * throws. After onDetach it is null.
     */
    OnMyFragmentListener mListener;
    private String selectedDate = "";
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Index of today's row in currentWeekDays. insertDataInDB and onQuizDateItemClick compare a
     * tapped position with it to tell today apart from earlier days.
     */
    int selectedIndex = -1;
    HomeNewsSectionAdapter homeNewsSectionAdapter;
    HomeEducationSectionAdapter homeEducationSectionAdapter;
    /**
     * Full section lists. These are the same objects handed to the section adapters, so they are
     * only ever cleared and refilled, never reassigned.
     */
    List<Datum> newsSectionData, educationSectionData;
    /**
     * Categories of the currently chosen section, shared in the same way with adapterNews and
     * adapterEdu.
     */
    List<SectionDatum> newsDataList, educationDataList;
    List<TypeModel> quesDataList;
    /**
     * Index of the chosen section in each section list. It is passed to NewsCategoryActivity and
     * to the detail screens, and it picks which section's categories the observers load.
     */
    int selectedNewsSectionPosition = 0, selectedEduSectionPosition = 0;


    /**
     * No-argument constructor, so the framework can recreate the fragment. mListener then comes
     * from onAttach.
     */
    public TestFragment() {
    }

    public TestFragment(OnMyFragmentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs again each time the screen returns. It restores the toolbar, re-enables the quiz icon
     * that its click handler disabled, clears the shared click flag, and rebuilds the week strip
     * so that rows written by other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("home");
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        imgQuiz.setClickable(true);
        imgQuiz.setEnabled(true);
        MainActivity.isClicked = false;

        new AppWeakReferenceManager(getActivity());
        setCalendar();

    }

    /**
     * Binds the views and wires the click handlers. It creates the four adapters over the shared
     * lists and subscribes to both LiveData objects with the view's lifecycle, so the observers
     * stop when the view is destroyed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pHelper = new PreferenceHelper(requireActivity());
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        new AppWeakReferenceManager(getActivity());
        commonUtils = new CommonUtils(requireActivity());
        mShowDialog = new ShowDialog(getActivity());
        dbHelper = new DataBaseHelper(getActivity());
        currentWeekDays = new ArrayList<>();
        newsSectionData = new ArrayList<>();
        educationSectionData = new ArrayList<>();
        educationDataList = new ArrayList<>();
        newsDataList = new ArrayList<>();
        quesDataList = new ArrayList<>();
        educationDataList = new ArrayList<>();
        itemClickListener = this;
        MainActivity.isClicked = false;
        education_and_more_view = view.findViewById(R.id.education_and_more_view);
        rv_NewsAndMore = view.findViewById(R.id.rv_news_and_more);
        rv_EducationAndMore = view.findViewById(R.id.rv_education_and_more);
        rvNewsSection = view.findViewById(R.id.rvNewsSection);
        rvEducationSection = view.findViewById(R.id.rvEducationSection);
        tv_Question = view.findViewById(R.id.tvQuestion);
        tv_News = view.findViewById(R.id.tv_news);
        tv_Education = view.findViewById(R.id.tv_education);
        quiz_week_rv = view.findViewById(R.id.quiz_week_rv);
        view_news = view.findViewById(R.id.view_news);
        news_and_more = view.findViewById(R.id.news_and_more);
        tvMonthName = view.findViewById(R.id.month_name);
        imgQuiz = view.findViewById(R.id.imgQuiz);
        education_and_more = view.findViewById(R.id.education_and_more);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view);
        isGuest = pHelper.getBoolean("is_guest", false);
        Animation shrinkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_grow);
        shrinkAnim.setRepeatMode(Animation.REVERSE);
        shrinkAnim.setRepeatCount(Animation.INFINITE);
        shrinkAnim.reset();
        // A pull to refresh downloads the calendar again. The response, failure, exception and
        // offline paths in getCalendarData each stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getCalendarData);
        // Guests get the guest dialog. Other users open CalenderMainActivity, and the icon stays
        // unclickable until onResume re-enables it.
        imgQuiz.setOnClickListener(view1 -> {
            if (!MainActivity.isClicked) {
                MainActivity.isClicked = true;
                if (isGuest)
                    mShowDialog.showDialogWhenUserIsGuest(true);
                else {
                    imgQuiz.setClickable(false);
                    MainActivity.isClicked = true;
                    startActivity(new Intent(getContext(), CalenderMainActivity.class));
                }
            }
        });
        // The chosen section index is sent along, so the category screen opens on the same section
        // that is shown here.
        news_and_more.setOnClickListener(view1 -> {
            if (!MainActivity.isClicked) {
                MainActivity.isClicked = true;
                if (isGuest)
                    mShowDialog.showDialogWhenUserIsGuest(true);
                else {
                    Intent intent = new Intent(getActivity(), NewsCategoryActivity.class);
                    intent.putExtra("Button", "News");
                    intent.putExtra("selectedSectionPosition", selectedNewsSectionPosition);
                    startActivity(intent);
                }

            }
        });
        education_and_more.setOnClickListener(view1 -> {
            if (!MainActivity.isClicked) {
                MainActivity.isClicked = true;
                if (isGuest)
                    mShowDialog.showDialogWhenUserIsGuest(true);
                else {
                    Intent intent = new Intent(getActivity(), NewsCategoryActivity.class);
                    intent.putExtra("Button", "Education");
                    intent.putExtra("selectedSectionPosition", selectedEduSectionPosition);
                    startActivity(intent);
                }
            }
        });
        setCurrentMonth();
        rvNewsSection.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Each adapter receives the list object that the observers fill later, so a call to
        // notifyDataSetChanged is all a refresh needs.
        homeNewsSectionAdapter = new HomeNewsSectionAdapter(requireActivity(), newsSectionData , this, isGuest);
        rvNewsSection.setAdapter(homeNewsSectionAdapter);

        rvEducationSection.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        homeEducationSectionAdapter = new HomeEducationSectionAdapter(requireActivity(), educationSectionData, this, isGuest);
        rvEducationSection.setAdapter(homeEducationSectionAdapter);

        adapterNews = new NewsAndEducationCategoryAdapter(requireActivity(), newsDataList, 1, "News", this, isGuest);
        rv_NewsAndMore.setAdapter(adapterNews);
        rv_NewsAndMore.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        adapterEdu = new NewsAndEducationCategoryAdapter(requireActivity(), educationDataList, 2, "Education", this, isGuest);
        rv_EducationAndMore.setAdapter(adapterEdu);
        rv_EducationAndMore.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // LiveData hands an observer the latest value once it becomes active, so data that was
        // loaded before this view existed is still shown.
        MainActivity.modelNewsAndMoreLiveData.observe(getViewLifecycleOwner(), new Observer<NewsAndEducation>() {
            @Override
            public void onChanged(NewsAndEducation newsAndEducation) {
                if(newsAndEducation != null && !newsAndEducation.getData().isEmpty()){
                    newsSectionData.clear();
                    newsDataList.clear();
                    newsSectionData.addAll(newsAndEducation.getData());
                    homeNewsSectionAdapter.notifyDataSetChanged();
                    // Categories come from the section chosen earlier, so a section choice
                    // survives a data refresh. selectedNewsSectionPosition has to be below the
                    // number of sections in the new data.
                    newsDataList.addAll(newsAndEducation.getData().get(selectedNewsSectionPosition).getSectionData());
                    adapterNews.notifyDataSetChanged();
                    if(!newsDataList.isEmpty()){
                        // -1 means no category has been chosen yet, so the first one is shown; so
                        // is it when the new data holds fewer categories than the one chosen.
                        if(positionNews == -1 || positionNews >= newsDataList.size()) {
                            positionNews = 0;
                        }
                        tv_News.setText(Html.fromHtml(newsDataList.get(positionNews).getCategoryDescription()));
                    }
                    // The first data set to arrive, from either observer, swaps the shimmer
                    // placeholder for the real content. Later updates skip this block.
                    if (shimmerFrameLayout.getVisibility()==View.VISIBLE){
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // Tapping the description opens the currently chosen news category again through
        // onItemClick with type 1. The bounds check stops an empty or shorter list from being
        // indexed.
        tv_News.setOnClickListener(v -> {
            if(isGuest){
                if(!MainActivity.isClicked) {
                    MainActivity.isClicked = true;
                    mShowDialog.showDialogWhenUserIsGuest(true);
                }
            } else if(newsDataList!=null && positionNews>=0 && newsDataList.size()>positionNews) {
                onItemClick(newsDataList.get(positionNews).getCategoryDescription(), 1 , positionNews);
            }
        });

        // Same flow as the news observer, applied to the education lists and to positionEducation.
        MainActivity.modelEducationAndMoreLiveData.observe(getViewLifecycleOwner(), new Observer<NewsAndEducation>() {
            @Override
            public void onChanged(NewsAndEducation newsAndEducation) {
                if(newsAndEducation != null && !newsAndEducation.getData().isEmpty()){
                    educationSectionData.clear();
                    educationDataList.clear();
                    educationSectionData.addAll(newsAndEducation.getData());
                    homeEducationSectionAdapter.notifyDataSetChanged();

                    // Uses the section at selectedEduSectionPosition, which has to exist in the
                    // new data.
                    educationDataList.addAll(newsAndEducation.getData().get(selectedEduSectionPosition).getSectionData());
                    adapterEdu.notifyDataSetChanged();
                    if(!educationDataList.isEmpty()){
                        if(positionEducation == -1 || positionEducation >= educationDataList.size()) {
                            positionEducation = 0;
                        }
                        tv_Education.setText(Html.fromHtml(educationDataList.get(positionEducation).getCategoryDescription()));
                    }
                    if (shimmerFrameLayout.getVisibility()==View.VISIBLE){
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // Tapping the education description goes through onItemClick with type 2, which hands the
        // category to adapterEdu.
        tv_Education.setOnClickListener(v -> {
            if(isGuest){
                if(!MainActivity.isClicked) {
                    MainActivity.isClicked = true;
                    mShowDialog.showDialogWhenUserIsGuest(true);
                }
            } else if(educationDataList!=null && positionEducation>=0 && educationDataList.size()>positionEducation) {
                onItemClick(educationDataList.get(positionEducation).getCategoryDescription(), 2 , positionEducation);
            }
        });
        return view;
    }

    /**
     * Rebuilds the week strip and today's question from the database. It is called from onResume
     * and after each successful calendar download.
     */
    private void setCalendar() {
        // Clearing empties the list the previous QuizDateAdapter holds. loadCurrentWeekDays then
        // assigns a new list, and a new adapter is built below.
        currentWeekDays.clear();
        Calendar calendar = Calendar.getInstance();
        loadCurrentWeekDays();
        // The yyyy-MM-dd form matches the date strings kept in the week rows and those passed to
        // the database lookups.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todaysDate = sdf.format(calendar.getTime());
        // Picks today's entry from the week list. If today has no row, selectedIndex,
        // positionQuiz, isHoliday, selectedDate and selectedDayId keep their earlier values.
        for (int i = 0; i < currentWeekDays.size(); i++) {
            if (currentWeekDays.get(i).getDate().equals(todaysDate)) {
                selectedIndex = i;
                positionQuiz = i ;
                isHoliday = currentWeekDays.get(i).getHolidayStatus();
                selectedDate = currentWeekDays.get(i).getDate();
                selectedDayId = currentWeekDays.get(i).getId();
                break;
            }
        }
        // getContentValues stores "N/A" for a day whose question came back null, so that marker
        // means the question is not published yet.
        final String currentDateQuestion = dbHelper.getCurrentDateQuestion(todaysDate);

        // Both the "N/A" marker and an empty string display as "N/A".
        if (!Objects.equals(currentDateQuestion, "N/A") && !currentDateQuestion.isEmpty()) {
            tv_Question.setText(Html.fromHtml(currentDateQuestion));
        } else {
            tv_Question.setText("N/A");
        }
        // The listener keeps the question string from the moment it was built. It reads isHoliday,
        // selectedDayId, positionQuiz and selectedDate at tap time, so a date picked in the strip
        // changes what a tap on the question opens.
        tv_Question.setOnClickListener(view -> {
            if (!isHoliday) {
                // Only the exact "N/A" marker counts as unpublished here, so an empty question
                // still opens the quiz when selectedDayId is positive.
                if (!currentDateQuestion.equals("N/A")) {
                    // selectedDayId is 0 until a calendar row or a date tap sets it, and the tap then
                    // does nothing.
                    if (selectedDayId > 0) {
                        onQuizDateItemClick(0, selectedDayId, positionQuiz, selectedDate, false);
                    }
                } else {
                    // Pattern "E" gives the short day name. In an English locale a Saturday gives
                    // "Sat", and that picks the weekend message.
                    String dayOfWeek = CommonUtils.dateFormat(selectedDate, "yyyy-MM-dd", "E");
                    if (dayOfWeek.equals("Sat") || dayOfWeek.equals("Sun")) {
                        ShowDialog.showAlert(requireActivity(), "Weekends are for fun!");
                    } else
                        ShowDialog.showAlert(requireActivity(), "Buckle up, your quiz is on the way!");
                }

            } else {
                mShowDialog.holidayPopup(requireActivity(), "The quiz is taking a holiday break. Have fun!");
            }
        });
        // selectedIndex tells the adapter which row is today. The adapter is built over the fresh
        // currentWeekDays list.
        QuizDateAdapter adapter = new QuizDateAdapter(requireActivity(), currentWeekDays, itemClickListener, selectedIndex, isGuest);
        quiz_week_rv.setHasFixedSize(true);
        quiz_week_rv.setAdapter(adapter);
        quiz_week_rv.scrollToPosition(7);
    }

    /**
     * Downloads the calendar for this user and device and replaces the matching local rows.
     * Offline, it shows the internet error instead. If the activity reference is null, nothing is
     * sent.
     */
    private void getCalendarData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {

                    HashMap<String, String> dataMap = new HashMap<>();
                    // Guests are identified by ResponseString.GUEST_USER in place of a stored
                    // mobile number.
                    if (isGuest) dataMap.put("mobile", ResponseString.GUEST_USER);
                    else
                        dataMap.put("mobile", pHelper.getString(ResponseString.USER_MOBILE, ""));
                    dataMap.put("app_type", ResponseString.APP_CODE);
                    dataMap.put("devicename", Utils.getDeviceName());
                    dataMap.put("device_version", commonUtils.getAndroidApiVersion());
                    dataMap.put("app_version", commonUtils.versionName);
                    dataMap.put("latitude", "");
                    dataMap.put("longitude", "");
                    ApiClient.getClient().create(ApiInterface.class).getCalendarList(ResponseString.AUTHORIZATION, dataMap)
                            .enqueue(new Callback<CalendarMainModel>() {
                                @Override
                                public void onResponse(Call<CalendarMainModel> call, Response<CalendarMainModel> response) {
                                    // The spinner is stopped before the activity check, so it also
                                    // stops when the screen is closing.
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Nothing is stored or shown once the screen is closed.
                                    if (getActivity() == null) return;
                                    CalendarMainModel mainModel = response.body();
                                    if (mainModel != null) {
                                        // Success requires both error false and code 200. Any
                                        // other body shows the server's message.
                                        if (mainModel.getError().equals(false) && mainModel.getCode() == 200) {
                                            List<CalendarMainModel.Data> calendarDate = mainModel.getData();
                                            DataBaseHelper dbHelper = new DataBaseHelper(requireActivity());
                                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                                            // All rows are written in one transaction.
                                            // CONFLICT_REPLACE replaces a row that clashes with an
                                            // existing key, so downloading the same days again
                                            // overwrites them instead of failing.
                                            db.beginTransaction();
                                            for (int i = 0; i < calendarDate.size(); i++) {
                                                db.insertWithOnConflict("Calendar", null, getContentValues(calendarDate, i, mainModel), SQLiteDatabase.CONFLICT_REPLACE);
                                            }
                                            db.setTransactionSuccessful();
                                            db.endTransaction();
                                            db.close();
                                            // The week strip is rebuilt from the rows just written
                                            // before the host is told to refresh and the calendar
                                            // icon is stored.
                                            setCalendar();
                                            mListener.refreshData();
                                            pHelper.setString("calendar_icon", mainModel.getCalendarIcon());
                                        } else {
                                            ShowDialog.showAlert(requireActivity(), mainModel.getMessage());
                                        }
                                    } else {
                                        // With no body, the HTTP status message is shown only when
                                        // an error body exists. Otherwise nothing is shown.
                                        if (response.errorBody() != null) {
                                            ShowDialog.showAlert(requireActivity(), response.message());
                                        }
                                    }
                                    Log.e("responseValues", response.toString());
                                }

                                // Maps one server day to a Calendar row. The holiday flag becomes
                                // 1 or 0, a null question becomes "N/A", and every row gets the
                                // quiz colour of the whole response.
                                private ContentValues getContentValues(List<CalendarMainModel.Data> calendarDate, int i, CalendarMainModel mainModel) {
                                    String date = calendarDate.get(i).getDate();
                                    String quizQuestion = calendarDate.get(i).getQuestion();
                                    ContentValues values = new ContentValues();
                                    values.put("days_id", calendarDate.get(i).getId());
                                    // The first four characters of a yyyy-MM-dd date are the year,
                                    // so the date must have at least four characters.
                                    values.put("quiz_year", date.substring(0, 4));
                                    values.put("quiz_date", date);
                                    values.put("holiday_status", calendarDate.get(i).getHolidayStatus() ? 1 : 0);
                                    values.put("question", quizQuestion != null ? quizQuestion : "N/A");
                                    values.put("quiz_color", mainModel.getQuizColor());
                                    return values;
                                }

                                @Override
                                public void onFailure(Call<CalendarMainModel> call, Throwable t) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    commonUtils.dismissDialog();
                                    if (getActivity() != null) mShowDialog.showApiFailureAlert(requireActivity(), "Something went wrong");
                                }
                            });
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    commonUtils.dismissDialog();
                    Log.d("Calendar exception: ", Objects.requireNonNull(e.getMessage()));
                }
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ShowDialog.showAlert(requireActivity(), getResources().getString(R.string.error_internet));
            commonUtils.dismissDialog();
        }
    }


    /**
     * Shows a chain of tooltips. Dismissing the one tagged "quiz" shows "news" on news_and_more,
     * dismissing "news" shows "education" on education_and_more, and dismissing any other tag
     * stores first_time as false, which ends the chain.
     */
    private void showTooltip (String check , View anchorView, String body) {

        new SimpleTooltip.Builder(requireActivity())
                .anchorView(anchorView)
                .text(body)
                .gravity(Gravity.TOP)
                .animated(true)
                .transparentOverlay(false)
                .overlayMatchParent(true)
                .overlayWindowBackgroundColor(getResources().getColor(R.color.black))
                .highlightShape(2)
                .cornerRadius(10f)
                .overlayOffset(0f)
                .onDismissListener(tooltip -> {
                    if(check.equals("quiz")) {
                        showTooltip("news", news_and_more, "News and more demo News and more demo News and more demo News and more demo News and more demo");
                    } else if(check.equals("news")) {
                        showTooltip("education", education_and_more, "Education and more demo Education and more demo Education and more demo Education and more demo Education and more demo ");
                    } else {
                        pHelper.setBoolean("first_time", false);
                    }
                })
                .onShowListener(tooltip -> {

                })
                .arrowColor(getResources().getColor(R.color.black))
                .arrowHeight(30f)
                .arrowWidth(35f)
                .focusable(true)
                .contentView(R.layout.tooltip_background, R.id.tvTip)
                .build()
                .show();
    }

    /**
     * Calendar.MONTH is zero-based, just like the array from getMonths, so a MONTH of 0 picks
     * months[0], the first month's full name in the default locale.
     */
    private void setCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        String thisMonth = months[month];
        tvMonthName.setText(thisMonth);
    }

    /**
     * Loads this Monday-to-Sunday week from the database into currentWeekDays.
     */
    private void loadCurrentWeekDays() {
        String strDateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // With Monday as first day, setting DAY_OF_WEEK to Monday moves back to this week's
        // Monday. On a Sunday that is six days earlier.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        //Get the first day of the current week
        String firstDayOfWeek = sdf.format(cal.getTime());
        Log.d("firstDayOfWeek", firstDayOfWeek);
        //Get the last day of the current week
        String[] firstDayParts = firstDayOfWeek.split("-");
        // Adds six days to Monday's day of month and lets the lenient Calendar roll over. For
        // example, a Monday on the 28th of a 30-day month gives day 34, which becomes the 4th of
        // the next month.
        cal.set(Integer.parseInt(firstDayParts[0]), Integer.parseInt(firstDayParts[1]) - 1, Integer.parseInt(firstDayParts[2]) + 7 - 1);
        String lastDayOfWeek = sdf.format(cal.getTime());
        Log.d("firstDayOfWeek", lastDayOfWeek);
        // Returns a new list and does not fill the old one, so setCalendar's clear() only empties
        // the list the previous adapter still holds.
        currentWeekDays = dbHelper.getCurrentWeek(firstDayOfWeek, lastDayOfWeek);
        // Reversing flips the order getCurrentWeek returns. selectedIndex, positionQuiz and the
        // adapter positions all refer to this reversed order.
        Collections.reverse(currentWeekDays);
    }

    /**
     * Requests one day's quiz with the user and device fields. When isDefaultCall is true, a
     * success only records the day as selected and error alerts are suppressed. When it is false,
     * the questions are stored and insertDataInDB chooses the next screen. Within this file it is
     * only called with false.
     */
    public void loadQuestionItem(int dayId, int pos, boolean isDefaultCall, String date) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(getActivity());

                    pHelper.setBoolean(ResponseString.SHOW_SHIMMER, false);
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("day_id", String.valueOf(dayId));
                    dataMap.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    dataMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    dataMap.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getContext()));
                    dataMap.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    dataMap.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    dataMap.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    ApiClient.getClient().create(ApiInterface.class).getQuizType(ResponseString.AUTHORIZATION, dataMap)
                            .enqueue(new Callback<TypeModel>() {
                                @Override
                                public void onResponse(Call<TypeModel> call, Response<TypeModel> response) {
                                    commonUtils.dismissDialog();
                                    if (response.body() != null) {
                                        // Success needs both error false and code 200, the same
                                        // rule the calendar request uses.
                                        if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
                                            TypeModel responseModel = response.body();
                                            if (isDefaultCall) {
                                                positionQuiz = pos;
                                                selectedDate = date;
                                                selectedDayId = dayId;
                                            } else {
                                                // Only the first exercise's question list is used,
                                                // and the cast requires getQuestArray to return an
                                                // ArrayList.
                                                ArrayList<QuestArray> questions = (ArrayList<QuestArray>) responseModel.getExercise().get(0).getQuestArray();
                                                insertDataInDB(questions, dayId, pos, date);
                                            }
                                        } else {
                                            if (!isDefaultCall)
                                                ShowDialog.showAlert(getActivity(), response.body().getMessage());
                                        }
                                    } else {
                                        if (!isDefaultCall)
                                            ShowDialog.showAlert(getActivity(), response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<TypeModel> call, Throwable t) {
                                    // Failures show the alert even for default calls, unlike the
                                    // error branches above.
                                    ShowDialog.showAlert(getActivity(), "Something went wrong");
                                    commonUtils.dismissDialog();
                                }
                            });
                } catch (Exception e) {
                    commonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showAlert(requireActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Stores each downloaded question for the day and then counts how many were already attempted
     * to choose what opens next. pos is the tapped strip position and selectedDay the tapped date.
     */
    void insertDataInDB(ArrayList<QuestArray> questions, int day_id, int pos , String selectedDay) {
        if (!(questions.isEmpty())) {
            for (int j = 0; j < questions.size(); j++) {
                int que_id = questions.get(j).getQue_id();
                int quiz_id = questions.get(j).getQuizId();
                int days_id = questions.get(j).getDayId();
                String head = questions.get(j).getHead();
                String sub_heading = questions.get(j).getSubHeading();
                String question = questions.get(j).getQuestion();
                String question_type = questions.get(j).getQuestion_type();
                // Answer choices are kept as one JSON string produced by Gson.
                String answer_choices = new Gson().toJson(questions.get(j).getAnswerChoices());
                String correct_answer = questions.get(j).getCorrectAnswer();
                String image_url = questions.get(j).getImageUrl();
                int status = questions.get(j).getStatus();
                int attempt_Status = questions.get(j).getAttempt_status() ? 1 : 0;
                // Permits all operations under the StrictMode thread policy on the calling thread
                // before each insert, so the writes that follow are not flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    // Images are not downloaded; an empty blob is stored
                    byte[] imageBytes = new byte[0];
                    dbHelper.insertQuizQuestionImage(que_id, quiz_id, days_id, head, question, question_type, answer_choices, correct_answer, image_url, imageBytes, sub_heading, status, attempt_Status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Counts questions the server marks as attempted. An empty list gives 0.
        int count = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAttempt_status()) {
                count++;
            }
        }

        // Both sides are capped at 5. With 7 questions and 5 attempted, the values are 5 and 5, so
        // the re-attempt dialog shows. With 7 questions and 3 attempted, the values are 5 and 3,
        // so the quiz continues. An empty list gives 0 and 0, which also shows the re-attempt
        // dialog.
        if (Math.min(questions.size(), 5) == Math.min(count, 5))
            mShowDialog.showDialogToReAttempt(day_id, isGuest , selectedDay);
        else {
            // A day other than today's index gets the old-quiz dialog with the capped attempt
            // count. Only today's quiz opens QuestionsActivity directly.
            if (pos != selectedIndex) {
                mShowDialog.showDialogToAttemptOldQuiz(day_id, isGuest, Math.min(count, 5), selectedDay);
            } else {
                Intent intent = new Intent(getActivity(), QuestionsActivity.class);
                intent.putExtra("days_id", day_id);
                // The date comes from the field that onQuizDateItemClick set before the request
                // was sent.
                intent.putExtra("date", selectedDate);
                if (!isGuest) {
                    // Guests are not given an attempt count.
                    intent.putExtra("no_of_attempted_que", Math.min(count, 5));
                }
                requireActivity().startActivity(intent);
            }
        }
    }

    /**
     * Type 1 is a news category and type 2 an education category. Any other type shows a popup:
     * "holiday" gets the holiday message, anything else the weekend one. Nothing happens while the
     * shared click flag is set.
     */
    @Override
    public void onItemClick(String msg, int type, int pos) {
        if (!MainActivity.isClicked) {
            MainActivity.isClicked = true;
            if (isGuest)
                mShowDialog.showDialogWhenUserIsGuest(true);
            else {
                if (type == 1) {
                    positionNews = pos;
                    tv_News.setText(Html.fromHtml(msg));
                    // News opens here through navigateToNews. Education is handed to
                    // adapterEdu.intentNews instead.
                    navigateToNews(pos, selectedNewsSectionPosition);
                } else if (type == 2) {
                    positionEducation = pos;
                    tv_Education.setText(Html.fromHtml(msg));
                    adapterEdu.intentNews(pos, selectedEduSectionPosition);
                } else if (msg.equals("holiday")) {
                    mShowDialog.holidayPopup(requireActivity(), "The quiz is taking a holiday break. Have fun!");
                } else {
                    mShowDialog.holidayPopup(requireActivity(), "Weekends are for fun!");
                }
            }
        }
    }

    /**
     * pos has to be a valid index in newsDataList. The extras carry the category link, name and
     * position along with the chosen section.
     */
    private void navigateToNews(int pos, int selectedSection) {
        Intent intent = new Intent(getActivity(), NewsDisplayActivity.class);
        intent.putExtra("newsOrEducation", "News");
        intent.putExtra("categoryURL", newsDataList.get(pos).getCateogryLink());
        intent.putExtra("position", pos);
        intent.putExtra("categoryName", newsDataList.get(pos).getCategoryName());
        intent.putExtra("selectedSection", selectedSection);
        startActivity(intent);
    }

    /**
     * The selection is recorded before any request, so the question tap and insertDataInDB see the
     * tapped day. Guests may only open today's position.
     */
    @Override
    public void onQuizDateItemClick(int quiz_id, int day_id, int pos, String selectedDay, boolean status) {
        if (!MainActivity.isClicked) {
            MainActivity.isClicked = true;
            selectedDayId = day_id;
            positionQuiz = pos;
            selectedDate = selectedDay;
            isHoliday = status;

            // A guest tapping today's position still goes on to loadQuestionItem.
            if (pos != selectedIndex && isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                loadQuestionItem(day_id, pos, false, selectedDay);
            }
        }
    }

    /**
     * The host has to implement OnMyFragmentListener, otherwise attaching throws. This replaces
     * any listener given to the constructor.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context
                    + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reads the guest flag again on each start so a change in preferences applies to the tap
     * handlers. The adapters keep the value they were built with.
     */
    @Override
    public void onStart() {
        super.onStart();
        isGuest = pHelper.getBoolean("is_guest", false);

    }

    /**
     * Here selectedIndex is the tapped section, not the field of the same name that holds today's
     * strip index. The chosen section's categories replace the list, and the first category is
     * selected, described and scrolled to. The index has to be within educationSectionData.
     */
    @Override
    public void onEducationSectionSelection(int selectedIndex) {
        if(isGuest)
            mShowDialog.showDialogWhenUserIsGuest(true);
        else {
            selectedEduSectionPosition = selectedIndex;
            if (educationDataList != null && !educationDataList.isEmpty()) {
                educationDataList.clear();
            }
            educationDataList.addAll(educationSectionData.get(selectedEduSectionPosition).getSectionData());
            adapterEdu.notifyDataSetChanged();
            adapterEdu.selectZerothIndex();
            positionEducation = 0;
            if (!educationDataList.isEmpty()) {
                tv_Education.setText(Html.fromHtml(educationDataList.get(0).getCategoryDescription()));
                rv_EducationAndMore.scrollToPosition(0);
            }
        }
    }

    /**
     * Same as the education case for news. The first category of the new section becomes
     * positionNews, and its description replaces tv_News.
     */
    @Override
    public void onNewsSectionSelection(int selectedIndex) {
        if(isGuest)
            mShowDialog.showDialogWhenUserIsGuest(true);
        else {
            selectedNewsSectionPosition = selectedIndex;
            if (newsDataList != null && !newsDataList.isEmpty()) {
                newsDataList.clear();
            }
            newsDataList.addAll(newsSectionData.get(selectedNewsSectionPosition).getSectionData());
            adapterNews.notifyDataSetChanged();
            adapterNews.selectZerothIndex();
            positionNews = 0;
            if (!newsDataList.isEmpty()) {
                tv_News.setText(Html.fromHtml(newsDataList.get(0).getCategoryDescription()));
                rv_NewsAndMore.scrollToPosition(0);
            }
        }
    }

}
