/*
 * Shows the quiz calendar one month per ViewPager page and, when a day is tapped, fetches that
 * day's questions, caches them in the local database, and then sends the user to a dialog or the
 * question screen. onCreate reads every day from DataBaseHelper.dateList, and setUpCalendarDate
 * groups the days into datesList, one padded list per month. When the year and POSITION extras are
 * present, the pager opens on the page that matches the tapped month. Day taps come back through
 * OnItemClickListener: onQuizDateItemClick stores the day for a retry and calls loadQuestionItem,
 * whose Retrofit callback hands the first exercise's questions to insertDataInDB. A missing
 * connection leads to a retry dialog whose retry calls onRetry, which repeats the request for the
 * stored day.
 */
package com.raldebex.apptiveIQ.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.helper.DataBaseHelper
import com.raldebex.apptiveIQ.helper.PreferenceHelper
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.manager.AppConnectivityManager
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager
import com.raldebex.apptiveIQ.model.DayModel
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray
import com.raldebex.apptiveIQ.model.exercise_models.TypeModel
import com.raldebex.apptiveIQ.retrofit.ApiClient
import com.raldebex.apptiveIQ.retrofit.ApiInterface
import com.raldebex.apptiveIQ.ui.adapter.CalendarViewPagerFragmentAdapter
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog
import com.raldebex.apptiveIQ.util.CommonUtils
import com.raldebex.apptiveIQ.util.ResponseString
import com.raldebex.apptiveIQ.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own InternetRetryListener and OnItemClickListener, so the retry dialog and the
 * calendar adapter call back into onRetry, onItemClick and onQuizDateItemClick here.
 */
class CalenderMonthActivity : AppCompatActivity(), InternetRetryListener, OnItemClickListener {
    private var viewPager: ViewPager? = null
    private var viewPagerFragmentAdapter: CalendarViewPagerFragmentAdapter? = null
    /**
     * Holds one inner list per calendar page, in the order the days come from the database; each
     * starts with blank padding cells followed by the month's days. It is filled once by
     * setUpCalendarDate and then read by the pager, the arrows and the page listener.
     */
    private lateinit var datesList: ArrayList<ArrayList<DayModel>>
    private var imgBtnPrev: ImageView? = null
    private var imgBtnNext: ImageView? = null
    private var pHelper: PreferenceHelper? = null
    private var calenderBackground: RelativeLayout? = null
    /**
     * Read from the POSITION extra; it is -1 when absent, and the pager is set up only when it is
     * 0 or more.
     */
    private var position: Int = -1
    private var imageList: ArrayList<Int>? = null

