/*
 * Shows the review of one day's answered questions. onCreate reads the day id and date from the
 * launching intent, loads that day's question texts from the local database, and then
 * getReviewAnswer posts a request for the day's answer results. The response callback matches each
 * returned exercise to its question text by id, fills the list that the RecyclerView adapter
 * already holds, and counts correct, wrong and skipped answers. Those counts, as fractions of the
 * total, feed setPieChart, which draws one slice for each non-zero category. When offline, a retry
 * dialog calls back into onRetry, which repeats the request.
 */
package com.raldebex.apptiveIQ.ui.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.helper.DataBaseHelper
import com.raldebex.apptiveIQ.helper.PreferenceHelper
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener
import com.raldebex.apptiveIQ.manager.AppConnectivityManager
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager
import com.raldebex.apptiveIQ.model.QueAns
import com.raldebex.apptiveIQ.model.review_answer.ReviewAnswerModel
import com.raldebex.apptiveIQ.retrofit.ApiClient
import com.raldebex.apptiveIQ.retrofit.ApiInterface
import com.raldebex.apptiveIQ.ui.adapter.ReviewAnswerAdapter
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog
import com.raldebex.apptiveIQ.util.CommonUtils
import com.raldebex.apptiveIQ.util.ResponseString
import com.raldebex.apptiveIQ.util.Utils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements InternetRetryListener so the activity itself can be handed to the offline dialog as
 * the object whose onRetry reruns the request.
 */
class ReviewAnswerActivity : AppCompatActivity(), InternetRetryListener {

    private lateinit var pieChart: PieChart

    private lateinit var tvDayDate: TextView

    private lateinit var rvQueAns: RecyclerView

    /**
     * This is the adapter's backing list. The same instance is given to ReviewAnswerAdapter in
     * onCreate and filled later by the response callback, so it must be changed in place and never
     * reassigned.
     */
    private lateinit var listQueAns: MutableList<QueAns>

    private lateinit var attemptedQuestionList: ArrayList<java.util.ArrayList<String>>

    private lateinit var mAppConnectivityManager: AppConnectivityManager
    private lateinit var commonUtils: CommonUtils

    /**
     * Maps question id to question text for the chosen day. The response callback looks up each
     * exercise's question here, so it is filled before the request is sent.
     */
    private lateinit var queListMap: HashMap<Int, String>