    /**
     * Read from the year extra; 0 when absent, which skips the pager set-up in onCreate.
     */
    private var year: Int = 0
    /**
     * Day id and date of the last tapped day, kept so onRetry can repeat loadQuestionItem for it.
     */
    private var retryDayId = 0
    private var retryDay = ""
    private var mAppConnectivityManager: AppConnectivityManager? = null
    private var commonUtils: CommonUtils? = null
    private var mShowDialog: ShowDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_calender_month)
        // Edge-to-edge drawing puts content under the system bars, so the root view is padded by
        // their insets each time insets are applied.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_calender)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val back = findViewById<ImageView>(R.id.imgBack)
        commonUtils = CommonUtils(this)
        viewPager = findViewById(R.id.calendar_view_pager)
        imgBtnPrev = findViewById(R.id.img_btn_prev)
        imgBtnNext = findViewById(R.id.img_btn_next)
        pHelper = PreferenceHelper(this)
        calenderBackground = findViewById(R.id.main_calender)
        datesList = java.util.ArrayList()
        imageList = ArrayList()
        CalenderMainActivity.addImageIntoList(imageList!!)
        position = intent.getIntExtra("POSITION", -1)
        year = intent.getIntExtra("year", 0)

        mAppConnectivityManager = AppConnectivityManager.getInstance(this)
        AppWeakReferenceManager(this)
        mShowDialog = ShowDialog(this)
        dbHelper = DataBaseHelper(this)
        back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }


        // Must run before the block below, which searches datesList for the tapped month; dbHelper
        // is assigned just above.
        setUpCalendarDate(dbHelper!!.dateList)

        // Without both extras, the pager gets no adapter and the arrows get no listeners, so no
        // month is shown.
        if (year > 0 && position >= 0) {
            // Stays 0, the first page, when no page matches; if MONTH_NAME is missing or not in
            // monthsName(), indexOf gives -1, the month part becomes 0 and nothing matches.
            var selMonth = 0
            // The tapped month, as "yyyy-M"; POSITION counts rows of the year grid, not pages.
            val tappedMonth = "$year-${CalenderMainActivity.monthsName().indexOf(intent.getStringExtra("MONTH_NAME")) + 1}"
            // For example, year 2024 with MONTH_NAME at index 2 gives "2024-3"; a page whose last
            // day is "2024-03-31" formats to "2024-3" and is chosen. The first match wins.
            for (i in 0 until datesList.size) {
                if (datesList[i].size > 0) {
                    // Reads the year and month from the month's last cell, because the leading blank
                    // cells carry "B" as their date and would not parse.
                    val pageMonth = SimpleDateFormat("yyyy-M", Locale.getDefault())
                        .format(
                            SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.getDefault()
                            ).parse(datesList[i][datesList[i].size - 1].date!!)
                        )
                    if (pageMonth == tappedMonth) {
                        selMonth = i
                        break
                    }
                }
            }

            // selMonth is the page of the tapped month.
            viewPagerFragmentAdapter = CalendarViewPagerFragmentAdapter(
                this@CalenderMonthActivity.supportFragmentManager,
                datesList,
                selMonth,
                this
            )
            // The adapter is also given selMonth; setting currentItem next opens the pager on that
            // page.
            viewPager!!.adapter = viewPagerFragmentAdapter
            viewPager!!.currentItem = selMonth

            // Sets only the starting arrow state; later page changes are handled by
            // viewPagerPageChangeListener.
            if (selMonth == 0) imgBtnPrev!!.visibility =
                View.GONE else if (selMonth == datesList.size - 1) imgBtnNext!!.visibility =
                View.GONE

            // Both arrows clamp to the page range, so a tap past either end does nothing.
            imgBtnPrev!!.setOnClickListener {
                if (viewPager!!.currentItem > 0) viewPager!!.currentItem =
                    viewPager!!.currentItem - 1
            }
            imgBtnNext!!.setOnClickListener {
                if (viewPager!!.currentItem < datesList.size - 1) viewPager!!.currentItem =
                    viewPager!!.currentItem + 1
            }

            // Added after currentItem is set, so the listener controls arrow visibility only for
            // later page changes.
            viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        }
    }


    /**
     * Initialised when the object is constructed, before onCreate runs, so it exists when onCreate
     * registers it; position here is the page index, not the field.
     */
    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // On the first page only the previous arrow is hidden and on the last page only
                // the next arrow; the other one is shown. Both are shown on any middle page.
                if (position == 0) {
                    imgBtnPrev!!.visibility = View.GONE
                    imgBtnNext!!.visibility = View.VISIBLE
                } else if (position == datesList.size - 1) {
                    imgBtnNext!!.visibility = View.GONE
                    imgBtnPrev!!.visibility = View.VISIBLE
                } else {
                    imgBtnNext!!.visibility = View.VISIBLE
                    imgBtnPrev!!.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * Fetches the quiz for one day and, on success, passes its questions to insertDataInDB. The
     * request starts only when the device is connected and AppWeakReferenceManager.mWeakReference
     * still yields an object; if the reference is empty, nothing is shown at all.
     */
    private fun loadQuestionItem(daysId: Int, selectedDay: String) {
        if (mAppConnectivityManager!!.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    // The loading dialog opened here is closed in onResponse, in onFailure and in
                    // the catch block.
                    commonUtils?.showLoading(this, "Please wait")
                    // The request map holds user and device details from PreferenceHelper and
                    // CommonUtils, plus the day id. Each !! throws if its value is null, and the
                    // catch below turns that into a generic alert.
                    val user_data_param: MutableMap<String, String> = java.util.HashMap()
                    user_data_param[ResponseString.USER_ID] =
                        pHelper!!.getString(ResponseString.USER_ID, "")!!
                    user_data_param[ResponseString.APP_VERSION] = commonUtils!!.versionName!!
                    user_data_param[ResponseString.DEVICE_VERSION] =
                        commonUtils!!.androidApiVersion!!
                    user_data_param[ResponseString.USER_DEVICE_NAME] = Utils.getDeviceName()
                    user_data_param[ResponseString.REG_MOBILE] =
                        pHelper!!.getString(ResponseString.USER_MOBILE, "0")!!
                    user_data_param[ResponseString.APP_TYPE] = ResponseString.APP_CODE
                    user_data_param[ResponseString.DEVICE_ID] = CommonUtils.getDeviceUUID(this)
                    user_data_param["day_id"] = daysId.toString()

                    // The call is asynchronous; the surrounding try covers building and enqueueing
                    // the request, not the callback bodies.
                    ApiClient.getClient().create(ApiInterface::class.java)
                        .getQuizType(ResponseString.AUTHORIZATION, user_data_param)
                        .enqueue(object : Callback<TypeModel> {
                            override fun onResponse(
                                call: Call<TypeModel>,
                                response: Response<TypeModel>
                            ) {
                                commonUtils?.dismissDialog()

                                if (response.body() != null) {
                                    if (response.body()!!.error == false) {
                                        // Success needs error == false, code 200 and at least one
                                        // exercise; anything else falls through to the weekend
                                        // check or the server message.
                                        if (response.body()!!.code == 200 && response.body()!!.exercise.isNotEmpty()) {
                                            // Stores only the first exercise's questions.
                                            val quizImageData: ArrayList<QuestArray> =
                                                response.body()!!.exercise[0].questArray as ArrayList<QuestArray>
                                            insertDataInDB(quizImageData, daysId, selectedDay)
                                        } else {
                                            // When the server does not return code 200, a Saturday
                                            // or Sunday shows the weekend popup in place of the
                                            // server message. The day names are read in English to
                                            // match "sat" and "sun".
                                            if (SimpleDateFormat(
                                                    "yyyy-MM-dd",
                                                    Locale.getDefault()
                                                ).parse(selectedDay)
                                                    ?.let { it ->
                                                        SimpleDateFormat(
                                                            "E",
                                                            Locale.ENGLISH
                                                        ).format(it)
                                                    }?.lowercase() == "sat" ||
                                                SimpleDateFormat(
                                                    "yyyy-MM-dd",
                                                    Locale.getDefault()
                                                ).parse(selectedDay)
                                                    ?.let { it ->
                                                        SimpleDateFormat(
                                                            "E",
                                                            Locale.ENGLISH
                                                        ).format(it)
                                                    }?.lowercase() == "sun"
                                            ) {
                                                // The empty type is not "holiday", so onItemClick
                                                // picks the weekend message.
                                                onItemClick("", 0, 0)
                                            } else {
                                                ShowDialog.showAlert(
                                                    this@CalenderMonthActivity,
                                                    response.body()!!.message
                                                )
                                            }
                                        }
                                    } else {
                                        // Reached when error is true or null, and the same weekend
                                        // rule applies here. For example, selectedDay "2024-06-08"
                                        // formats to "Sat", which lowercases to "sat", so the
                                        // weekend popup is shown.
                                        if (SimpleDateFormat(
                                                "yyyy-MM-dd",
                                                Locale.getDefault()
                                            ).parse(selectedDay)
                                                ?.let { it ->
                                                    SimpleDateFormat(
                                                        "E",
                                                        Locale.ENGLISH
                                                    ).format(it)
                                                }?.lowercase() == "sat" ||
                                            SimpleDateFormat(
                                                "yyyy-MM-dd",
                                                Locale.getDefault()
                                            ).parse(selectedDay)
                                                ?.let { it ->
                                                    SimpleDateFormat(
                                                        "E",
                                                        Locale.ENGLISH
                                                    ).format(it)
                                                }?.lowercase() == "sun"
                                        ) {
                                            onItemClick("", 0, 0)
                                        } else {
                                            ShowDialog.showAlert(
                                                this@CalenderMonthActivity,
                                                response.body()!!.message
                                            )
                                        }
                                    }
                                } else {
                                    // With no body and no error body, no alert is shown; only the
                                    // loading dialog is closed.
                                    if (response.errorBody() != null) {
                                        ShowDialog.showAlert(
                                            this@CalenderMonthActivity,
                                            response.message()
                                        )
                                    }
                                }
                            }

                            // Network and conversion failures end here, showing the throwable's
                            // message.
                            override fun onFailure(call: Call<TypeModel>, t: Throwable) {
                                commonUtils?.dismissDialog()
                                Log.i("tag", t.toString())
                                ShowDialog.showAlert(this@CalenderMonthActivity, t.message)
                            }
                        })
                } catch (e: Exception) {
                    commonUtils?.dismissDialog()
                    ShowDialog.showAlert(this, "Something went wrong")
                }
            }
        } else {
            // Passing this as the listener lets the dialog's retry call onRetry, which reuses
            // retryDayId and retryDay.
            ShowDialog.showInternetAlertWithRetry(
                this,
                resources.getString(R.string.error_internet),
                this
            )
            commonUtils?.dismissDialog()
        }
    }

    /**
     * Assigned in onCreate before setUpCalendarDate; insertDataInDB later writes through it from
     * loadQuestionItem's callback.
     */
    private var dbHelper: DataBaseHelper? = null


    /**
     * Caches each question in the local database, then chooses where to send the user based on how
     * many questions are attempted. It is called from the success branch of loadQuestionItem's
     * callback with the first exercise's questions.
     */
    fun insertDataInDB(
        quizImageData: ArrayList<QuestArray>,
        dayId: Int,
        selectedDay: String
    ) {
        if (quizImageData.size > 0) {
            for (i in quizImageData.indices) {
                val queId = quizImageData[i].que_id
                val quizId = quizImageData[i].quizId
                // This is the question's own day id; it shadows the parameter for the insert,
                // while the code after the loop uses the parameter.
                val dayId = quizImageData[i].dayId
                val head = quizImageData[i].head
                val subHead = quizImageData[i].subHeading
                val question = quizImageData[i].question
                val questionType = quizImageData[i].question_type
                // Answer choices are stored as a single JSON string.
                val answerChoice = Gson().toJson(quizImageData[i].answerChoices)
                val correctAnswer = quizImageData[i].correctAnswer
                val questionImageUrl = quizImageData[i].imageUrl
                val status = quizImageData[i].status
                val question_answer_status = quizImageData[i].attempt_status
                // The thread policy is replaced on each pass with one that permits everything, so
                // the database write below raises no StrictMode violation on the thread running
                // the callback.
                val policy = ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                try {
                    // No image bytes are stored; the image URL is passed separately.
                    val imageByte = ByteArray(0)
                    dbHelper!!.insertQuizQuestionImage(
                        queId,
                        quizId,
                        dayId,
                        head,
                        question,
                        questionType,
                        answerChoice,
                        correctAnswer,
                        questionImageUrl,
                        imageByte,
                        subHead,
                        status,
                        if (question_answer_status!!) 1 else 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // attempt_status is unwrapped with !! here, outside any try, so each question needs a
        // non-null value.
        val queSize = quizImageData.size
        var queDoneSize = 0
        for (i in 0..<queSize) {
            if (quizImageData[i].attempt_status!!) {
                queDoneSize++
            }
        }
        // Both counts are capped at 5. For example, 8 questions with 6 attempted give 5 and 5, so
        // the re-attempt dialog opens; 4 questions with 2 attempted give 4 and 2. An empty list
        // gives 0 and 0, which also counts as all attempted.
        val totalQuestion = if (quizImageData.size > 5) 5 else quizImageData.size
        val attemptedQuestion = if (queDoneSize > 5) 5 else queDoneSize
        // isGuest is always false for both dialogs.
        val isGuest = false
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Today's date is formatted as yyyy-MM-dd, the same form as selectedDay, so the string
        // check below is an exact date match.
        val currentDate = sdf.format(calendar.time)
        if (attemptedQuestion == totalQuestion) {
            mShowDialog!!.showDialogToReAttempt(
                dayId, isGuest, selectedDay
            )
        } else {
            // Any other date, earlier or later, opens the old-quiz dialog; only today's date goes
            // straight to QuestionsActivity.
            if (currentDate.compareTo(selectedDay) != 0) {
                mShowDialog!!.showDialogToAttemptOldQuiz(
                    dayId, isGuest, attemptedQuestion, selectedDay
                )
            } else {
                // QuestionsActivity receives the day id, the date and the capped attempted count.
                val intent = Intent(this, QuestionsActivity::class.java)
                intent.putExtra("days_id", dayId)
                intent.putExtra("date", selectedDay)
                intent.putExtra("no_of_attempted_que", attemptedQuestion)
                startActivity(intent)
            }
        }
    }

    /**
     * Splits the flat day list into month pages in datesList, starting a new page whenever the
     * month number differs from the previous day's. Input order is kept, so the list is expected
     * to be sorted by date. Each page begins with blank cells so that the first day falls in its
     * weekday column.
     */
    private fun setUpCalendarDate(dataListModel: List<DayModel>) {
        val monthCells: ArrayList<DayModel> = java.util.ArrayList()
        var mMonth = 0

        for (i in dataListModel.indices) {
            val monthNumber = getParsedMonth(dataListModel[i].date!!)
            val mYear = getParsedYear(dataListModel[i].date!!)
            if (i == 0) {
                mMonth = monthNumber

                // Builds a calendar for the first of the day's month; Calendar.MONTH is
                // zero-based, hence mMonth - 1.
                val vCalendar = Calendar.getInstance()
                vCalendar[Calendar.YEAR] = mYear
                vCalendar[Calendar.MONTH] = mMonth - 1
                vCalendar[Calendar.DAY_OF_MONTH] = 1

                // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this gives the number of blank
                // cells before day 1 in a Sunday-first row. For example, a month starting on a
                // Wednesday (4) gets 3 blanks.
                val dayOfWeek = vCalendar[Calendar.DAY_OF_WEEK] - 1

                // blank cells before the first day of the month
                for (j in 1..dayOfWeek) {
                    monthCells.add(DayModel(-999, "B", false, null, "N/A"))
                }

                monthCells.add(copyDay(dataListModel[i]))
            } else if (mMonth == monthNumber) {
                monthCells.add(copyDay(dataListModel[i]))
            } else {
                mMonth = monthNumber
                // A copy is added because monthCells is cleared and reused for the next month.
                datesList.add(ArrayList(monthCells))
                monthCells.clear()
                val vCalendar = Calendar.getInstance()
                vCalendar[Calendar.YEAR] = mYear
                vCalendar[Calendar.MONTH] = mMonth - 1
                vCalendar[Calendar.DAY_OF_MONTH] = 1

                val dayOfWeek = vCalendar[Calendar.DAY_OF_WEEK] - 1
                for (j in 1..dayOfWeek) {
                    monthCells.add(DayModel(-999, "B", false, null, "N/A"))
                }
                monthCells.add(copyDay(dataListModel[i]))
            }
            // The last day closes the final page, since no later month change would add it. An
            // empty input adds no page.
            if (i == dataListModel.size - 1) {
                datesList.add(ArrayList(monthCells))
            }
        }
    }

    /**
     * Returns the month number without a leading zero, for example 3 for "2024-03-15", or 0 when
     * the text does not parse.
     */
    private fun getParsedMonth(dateToString: String): Int {
        val month: Int
        try {
            val monthText = SimpleDateFormat("M", Locale.getDefault()).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateToString)!!
            )
            month = monthText.toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }
        return month
    }

    /**
     * Takes the first four characters as the year, for example 2024 from "2024-03-15".
     */
    private fun getParsedYear(dateToString: String): Int {
        val parsedYear: Int
        try {
            parsedYear = dateToString.substring(0, 4).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }
        return parsedYear
    }

    /**
     * Builds a fresh DayModel from the five fields, so each page holds its own objects rather than
     * the ones from the database list.
     */
    private fun copyDay(day: DayModel): DayModel {

        return DayModel(
            day.id,
            day.date,
            day.holidayStatus,
            day.question,
            day.quizColor
        )
    }

    /**
     * Called from the no-internet dialog's retry; it uses the day stored by the last
     * onQuizDateItemClick.
     */
    override fun onRetry() {
        loadQuestionItem(retryDayId, retryDay)
    }

    /**
     * A type of "holiday" shows the holiday message; any other type, including the empty one from
     * loadQuestionItem, shows the weekend message. dayID and pos are not read.
     */
    override fun onItemClick(type: String, dayID: Int, pos: Int) {
        if (type == "holiday") {
            mShowDialog!!.holidayPopup(this, "The quiz is taking a holiday break. Have fun!")
        } else {
            mShowDialog!!.holidayPopup(this, "Weekends are for fun!")
        }
    }

    /**
     * Day-tap callback: stores the day for onRetry first, then loads it. quizId, pos and isHoliday
     * are not read.
     */
    override fun onQuizDateItemClick(
        quizId: Int,
        dayId: Int,
        pos: Int,
        selectedDay: String,
        isHoliday: Boolean
    ) {
        retryDayId = dayId
        retryDay = selectedDay
        loadQuestionItem(dayId, selectedDay)
    }


}