    /**
     * Supplies the stored mobile number and user id for the request, with "0" passed as the
     * fallback for each.
     */
    private var pHelper: PreferenceHelper? = null
    private var dbHelper: DataBaseHelper? = null
    /**
     * Stays -1 when the intent carries no day_id extra, and -1 is then used both for the database
     * lookup and as the request's day_id.
     */
    private var dayId = -1
    /**
     * Expected in yyyy-MM-dd form and shown on screen reformatted.
     */
    private var selectedDay = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_review_answer_1)
        // Pads the root by the system bar insets so that, with edge-to-edge on, content is not
        // drawn under the status or navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        pieChart = findViewById(R.id.pieChart)
        tvDayDate = findViewById(R.id.tv_day_date)
        val layoutBack = findViewById<LinearLayout>(R.id.layout_btn_back)
        rvQueAns = findViewById(R.id.rv_que_ans)
        mAppConnectivityManager = AppConnectivityManager.getInstance(this)
        // getReviewAnswer only sends its request while AppWeakReferenceManager.mWeakReference
        // yields a non-null value.
        AppWeakReferenceManager(this)
        commonUtils = CommonUtils(this)
        pieChart.setRotationEnabled(false)
        pHelper = PreferenceHelper(this)
        dbHelper = DataBaseHelper(this)
        if (intent.hasExtra("day_id")) {
            dayId = intent.getIntExtra("day_id", -1)
        }

        if (intent.hasExtra("date")) {
            selectedDay = intent.getStringExtra("date").toString()
            if (selectedDay.length > 0) {
                try {
                    // Turns a yyyy-MM-dd string into day, short English month name and year. If
                    // parsing fails, the exception is caught and the date view keeps its layout
                    // text.
                    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(selectedDay)
                    tvDayDate.text = dateFormat.format(date!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val attemptedQuestionIds = dbHelper!!.getAttemptedQuestionsID(1)
        attemptedQuestionList = ArrayList()
        for (i in attemptedQuestionIds.indices) {
            val attemptedQuestion = ArrayList<String>()
            attemptedQuestion.addAll(
                dbHelper!!.getAttemptedQuestionfromId(
                    attemptedQuestionIds[i].toInt()
                )
            )
            attemptedQuestionList.add(attemptedQuestion)
        }

        rvQueAns.layoutManager = LinearLayoutManager(this)
        rvQueAns.isNestedScrollingEnabled = false
        // The list starts empty and is shared with the adapter created next, so rows appear only
        // after the callback adds to it and notifies the adapter.
        listQueAns = ArrayList()
        val adapter = ReviewAnswerAdapter(this,  listQueAns)
        rvQueAns.adapter = adapter
        layoutBack.setOnClickListener {
            onBackPressed()
        }

        // Must run before getReviewAnswer, because the response callback reads this map for every
        // exercise.
        queListMap = dbHelper!!.getQuestionListByDayID(dayId)
        getReviewAnswer()
    }

    /**
     * Delegates to the dispatcher so registered back callbacks run before the default finish.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * The first three arguments are fractions of total (0..1), and total is the exercise count
     * used to turn slice values back into counts for the labels.
     */
    private fun setPieChart(correct: Double, wrong: Double, skip: Double, total: Double) {
        // Define pie entries with percentages
        val entries: MutableList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()

        // Only positive categories get a slice, and each color is added in step with its entry
        // because the data set pairs colors with entries by index. Example: with no wrong answers,
        // only two entries exist, yellow then green, and red is never added.
        if(wrong > 0) {
            entries.add(PieEntry(wrong.toFloat(), ""))
            colorList.add(Color.parseColor("#D33C3C"))
        }
        if(skip > 0) {
            entries.add(PieEntry(skip.toFloat(), ""))
            colorList.add(Color.parseColor("#FEDB65"))
        }
        if(correct >0) {
            entries.add(PieEntry(correct.toFloat(), ""))
            colorList.add(Color.parseColor("#34A853"))
        }

        // Customize the legend
        val legend = pieChart.legend
        // With the legend hidden, the custom entries set further down are stored but never drawn.
        legend.isEnabled = false // Disable the default legend

        // Customize pie chart appearance
        pieChart.description.isEnabled = false // Hide description label
        pieChart.setTouchEnabled(true)

        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colorList // Custom colors
        pieChart.setEntryLabelColor(Color.BLACK) // Label color inside the slices
        dataSet.sliceSpace = 5f // Space between slices

        // Both radii are percentages of the chart radius, so 1f leaves an almost solid pie with no
        // visible center hole.
        pieChart.holeRadius = 1f

        // Adjust the size of the inner circle
        pieChart.transparentCircleRadius = 1f


        // Optional: Customize labels
        dataSet.valueTextSize = 18f

        // Manually create legend entries
        val legendEntries: MutableList<LegendEntry> = ArrayList()

        // Legend Entry 1
        val entry1 = LegendEntry()
        entry1.label = "Wrong Answers"
        entry1.formColor = Color.RED
        legendEntries.add(entry1)

        // Legend Entry 2
        val entry2 = LegendEntry()
        entry2.label = "Skipped Questions"
        entry2.formColor = Color.BLUE
        legendEntries.add(entry2)

        // Legend Entry 3
        val entry3 = LegendEntry()
        entry3.label = "Correct Answers"
        entry3.formColor = Color.YELLOW
        legendEntries.add(entry3)

        // Set legend entries
       legend.setEntries(legendEntries)
        // Slice values are fractions; show them scaled back to counts
        dataSet.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Example: 1 skipped of 4 gives a slice of 0.25, and 0.25 * 4 shows as "1". The
                // count is rounded, as a float slice can lie just below it (0.7f * 10 < 7).
                val result = value * total
                return Math.round(result).toString()
            }
        })

        // Set data to the pie chart
        val data = PieData(dataSet)
        data.setValueTypeface(Typeface.MONOSPACE) // Optional: Change value text font
        pieChart.data = data
        // Replaces the default renderer after the data is set. The invalidate below then redraws
        // with it.
        pieChart.renderer = CustomPieChartRenderer(pieChart, pieChart.animator, pieChart.viewPortHandler)
        // Refresh chart
        pieChart.invalidate()
    }

    /**
     * Sends the day's review request when connected, or offers a retry dialog when offline. The
     * loading dialog is dismissed on every path that shows it.
     */
    private fun getReviewAnswer() {
        if (mAppConnectivityManager.isConnected) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                commonUtils.showLoading(this, "Please wait")
                try {
                    // Device, app and user details sent with every request, plus the selected day
                    // id.
                    val request: MutableMap<String, String> = HashMap()
                    request[ResponseString.APP_VERSION] =
                        commonUtils.versionName
                    request[ResponseString.DEVICE_VERSION] =
                        commonUtils.androidApiVersion
                    request[ResponseString.USER_DEVICE_NAME] =
                        Utils.getDeviceName()
                    request[ResponseString.APP_TYPE] =
                        ResponseString.APP_CODE
                    request[ResponseString.DEVICE_ID] =
                        CommonUtils.getDeviceUUID(this)
                    request[ResponseString.REG_MOBILE] =
                        pHelper!!.getString(ResponseString.USER_MOBILE, "0")
                    request[ResponseString.USER_ID] = pHelper!!.getString(ResponseString.USER_ID, "0")
                    request["day_id"] = dayId.toString()
                    val apiservice = ApiClient.getClient().create(ApiInterface::class.java)
                    val responseCall =
                        apiservice.getReviewAnswerList(ResponseString.AUTHORIZATION, request)
                    responseCall.enqueue(object: Callback<ReviewAnswerModel> {
                        override fun onResponse(
                            call: Call<ReviewAnswerModel>,
                            response: Response<ReviewAnswerModel>
                        ) {
                            // The loading dialog is dismissed first, so it closes whatever the
                            // response holds.
                            commonUtils.dismissDialog()
                            // A body with an HTTP code other than 200 shows nothing. With no body,
                            // only a non-null error body leads to an alert with the HTTP message.
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    if (!response.body()!!.error!!
                                        && response.body()!!.code == 200
                                    ) {
                                        // Counts for each outcome, kept as doubles so the division
                                        // below gives fractions.
                                        var correctOption = 0.0;
                                        var inCorrectOption = 0.0;
                                        var skippedOption = 0.0
                                        // With no exercises this is 0, each fraction becomes NaN,
                                        // and no slice passes the > 0 checks, so the chart gets no
                                        // entries.
                                        val totalAttempted = response.body()!!.exercise.count().toDouble()
                                        for (exercise in response.body()!!.exercise) {
                                            val question: String? = queListMap[exercise.questionId]
                                            val answer: String = exercise.answers ?: ""
                                            val correctAnswer: String = exercise.correctAnswer ?: ""
                                            // Adds one row for each exercise in response order,
                                            // pairing the looked-up question with the given and
                                            // correct answers. A missing answer becomes an empty
                                            // string.
                                            listQueAns.add(QueAns(question!!,answer, exercise.isCorrect(), correctAnswer))
                                            // isCorrect 0 counts as wrong and 1 as correct. Any
                                            // other value counts as skipped.
                                            when (exercise.isCorrect()) {
                                                0 -> {
                                                    inCorrectOption++
                                                }

                                                1 -> {
                                                    correctOption++
                                                }

                                                else -> {
                                                    skippedOption++
                                                }
                                            }
                                        }
                                        // Example: 4 exercises with 2 correct, 1 wrong and 1
                                        // skipped give 0.5, 0.25 and 0.25 with total 4. The labels
                                        // then show 2, 1 and 1.
                                        setPieChart(correctOption/totalAttempted, inCorrectOption/totalAttempted, skippedOption/totalAttempted, totalAttempted)
                                        // One full refresh after all rows are added, since the
                                        // adapter's list was filled in place.
                                        rvQueAns.adapter?.notifyDataSetChanged()
                                    } else {
                                        ShowDialog.showAlert(
                                            this@ReviewAnswerActivity,
                                            response.body()!!.message
                                        )
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                // Shows the HTTP status message, not the body's own message.
                                ShowDialog.showAlert(this@ReviewAnswerActivity, response.message())
                            }
                        }

                        // Reached on a network or conversion failure, where the throwable's
                        // message is shown.
                        override fun onFailure(call: Call<ReviewAnswerModel>, t: Throwable) {
                            commonUtils.dismissDialog()
                            ShowDialog.showAlert(this@ReviewAnswerActivity, t.message)
                        }


                    })
                } catch (e: Exception) {
                    // Any exception while building or sending the request only closes the loading
                    // dialog, and no alert is shown.
                    commonUtils.dismissDialog()
                }
            }
        } else {
            // The dialog gets this activity as its listener, so retrying calls onRetry and checks
            // connectivity again.
            ShowDialog.showInternetAlertWithRetry(this, this.resources.getString(R.string.error_internet), this)
            commonUtils.dismissDialog()
        }
    }

    /**
     * Reruns the whole request, including the connectivity check.
     */
    override fun onRetry() {
        getReviewAnswer()
    }
}
